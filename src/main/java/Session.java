/**
 * The login's session; its id comes from the signature's first 4 bytes.
 */
public final class Session {
    public int id;
}
