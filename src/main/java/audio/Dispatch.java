/*
 * Carries one audio event to its dispatcher's listener: an underrun with buffer size and buffered
 * and elapsed milliseconds, or a stats event of some kind. Its run passes the whole object to the
 * listener on whichever thread runs it.
 */
package audio;

import events.EventDispatcher;

/** One audio event, handed to the dispatcher's listener when it runs. */
public final class Dispatch implements Runnable {
    public static final int UNDERRUN = 0;
    public static final int RELEASED = 3;

    public final EventDispatcher dispatcher;
    public final int kind;
    public final int bufferSize;
    public final long bufferMs;
    public final long elapsedMs;
    public final Stats stats;

    public Dispatch(EventDispatcher dispatcher, int bufferSize, long bufferMs, long elapsedMs) {
        this.dispatcher = dispatcher;
        this.kind = UNDERRUN;
        this.bufferSize = bufferSize;
        this.bufferMs = bufferMs;
        this.elapsedMs = elapsedMs;
        this.stats = null;
    }

    /**
     * Buffer fields stay zero here, and kind is kept as given.
     */
    public Dispatch(EventDispatcher dispatcher, Stats stats, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
        this.bufferSize = 0;
        this.bufferMs = 0;
        this.elapsedMs = 0;
        this.stats = stats;
    }

    @Override
    public void run() {
        dispatcher.listener.accept(this);
    }
}
