/*
 * Converts between bytes and text or numbers for little-endian binary data. It hex- and
 * percent-escapes bytes and chars, reads 16- and 32-bit integers low byte first from streams or
 * arrays, and reads strings as one byte per char or two bytes per UTF-16 char. It also grows an
 * int array by one. The stream readers return 0 instead of throwing when a read fails, so a caller
 * parsing a truncated buffer gets zeros rather than an exception.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ByteUtils {
    public static final void appendHexByte(byte value, StringBuffer sb) {
        // Writes two lowercase hex digits, high nibble first. The & 15 after the shift drops the
        // sign bits that a negative byte carries, so (byte) 0xF3 gives "f3" rather than a bad
        // index.
        int lowNibble = value & 15;
        sb.append("0123456789abcdef".charAt(value >> 4 & 15));
        sb.append("0123456789abcdef".charAt(lowNibble));
    }

    public static final String toHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            StringBuffer sb = new StringBuffer(data.length * 2);

            for (int idx = 0; idx < data.length; ++idx) {
                appendHexByte(data[idx], sb);
            }

            return sb.toString();
        }
    }

    // Encodes each char as two %XX escapes, low byte first, stopping at a NUL char.
    public static final String urlEncodeUnicode(String str) {
        if (str == null) {
            return null;
        } else {
            StringBuffer sb = new StringBuffer(str.length() * 3);
            char ch;
            for (int i = 0; i < str.length() && (ch = str.charAt(i)) != 0; ++i) {
                // Example: 'A' (0x0041) gives low byte 0x41 and high byte 0x00, producing
                // "%41%00".
                byte lowByte = (byte) (ch & 255);
                byte highByte = (byte) (ch >> 8 & 255);
                sb.append('%');
                appendHexByte(lowByte, sb);
                sb.append('%');
                appendHexByte(highByte, sb);
            }
            return sb.toString();
        }
    }

    public static final int readInt(DataInputStream stream) {
        try {
            int b1 = stream.readByte() & 255;
            int b2 = stream.readByte() & 255;
            int b3 = stream.readByte() & 255;
            int b4 = stream.readByte() & 255;
            // Little-endian: the bytes 01 02 00 00 give 0x00000201 = 513.
            return b1 | b2 << 8 | b3 << 16 | b4 << 24;
        } catch (IOException ex) {
            return 0;
        }
    }

    public static final int readIntAt(byte[] data, int offset) {
        int b1 = data[offset++] & 255;
        int b2 = data[offset++] & 255;
        int b3 = data[offset++] & 255;
        int b4 = data[offset++] & 255;
        return b1 | b2 << 8 | b3 << 16 | b4 << 24;
    }

    public static final int readShort(DataInputStream stream) {
        try {
            int lo = stream.readByte() & 255;
            int hi = stream.readByte() & 255;
            // The cast sign-extends, so the bytes FF FF return -1, while readUnsignedShortAt
            // returns 65535 for the same bytes.
            return (short) (lo | hi << 8);
        } catch (IOException ex) {
            return 0;
        }
    }

    public static final int readUnsignedByte(byte[] data, int offset) {
        return data[offset] & 255;
    }

    public static final int readUnsignedShortAt(byte[] data, int offset) {
        int lo = data[offset++] & 255;
        int hi = data[offset++] & 255;
        return lo | hi << 8;
    }

    public static final String readChars(DataInputStream stream, int length) {
        StringBuffer sb = new StringBuffer(Math.max(length, 0));

        try {
            while (--length >= 0) {
                sb.append((char) stream.read());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return sb.toString();
    }

    public static final String readUtf16String(byte[] data, int offset, int byteCount) {
        StringBuffer sb = new StringBuffer(byteCount);

        // Each char takes two bytes, low first, so 6 bytes from offset yield 3 chars.
        for (int i = offset; i < offset + byteCount; i += 2) {
            int lo = data[i] & 255;
            int hi = data[i + 1] & 255;
            char ch = (char) (lo | hi << 8);
            sb.append(ch);
        }

        return sb.toString();
    }

    public static final String readUtf16Stream(DataInputStream stream, int byteCount) {
        StringBuffer sb = new StringBuffer(Math.max(byteCount / 2, 0));

        for (int i = 0; i < byteCount; i += 2) {
            // Because readShort returns 0 on a failed read, running past the end appends NUL chars
            // instead of throwing.
            char ch = (char) readShort(stream);
            sb.append(ch);
        }

        return sb.toString();
    }

    public static final int[] appendInt(int value, int[] array) {
        // Returns a new array and leaves the argument unchanged, so the caller must keep the
        // returned reference.
        int[] newArray = new int[array.length + 1];
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[array.length] = value;
        return newArray;
    }
}
