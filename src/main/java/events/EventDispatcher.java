package events;

import android.os.Handler;

import util.Consumer;

/** Hands events, on the thread of its handler, to its listener. */
public final class EventDispatcher {
    public final Handler handler;
    public final Consumer listener;

    public EventDispatcher(Handler handler, Consumer listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
