/**
 * A type byte together with a byte array payload.
 * 
 */
public final class Packet {
    /**
     * Both fields are public and start as 0 and null.
     */
    public byte type;

    public byte[] payload;

}
