/**
 * The MIDlet's properties from the JAD and the screen size.
 */
public final class AppProperties {
    public String version;
    public String serverPath;
    public String demoId;
    public String brandId;
    public String platformId;
    public String clientId;
    public String serial;
    public int height;
    public int width;
}
