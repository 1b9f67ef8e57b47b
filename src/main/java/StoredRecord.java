/*
 * Holds a row id, three strings and a kind, and packs them to or unpacks them from a byte array in
 * one fixed field order using Data streams.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This record class has packing and unpacking methods to convert its fields
 * to and from byte[].
 * 
 */
public final class StoredRecord {
    public int rowId;
    public String label;
    public String detail;
    public String note;
    public int kind;

    public StoredRecord() {
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(this.rowId);
        // writeUTF writes a two-byte length before the modified UTF-8 bytes, so each string must
        // encode to at most 65535 bytes, and a null string throws.
        dos.writeUTF(this.label);
        dos.writeUTF(this.detail);
        dos.writeUTF(this.note);
        dos.writeInt(this.kind);
        return bos.toByteArray();
    }

    public final void fromBytes(byte[] b) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bis);
        // Fields are read in the order toBytes wrote them; a short array throws EOFException.
        this.rowId = dis.readInt();
        this.label = dis.readUTF();
        this.detail = dis.readUTF();
        this.note = dis.readUTF();
        this.kind = dis.readInt();
        dis.close();
        bis.close();
    }

}
