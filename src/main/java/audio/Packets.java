package audio;

/** The audio that waits in the output buffer. */
public final class Packets {
    public int bufferSize;
}
