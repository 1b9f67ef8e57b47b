import static org.junit.Assert.assertEquals;

import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class StorageTest {
    private static HistoryItem item(int sessionId, int documentId) {
        HistoryItem item = new HistoryItem();
        item.sessionId = sessionId;
        item.documentId = documentId;
        return item;
    }

    @Test
    public void historyKeepsTwentyArticlesOnceEachDroppingTheOldest() {
        Storage.history = new HistoryItem[0];
        for (int id = 1; id <= 21; id++) {
            Storage.addHistory(item(5, id));
        }
        Storage.addHistory(item(5, 21));
        Storage.addHistory(item(6, 21));
        assertEquals(20, Storage.history.length);
        assertEquals(3, Storage.history[0].documentId);
        assertEquals(6, Storage.history[19].sessionId);
    }

    @Test(expected = EOFException.class)
    public void storedRecordReadsBackWhatItWroteAndFailsOnAShortRecord() throws IOException {
        StoredRecord record = new StoredRecord();
        record.rowId = 7;
        record.label = "engl-russ";
        record.detail = "дом";
        record.note = "";
        record.kind = -2;
        StoredRecord copy = new StoredRecord();
        copy.fromBytes(record.toBytes());
        assertEquals(7, copy.rowId);
        assertEquals("engl-russ", copy.label);
        assertEquals("дом", copy.detail);
        assertEquals(-2, copy.kind);
        copy.fromBytes(new byte[] {0, 0, 0, 7, 0});
    }
}
