import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the lookups rest on: request encodings, answer packets and the word's language. */
public class WireFormatTest {
    private static Packet packet(int type, int... bytes) {
        Packet packet = new Packet();
        packet.type = (byte) type;
        packet.payload = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            packet.payload[i] = (byte) bytes[i];
        }
        return packet;
    }

    private static byte load(Packet packet) {
        try {
            new ModuleData().load(new Packet[] {packet});
            return 0;
        } catch (AppException e) {
            return e.code;
        }
    }

    @Test
    public void requestsEncodeEachCharLowByteFirstAndTheSignatureInHex() {
        assertEquals("%68%00%e9%00%34%04", ByteUtils.urlEncodeUnicode("hé\u0434\u0000x"));
        assertEquals("00a7ff", ByteUtils.toHex(new byte[] {0, (byte) 0xa7, (byte) 0xff}));
    }

    @Test
    public void answerPacketsFillModuleData() throws AppException {
        ModuleData data = new ModuleData();
        data.load(new Packet[] {
            packet(3, 2, 'e', 0, 'n', 0),
            packet(4, 'e', 'n', 'g', 'l', '-', 'r', 'u', 's', 's'),
            packet(5, 2, 0, 'h', 0, 2, 4, 0, 'a', 0, 'b', 0, 2, 0, 0x34, 4),
            packet(6, 7, 0, 0, 0, 'x', 0)});
        assertArrayEquals(new byte[] {2}, data.flagBytes);
        assertArrayEquals(new String[] {"en"}, data.names);
        assertEquals(new Language("engl", "russ"), data.language);
        assertEquals("h", data.title);
        assertArrayEquals(new String[] {"ab", "\u0434"}, data.labels);
        assertEquals(7, ByteUtils.readIntAt(data.article.payload, 0));
    }

    @Test
    public void badPacketsGiveTheirErrorCodes() {
        assertEquals(1, load(packet(7)));
        assertEquals(2, load(packet(2, 1, 2, 3)));
        assertEquals(12, load(packet(5, 0, 0, 0xff)));
        assertEquals(12, load(packet(5, 0, 0, 0, 2, 0, 'a', 0)));
    }

    @Test
    public void aWordBelongsToTheLanguagesWhoseAlphabetHoldsIt() {
        Language language = new Language("engl-russ");
        assertTrue(language.isValidSource("house-boat 2"));
        assertFalse(language.isValidTarget("house"));
        assertFalse(language.isValidSource("дом"));
        assertTrue(language.isValidTarget("Дом"));
        assertEquals("Ru-En", language.reverse().getShortCodePair());
    }
}
