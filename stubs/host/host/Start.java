package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: MainActivity on Robolectric, its Android host here, with the stand-in for the
 * Dart side reading one line at a time from standard input: `METHOD {JSON arguments}`, or one of
 * the host's lines (:download FILE, :installed-from FILE, :answer granted|denied, :allow-installs,
 * :notifications off). After each line it prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        FlutterHost host = new FlutterHost();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "" -> { }
                    case ":download" -> System.out.println(host.download(new File(rest)));
                    case ":installed-from" -> host.installedFrom(new File(rest));
                    case ":answer" -> host.answer(rest.equals("granted"));
                    case ":allow-installs" -> host.allowInstalls();
                    case ":notifications" -> host.notificationsOff();
                    default -> host.call(words[0], arguments(rest));
                }
            } catch (Exception e) {
                System.out.println("host: " + e);
            }
            System.out.print(host.report());
            System.out.flush();
        }
    }

    private static Map<String, Object> arguments(String json) throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        JSONObject object = new JSONObject(json.isEmpty() ? "{}" : json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            arguments.put(key, object.isNull(key) ? null : object.get(key));
        }
        return arguments;
    }
}
