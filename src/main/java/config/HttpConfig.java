package config;

import holders.Holder;

public final class HttpConfig {
    public final int readTimeoutMs;
    /** Holds the json.JsonSettings that the body is written with. */
    public final Holder encoder;

    public HttpConfig(int readTimeoutMs, Holder encoder) {
        this.readTimeoutMs = readTimeoutMs;
        this.encoder = encoder;
    }
}
