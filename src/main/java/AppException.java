/**
 * An error with a one-byte code that the error alert shows: 1 unknown packet, 2 bad signature,
 * 3 network failure, 6 bad tables, 10 session lookup failed, 12 bad strings, no memory or storage.
 */
public final class AppException extends Exception {
    public byte code;

    public AppException(byte code) {
        this.code = code;
    }
}
