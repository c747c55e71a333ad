package parsing;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the upload's answer. */
public final class Parser {
    public final long waitMillis;

    private Parser(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    /** nextRequestWaitMillis may be a number or a string of digits, and is 0 when absent. */
    public static Parser parse(BufferedReader reader) throws IOException {
        try {
            JSONObject answer = new JSONObject(reader.lines().collect(Collectors.joining("\n")));
            return new Parser(answer.optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
