package results;

/** Stand-in for the Flutter engine's reply to one method call, sent back to the Dart side. */
public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
