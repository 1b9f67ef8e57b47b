/**
 * An article shown in a session.
 */
public final class HistoryItem {
    public int sessionId;
    public String title;
    public Language language;
    public int documentId;
}
