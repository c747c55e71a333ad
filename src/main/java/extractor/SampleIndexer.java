/*
 * Maps a time in microseconds to the index of one sample.
 */
package extractor;

public interface SampleIndexer {
    long sampleIndexForTimeUs(long timeUs);
}
