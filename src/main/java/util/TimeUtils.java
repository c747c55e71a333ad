package util;

public final class TimeUtils {
    /** The unset time, kept as it is by the conversions. */
    public static final long TIME_UNSET = -9223372036854775807L;

    public static long constrain(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long framesToDurationUs(long frames, int sampleRate) {
        return frames * 1000000 / sampleRate;
    }

    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET ? timeUs : timeUs / 1000;
    }
}
