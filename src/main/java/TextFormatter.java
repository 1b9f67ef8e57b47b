import java.util.Hashtable;

import javax.microedition.lcdui.StringItem;

/**
 * Helpers that fill string templates and split text with line break and
 * [url=...]...[/url] markup into StringItems.
 * 
 */
public final class TextFormatter {
    /**
     * Replaces each %s in the template with the next argument.
     */
    public static final String format (String template, String[] args) {
        String s = "";
        int k = 0;
        int argIndex = 0;
        int index;

        // locate %s in template and insert a substitution string there
        while ((index = template.indexOf("%s", k)) != -1) {
            s += template.substring(k, index);
            s += args[argIndex];
            argIndex++;
            k = index + "%s".length();
        }
        s += template.substring(k, template.length());
        return s;
    }

    // These fields are used to temporarily accumulate the array of StringItems.
    private static Hashtable cache = new Hashtable(4);
    private static StringItem[] items = null;

    public static final StringItem[] buildItems (String text) {
        // Static fields shared by all callers and reset on each call; the returned array is the
        // one built here.
        cache = new Hashtable(4);
        items = new StringItem[0];

        String mainText = "";
        String nextLine = null;
        String url = null;

        cache.clear();
        int k = 0;
        int l = 0;

        // replace the escaped "\n" sequences with real line breaks
        while ((l = text.indexOf("\\n", k)) != -1) {
            mainText += text.substring(k, l) + "\n";
            k = l + "\\n".length();
        }
        mainText += text.substring(k, text.length());

        k = 0;

        if (mainText.indexOf("[url=") != -1) {
            while ((l = mainText.indexOf("[url=", k)) != -1) {
                int end = mainText.indexOf("]", l + 5);
                int close = mainText.indexOf("[/url]", end);
                nextLine = mainText.substring(k, l);
                url = mainText.substring(l + 5, end);
                mainText.substring(end + 1, close);
                k = close + "[/url]".length();
                if (nextLine.length() != 0) {
                    addItem(new StringItem("", nextLine));
                }
                addItem(new StringItem("", url));
            }
            if (k < mainText.length()) {
                addItem(new StringItem("", mainText.substring(k)));
            }
        } else {
            addItem(new StringItem("", mainText));
        }
        return items;
    }

    /**
     * Appends an item to the collected items.
     */
    private static void addItem(StringItem item) {
        // The array grows by one for each item.
        StringItem[] array = new StringItem[items.length + 1];
        System.arraycopy(items, 0, array, 0, items.length);
        array[items.length] = item;
        items = array;
    }

}
