package audio;

/**
 * The audio output configuration that a Player holds: the frame size in bytes (-1 when unknown)
 * and the packets (an audio.Packets) that it buffers.
 */
public final class OutputConfiguration {
    public int frameSize = -1;
    public Object packets;
}
