/*
 * Loads key=value lines from a little-endian two-byte-per-character resource chosen by locale into
 * one static table that every lookup shares. Constructing an instance, as init does, fills the
 * table. lookup returns null until a load has run. After that it returns the stored value, or for
 * a missing key it prints the key and returns the key itself.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads localized strings from the /strings_<locale>.txt resource, falling back
 * to English. The locale "auto" is taken from the 'microedition.locale' system property.
 * 
 */
public final class Strings {
    private static Hashtable table = null;

    public static final synchronized String lookup(final String id) {
        if (table == null) {
            return null;
        }
        return translate(id);
    }

    public Strings(String preferredLocale) {
        load(preferredLocale);
    }

    private static synchronized String translate(final String id) {
        String s;
        if ((s = (String) Strings.table.get(id)) == null) {
            System.out.println(id);
            return id;
        }
        return s;
    }

    /**
     * Reads one little-endian code unit: the first byte is the low half, so bytes 0x41 0x00 give
     * 0x0041. It returns -1 if either byte is missing.
     */
    private static int readChar(InputStream is) throws IOException {
        int hi, lo;
        if ((lo = is.read()) == -1) {
            return -1;
        }
        if ((hi = is.read()) == -1) {
            return -1;
        }
        return ((hi << 8) & 0xFF00) | (lo & 0x00FF);
    }

    private void load(String locale) {
        final InputStream is = openResource(locale);
        try {
            // skip the leading two-byte marker
            readChar(is);
            // A new table replaces the old one before parsing, so keys from an earlier load are
            // dropped.
            Strings.table = new Hashtable();
            final StringBuffer sb = new StringBuffer(32);
            int rc;
            while (true) {
                while ((rc = readChar(is)) != -1 && rc != '\n' && rc != '\r' && rc != '=') {
                    sb.append((char)rc);
                }
                if (rc == -1) {
                    return;
                }
                String id = sb.toString().trim();
                sb.delete(0, sb.length());
                while ((rc = readChar(is)) != -1 && rc != '\n' && rc != '\r') {
                    sb.append((char)rc);
                }
                // If the input ends while a value is being read, the method returns without
                // storing it, so the last pair needs a line break after it.
                if (rc == -1) {
                    return;
                }
                String value = sb.toString().trim();
                sb.delete(0, sb.length());
                Strings.table.put(id, value);
                // Reads up to the next line break, which takes the '\n' of a CRLF ending.
                while ((rc = readChar(is)) != -1 && rc != '\n' && rc != '\r') {
                }
            }
        } catch(final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch(final IOException e) {
                e.printStackTrace();
            }
        }
    }

    private InputStream openResource(String locale) {
        final InputStream is;
        if ("auto".equals(locale)) {
            locale = systemLocale();
        }

        String resourcePath = "/strings_" + locale + ".txt";
        if ((is = getClass().getResourceAsStream(resourcePath)) != null) {
            return is;
        }
        return getClass().getResourceAsStream("/strings_en.txt");
    }

    private static String systemLocale() {
        String locale = System.getProperty("microedition.locale");
        // The locale may be an extended one like "ru-RU", or not set, which falls back to English
        int dash = locale == null ? -1 : locale.indexOf('-');
        if (dash != -1) {
            locale = locale.substring(0, dash);
        }
        return locale;
    }

    /**
     * Returns the locale unchanged unless it is "auto", which maps to the system locale's language
     * part and may be null.
     */
    public static final String resolveLocale(String locale) {
        String resolved = null;
        if(locale.equals("auto")) {
            resolved = systemLocale();
        } else {
            resolved = locale;
        }
        return resolved;
    }

    /**
     * The instance is discarded; constructing it only fills the static table.
     */
    public static final void init(String preferredLocale) {
        new Strings(preferredLocale);
    }
}
