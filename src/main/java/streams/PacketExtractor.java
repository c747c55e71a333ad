/*
 * An Extractor with no members of its own; its class identifies it.
 */
package streams;

import extractor.Extractor;

public final class PacketExtractor implements Extractor {
}
