import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List of words; selecting one sends a new search for it.
 * 
 */
public final class ChoiceScreen extends List implements CommandListener {
    public Controller controller = null;
    public String[] items;

    private Command backCommand;

    /**
     * This constructor just defines the object reference to Controller and the super constructor.
     */
    public ChoiceScreen(Controller controller) {
        super("", List.IMPLICIT);
        this.controller = controller;
    }

    public final void show(String title, String[] words, Command back) {
        setBackCommand(back);
        setItems(title, words);
    }

    public final void setBackCommand(Command back) {
        // The previous back command is removed first, so only one is on the list; the host throws
        // on removing null.
        if (backCommand != null) {
            removeCommand(backCommand);
        }
        this.backCommand = back;
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * This method sets the title and replaces the list entries with the given words.
     */
    public final void setItems(String title, String[] words) {
        setTitle(title);
        this.items = words;
        // n is read once, and every entry is deleted from the front.
        for (int i =0, n = size(); i < n; ++i){
            delete(0);
        }
        for (int index = 0; index < words.length; ++index) {
            append(words[index], null);
        }
    }

    /**
     * Searches for the selected word, or goes back on the back command.
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == List.SELECT_COMMAND) {
            // items keeps the same order as the list entries, so the selected index indexes it.
            String word = items[getSelectedIndex()];
            // Mode 3 with both flags true; SearchScreen uses modes 0 to 2 with both false.
            controller.search(word, (byte) 3, true, true);
        } else if (c == backCommand) {
            controller.back();
        }
    }

}
