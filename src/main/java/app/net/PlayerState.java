package app.net;

/** The player's state that listener events update. */
public final class PlayerState {
    public int lastDataType;
}
