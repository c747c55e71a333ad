/*
 * Supplies extractors as an array; each implementer picks which and how many.
 */
package extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
