/*
 * Reads big-endian values from a byte array at a moving position that starts at zero.
 */
package util;

/** A byte array with a read position. */
public final class DataBuffer {
    public final byte[] data;
    public int position;

    public DataBuffer(byte[] data) {
        this.data = data;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    /**
     * Masking turns a signed byte such as -1 into 255.
     */
    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readInt() {
        return readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte();
    }
}
