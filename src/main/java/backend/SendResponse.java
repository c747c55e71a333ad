/*
 * The outcome of one upload: status code, redirect URL, and the wait in milliseconds before the
 * next request.
 */
package backend;

import java.net.URL;

public final class SendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long waitMillis;

    public SendResponse(int code, URL redirectUrl, long waitMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.waitMillis = waitMillis;
    }
}
