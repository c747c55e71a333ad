/*
 * Declares no fields or methods; it serves only as a type.
 */
package source;

public final class Source {
}
