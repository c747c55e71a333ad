package extractor;

import captions.PayloadConsumer;

import java.util.Arrays;

import util.DataBuffer;

/** Finds ATSC closed captions (A/53 cc_data) in video streams. */
public final class CaptionReader {
    private static final int USER_DATA_START_CODE = 0x000001B2;
    private static final int USER_IDENTIFIER_GA94 = 0x47413934;
    private static final int USER_DATA_TYPE_CC = 3;
    private static final int PAYLOAD_TYPE_T35 = 4;
    private static final int COUNTRY_CODE_USA = 0xB5;
    private static final int PROVIDER_CODE_ATSC = 0x31;

    /** Reads H.264/H.265 SEI messages and hands on the captions of each caption message. */
    public static void consumeSei(long timeUs, DataBuffer buffer, PayloadConsumer[] outputs) {
        // The last byte is the trailing rbsp stop bit, never a message.
        while (buffer.bytesLeft() > 1) {
            int payloadType = readFfCodedValue(buffer);
            int payloadSize = readFfCodedValue(buffer);
            int next = Math.min(buffer.position + payloadSize, buffer.data.length);
            if (payloadType == PAYLOAD_TYPE_T35 && next - buffer.position >= 10
                    && buffer.readUnsignedByte() == COUNTRY_CODE_USA
                    && (buffer.readUnsignedByte() << 8 | buffer.readUnsignedByte()) == PROVIDER_CODE_ATSC
                    && buffer.readInt() == USER_IDENTIFIER_GA94
                    && buffer.readUnsignedByte() == USER_DATA_TYPE_CC) {
                consumeCcData(timeUs, buffer, outputs);
            }
            buffer.position = next;
        }
    }

    /** Reads MPEG-2 picture user data and hands on its captions. */
    public static void consumeUserData(long timeUs, DataBuffer buffer, PayloadConsumer[] outputs) {
        if (buffer.bytesLeft() >= 11 && buffer.readInt() == USER_DATA_START_CODE
                && buffer.readInt() == USER_IDENTIFIER_GA94 && buffer.readUnsignedByte() == USER_DATA_TYPE_CC) {
            consumeCcData(timeUs, buffer, outputs);
        }
    }

    private static int readFfCodedValue(DataBuffer buffer) {
        int value = 0;
        int b;
        do {
            b = buffer.readUnsignedByte();
            value += b;
        } while (b == 0xFF && buffer.bytesLeft() > 0);
        return value;
    }

    // The callers have checked that cc_count (the low 5 bits of the first byte) and em_data are
    // there. The three-byte cc_data triplets follow.
    private static void consumeCcData(long timeUs, DataBuffer buffer, PayloadConsumer[] outputs) {
        int ccCount = buffer.readUnsignedByte() & 0x1F;
        buffer.position++;
        int start = buffer.position;
        int end = Math.min(start + ccCount * 3, buffer.data.length);
        for (PayloadConsumer output : outputs) {
            output.consume(timeUs, new DataBuffer(Arrays.copyOfRange(buffer.data, start, end)));
        }
        buffer.position = end;
    }
}
