package encoding;

/** A value that no encoder can write. */
public final class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
