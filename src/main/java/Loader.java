/**
 * Keeps the MIDlet's properties for the other classes and loads the stored settings and strings.
 */
public final class Loader {
    public static AppProperties properties;

    public Loader(AppProperties properties) {
        Loader.properties = properties;
    }

    public static final void init() throws AppException {
        Storage.load();
        Strings.init(Storage.locale);
    }
}
