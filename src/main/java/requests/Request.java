package requests;

import java.net.URL;

import parsing.Body;

/** One log upload: where it goes, the API key (may be null) and the body to send. */
public final class Request {
    public final URL url;
    public final String apiKey;
    public final Body body;

    public Request(URL url, String apiKey, Body body) {
        this.url = url;
        this.apiKey = apiKey;
        this.body = body;
    }
}
