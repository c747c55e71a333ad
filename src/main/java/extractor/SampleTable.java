/*
 * A fixed sample rate, in samples per second, and total sample count.
 */
package extractor;

public final class SampleTable {
    public final int sampleRate;
    public final long sampleCount;

    public SampleTable(int sampleRate, long sampleCount) {
        this.sampleRate = sampleRate;
        this.sampleCount = sampleCount;
    }
}
