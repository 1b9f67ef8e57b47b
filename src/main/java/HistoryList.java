/*
 * Shows the history entries that belong to the current network session as a selectable list and,
 * when a row is picked, asks the controller to open that entry in the editor. setEntries rebuilds
 * the rows and records in entryIndices which position of the entries array each row came from,
 * because filtering by session makes row numbers and array positions differ. commandAction reads
 * that mapping back to find the picked entry.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class HistoryList extends List implements CommandListener {
    private final Controller controller;
    private Command backCommand;
    private HistoryItem[] entries = null;
    private int[] entryIndices = null;

    public HistoryList(Controller controller) {
        // Picking a row of an IMPLICIT list fires SELECT_COMMAND.
        super("", List.IMPLICIT);
        this.controller = controller;
        // Holds one slot per visible row, so the mapping covers 20 rows.
        this.entryIndices = new int[20];
    }

    public final void showHistory(HistoryItem[] entries, Command backCommand, Command cancelCommand) throws AppException {
        setBackCommand(backCommand);
        setEntries(entries);
    }

    public final void setBackCommand(Command command) {
        this.setTitle(Strings.lookup("shdd.history"));
        // The previous back command is removed first so that only one stays attached; the host
        // throws on removing null.
        if (this.backCommand != null) {
            this.removeCommand(this.backCommand);
        }
        this.backCommand = command;
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    public final void setEntries(HistoryItem[] newEntries) throws AppException {
        this.entries = newEntries;

        // Old rows are deleted first so row numbers restart at 0 and line up with the indices
        // written below.
        while (this.size() > 0) {
            this.delete(0);
        }

        if (newEntries != null) {
            // Stops at the first null element, so a partly filled array ends there.
            for (int index = 0; index < newEntries.length && newEntries[index] != null; index++) {
                try {
                    // Only entries of the current session are listed.
                    if (newEntries[index].sessionId == NetworkService.currentSession().id) {
                        this.append((new StringBuffer()).append(newEntries[index].title)
                                                        .append(" (").append(newEntries[index].language.getShortCodePair())
                                                        .append(")").toString(), null);
                        this.entryIndices[this.size() - 1] = index;
                    }
                } catch (AppException ex) {
                    // A failed session lookup is reported as error code 10 in place of the
                    // original exception.
                    throw new AppException((byte) 10);
                }
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            this.controller.closeHistory();
        } else if (command == SELECT_COMMAND && this.size() > 0) {
            HistoryItem item = this.entries[this.entryIndices[this.getSelectedIndex()]];
            this.controller.openEditor(item.title, item.documentId, item.language, true, true);
        }
    }
}
