import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * LinkScreen is a Form that shows text containing [url=target]text[/url] markup. The text
 * around the links and each link target are appended as separate items.
 * 
 */
public final class LinkScreen extends Form implements CommandListener {
    public final Controller controller;

    private Command okCommand;

    // Not used.
    private final Hashtable links = new Hashtable(4);
    
    /**
     * Screen shown again when the ok command is pushed.
     */
    private Displayable returnScreen = null;

    public LinkScreen (Controller controller) {
        super("");
        this.controller = controller;
    }

    public final void show(String title, String text, Command back, Displayable returnScreen) {
        setTitle(title);
        
        this.returnScreen = returnScreen;
        
        // The host throws on removing null.
        if (okCommand != null) {
            removeCommand(okCommand);
        }
        // The back command passed in serves as the ok command.
        this.okCommand = back;

        
        addCommand(okCommand);


        String link;
        int start = 0, open, end, close;
        String s;
        String tail = "";

        links.clear();
        deleteAll();
        // For "See [url=a]b[/url] now" the items are "See ", "a" and " now": the link target is
        // shown and the text between the tags is not. Each "[url=" must be followed by "]" and
        // "[/url]", or substring throws.
        if (text.indexOf("[url=") != -1) {
            while (text.indexOf("[url=", start) != -1) {
                // start of the link
                open = text.indexOf("[url=", start);
                // end of the link target
                end = text.indexOf("]", open + 5);
                // closing tag
                close = text.indexOf("[/url]", end);
                // text before the link
                s = text.substring(start, open);
                // link target
                link = text.substring(open + 5, end);
                text.substring(end + 1, close);
                // Recomputed on every link, so only the text after the last link is appended.
                tail = text.substring(close + 6, text.length());
                start = close + 6; // "[/url]"

                if (s.length() != 0) {
                    append(s);
                }
                append(link);
            }
            if (tail.length() != 0) {
                append(tail);
            }
        } else {
            append(text);
        }
        // Set on every show.
        setCommandListener(this);
    }

    /**
     * Currently supports OkCommand, which returns to the previous screen.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            controller.showScreen(returnScreen);
        }
    }

}
