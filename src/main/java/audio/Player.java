package audio;

import android.media.AudioTrack;

import holders.Holder;

import java.util.concurrent.atomic.AtomicInteger;

/** An audio player: the chunk it plays now, its output and the view that hears of its events. */
public final class Player {
    /** How many players are playing. */
    public static final AtomicInteger activeCount = new AtomicInteger();

    public Chunk currentChunk;
    /** Holds the PlayerView, or is null when nothing listens. */
    public Holder listener;
    public OutputConfiguration configuration;
    public final Sink sink = new Sink();
    /** SystemClock.elapsedRealtime() when the output was last fed. */
    public long lastFeedMs;
    public boolean active;
    public boolean ended;

    public static final class Sink {
        public AudioTrack track;
    }
}
