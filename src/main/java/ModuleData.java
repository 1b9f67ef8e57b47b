/*
 * Builds an in-memory module from a sequence of typed packets: load switches on each packet's type
 * and hands it to the matching reader, which fills the public fields. Type 3 packets may repeat,
 * and each one grows flagBytes and names together, so position i in both arrays comes from the
 * same packet. Parse failures surface as AppException codes: 1 for an unknown type, 2 for a bad
 * signature, 6 for bad tables, and 12 for bad strings or running out of memory. clear drops every
 * field so the object can be reused.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ModuleData {
    public byte[] signature = null;
    public byte[] flagBytes;
    public String[] names;
    public Language language;
    public String title = null;
    public String[] labels = null;
    public Route[] sections = null;
    public StoredRecord[] entries = null;
    public Packet article;

    public final void setSignature(Packet packet) throws AppException {
        // The signature is accepted only when the payload is exactly 16 bytes, and the array is
        // kept by reference.
        if (packet.payload.length == 16) {
            this.signature = packet.payload;
        } else {
            throw new AppException((byte) 2);
        }
    }

    public final void appendFlag(Packet packet) {
        if (this.flagBytes == null) {
            this.flagBytes = new byte[1];
        } else {
            byte[] grownFlags = new byte[this.flagBytes.length + 1];
            System.arraycopy(this.flagBytes, 0, grownFlags, 0, this.flagBytes.length);
            this.flagBytes = grownFlags;
        }

        // Payload layout: one flag byte, then the name as UTF-16 low byte first, so a 7-byte
        // payload gives a 3-char name.
        this.flagBytes[this.flagBytes.length - 1] = packet.payload[0];
        if (this.names == null) {
            this.names = new String[1];
        } else {
            String[] grownNames = new String[this.names.length + 1];
            System.arraycopy(this.names, 0, grownNames, 0, this.names.length);
            this.names = grownNames;
        }

        this.names[this.names.length - 1] = ByteUtils.readUtf16String(packet.payload, 1, packet.payload.length - 1);
    }

    public final void readLanguage(Packet packet) {
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(packet.payload));
        // Nine single-byte chars form a code pair such as "engl-germ", which the Language
        // constructor splits into the first four chars and the chars from index 5 on.
        this.language = new Language(ByteUtils.readChars(stream, 9));
    }

    public final void readStrings(Packet packet) throws AppException {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(packet.payload));
            // A signed 16-bit byte count precedes each UTF-16 string, and the label count follows
            // the title as a single byte.
            int length = ByteUtils.readShort(stream);
            this.title = ByteUtils.readUtf16Stream(stream, length);
            this.labels = new String[stream.readByte()];

            // Labels are read until the payload is used up, not by counting, and any exception
            // here becomes code 12.
            for (int index = 0; stream.available() > 0; ++index) {
                length = ByteUtils.readShort(stream);
                this.labels[index] = ByteUtils.readUtf16Stream(stream, length);
            }
        } catch (Exception ex) {
            throw new AppException((byte) 12);
        }
    }

    public final void readTables(Packet packet) throws AppException {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(packet.payload, 0, packet.payload.length));
            int count = ByteUtils.readInt(stream);
            // Each counted item takes at least one byte, so a count above the remaining bytes
            // marks a corrupt payload and is rejected before the array is allocated.
            if (count < 0 || count > stream.available()) {
                throw new IOException();
            }
            this.sections = new Route[count];

            for (int index = 0; index < count; ++index) {
                this.sections[index] = readSection(stream);
            }

            count = ByteUtils.readInt(stream);
            if (count < 0 || count > stream.available()) {
                throw new IOException();
            }
            this.entries = new StoredRecord[count];

            for (int index = 0; index < count; ++index) {
                this.entries[index] = readEntry(stream);
            }
        } catch (IOException ex) {
            throw new AppException((byte) 6);
        }
    }

    public final void load(Packet[] packets) throws AppException {
        try {
            for (int index = 0; index < packets.length; ++index) {
                Packet packet = packets[index];
                switch (packet.type) {
                    case 2:
                        this.setSignature(packet);
                        break;
                    case 3:
                        this.appendFlag(packet);
                        break;
                    case 4:
                        this.readLanguage(packet);
                        break;
                    case 5:
                        this.readStrings(packet);
                        break;
                    case 6:
                        // The type 6 packet is kept whole rather than parsed.
                        this.article = packet;
                        break;
                    case 9:
                        this.readTables(packet);
                        break;
                    default:
                        throw new AppException((byte) 1);
                }
            }
        } catch (OutOfMemoryError ex) {
            // An OutOfMemoryError from an oversized allocation while parsing is reported as code
            // 12.
            throw new AppException((byte) 12);
        }
    }

    private static StoredRecord readEntry(DataInputStream stream) {
        StoredRecord entry = new StoredRecord();
        entry.rowId = ByteUtils.readInt(stream);
        // The label is read one byte per char, while detail and note are UTF-16; each length comes
        // from a preceding 16-bit prefix.
        entry.label = ByteUtils.readChars(stream, ByteUtils.readShort(stream));
        entry.detail = ByteUtils.readUtf16Stream(stream, ByteUtils.readShort(stream));
        entry.note = ByteUtils.readUtf16Stream(stream, ByteUtils.readShort(stream));
        entry.kind = ByteUtils.readInt(stream);
        return entry;
    }

    private static Route readSection(DataInputStream stream) throws IOException {
        Route section = new Route();
        section.id = ByteUtils.readInt(stream);
        section.enabled = stream.readByte() == 1;
        section.name = ByteUtils.readUtf16Stream(stream, ByteUtils.readShort(stream));
        // This string is read and skipped.
        ByteUtils.readUtf16Stream(stream, ByteUtils.readShort(stream));
        section.description = ByteUtils.readUtf16Stream(stream, ByteUtils.readShort(stream));
        section.hint = ByteUtils.readUtf16Stream(stream, ByteUtils.readShort(stream));
        int count = ByteUtils.readInt(stream);
        // Each point is a 4-byte int, so the count is bounded by the remaining bytes divided by 4;
        // with 20 bytes left, up to 5 points are allowed.
        if (count < 0 || count > stream.available() / 4) {
            throw new IOException();
        }
        int[] points = new int[count];

        for (int index = 0; index < count; ++index) {
            points[index] = ByteUtils.readInt(stream);
        }

        section.points = points;
        return section;
    }

    public final void clear() {
        this.entries = null;
        this.language = null;
        this.signature = null;
        this.title = null;
        this.names = null;
        this.flagBytes = null;
        this.sections = null;
        this.labels = null;
        this.article = null;
    }
}
