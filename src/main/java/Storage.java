/*
 * Holds the locale, user name and article history in static fields and moves them to and from one
 * RMS record store. load reads record 1 as the settings and each later record as a history item,
 * which relies on flush deleting and rebuilding the store with the settings record added first.
 * addHistory changes only memory; nothing is written until flush runs. Any record store or I/O
 * failure becomes code 12.
 */
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings and history kept in one record store. Record 1 holds the locale (label) and the user
 * name (detail); every further record is a history item.
 */
public final class Storage {
    private static final String STORE_NAME = "storage";

    public static String locale = "auto";
    public static String userName = "";
    // Oldest first, at most 20 items.
    public static HistoryItem[] history = new HistoryItem[0];

    public static final void load() throws AppException {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            StoredRecord record = new StoredRecord();
            // A new, empty store has no settings record, so the history is empty and the defaults
            // stay.
            HistoryItem[] items = new HistoryItem[Math.max(store.getNumRecords() - 1, 0)];
            // Record ids run from 1 to getNumRecords because flush always rebuilds the store from
            // scratch, and a new store numbers its records from 1.
            for (int id = 1; id <= store.getNumRecords(); id++) {
                // One StoredRecord is refilled for each record.
                record.fromBytes(store.getRecord(id));
                if (id == 1) {
                    locale = record.label;
                    userName = record.detail;
                } else {
                    HistoryItem item = new HistoryItem();
                    item.documentId = record.rowId;
                    item.language = new Language(record.label);
                    item.title = record.detail;
                    // As in flush, rowId holds the document id, label the code pair, detail the
                    // title and kind the session id.
                    item.sessionId = record.kind;
                    items[id - 2] = item;
                }
            }
            history = items;
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            throw new AppException((byte) 12);
        } catch (IOException e) {
            throw new AppException((byte) 12);
        }
    }

    public static final void flush() throws AppException {
        try {
            try {
                // Deleting first gives the settings record id 1 in the new store.
                RecordStore.deleteRecordStore(STORE_NAME);
            } catch (RecordStoreException e) {
                // Nothing stored yet.
            }
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            StoredRecord record = new StoredRecord();
            record.label = locale;
            record.detail = userName;
            // Set once; the history records reuse this object and keep the empty note.
            record.note = "";
            addRecord(store, record);
            for (int i = 0; i < history.length; i++) {
                record.rowId = history[i].documentId;
                record.label = history[i].language.getCodePair();
                record.detail = history[i].title;
                record.kind = history[i].sessionId;
                addRecord(store, record);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            throw new AppException((byte) 12);
        } catch (IOException e) {
            throw new AppException((byte) 12);
        }
    }

    private static void addRecord(RecordStore store, StoredRecord record) throws IOException, RecordStoreException {
        byte[] bytes = record.toBytes();
        store.addRecord(bytes, 0, bytes.length);
    }

    /**
     * Adds an article unless the session has it already; the oldest item goes when 20 are kept.
     */
    public static final void addHistory(HistoryItem item) {
        // An article already shown in the same session is not added again; the same document from
        // another session is.
        for (int i = 0; i < history.length; i++) {
            if (history[i].documentId == item.documentId && history[i].sessionId == item.sessionId) {
                return;
            }
        }
        // Keeps at most the newest 19 and appends the new item: with 20 items, indices 1 to 19
        // move to 0 to 18 and the new item goes to 19; with 5, all stay and the new one goes to 5.
        int keep = Math.min(history.length, 19);
        HistoryItem[] items = new HistoryItem[keep + 1];
        System.arraycopy(history, history.length - keep, items, 0, keep);
        items[keep] = item;
        history = items;
    }
}
