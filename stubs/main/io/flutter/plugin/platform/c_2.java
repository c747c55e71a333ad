package io.flutter.plugin.platform;

/**
 * Stand-in for the audio output configuration that audio.Player holds: the frame size in bytes
 * (-1 when unknown) and the packets (an audio.Packets) that it buffers.
 */
public final class c_2 {
    public int m = -1;
    public Object p;
}
