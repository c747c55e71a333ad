package streams;

import captions.PayloadConsumer;

/** Where the captions found in a video stream go. */
public final class FrameConfig {
    public final PayloadConsumer[] outputs;

    public FrameConfig(PayloadConsumer[] outputs) {
        this.outputs = outputs;
    }
}
