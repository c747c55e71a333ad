package io.flutter.embedding.android;

import android.app.Activity;

import calls.MethodCall;

import channels.MethodCallHandler;

import java.util.HashMap;
import java.util.Map;

import results.MethodResult;

/**
 * Stand-in for the Flutter engine's activity: it keeps the method-call handler registered on each
 * channel name and hands each call from the Dart side to it.
 */
public class FlutterActivity extends Activity {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();

    public final void setMethodCallHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call on a channel that has no handler answers notImplemented, as the engine does. */
    public final void invokeMethod(String channel, MethodCall call, MethodResult result) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
