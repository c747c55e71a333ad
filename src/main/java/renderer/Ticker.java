package renderer;

/** Wakes the renderer up for its next step. */
public interface Ticker {
    void tick();
}
