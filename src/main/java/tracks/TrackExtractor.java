/*
 * Implements Extractor without members; an instanceof check tells it apart.
 */
package tracks;

import extractor.Extractor;

public final class TrackExtractor implements Extractor {
}
