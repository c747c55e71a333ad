package channels;

import calls.MethodCall;

import results.MethodResult;

/** Stand-in for the Flutter engine's handler of the calls on one method channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
