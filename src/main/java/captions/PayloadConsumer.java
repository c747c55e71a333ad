package captions;

import util.DataBuffer;

/** Takes one sample of data at its presentation time. */
public interface PayloadConsumer {
    void consume(long timeUs, DataBuffer buffer);
}
