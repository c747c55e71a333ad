/*
 * Adds nothing to Extractor, so only its class distinguishes it.
 */
package streams;

import extractor.Extractor;

public final class StreamExtractor implements Extractor {
}
