/*
 * A List with the given title and type, used as the settings list.
 */
import javax.microedition.lcdui.List;

public final class SelectionList extends List {
    public SelectionList(String title, int type) {
        super(title, type);
    }
}
