/**
 * A dictionary that can be bought; enabled when it is paid.
 */
public final class Route {
    public int id;
    public boolean enabled;
    public String name;
    public String description;
    public String hint;
    public int[] points;
}
