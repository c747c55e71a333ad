/*
 * Declares no members, so instances are equal only to themselves.
 */
package source;

public final class Format {
}
