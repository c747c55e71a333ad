package audio;

import events.EventDispatcher;

import renderer.BaseRenderer;
import renderer.Ticker;

/** The renderer that shows a player and hears of its events. */
public final class PlayerView extends BaseRenderer {
    public final EventDispatcher eventDispatcher;
    /** Wakes the renderer, or is null. */
    public Ticker wakeup;

    public PlayerView(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
