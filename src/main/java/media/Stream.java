/*
 * Holds no state; equality is by identity, as Object defines it.
 */
package media;

public final class Stream {
}
