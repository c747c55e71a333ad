/*
 * Adds no members to Extractor; only its class tells it apart.
 */
package formats;

import extractor.Extractor;

public final class FormatExtractor implements Extractor {
}
