/**
 * The direction of the search screen and what its menu offers.
 */
public final class SearchState {
    public Language language;
    public boolean buyAllowed;
    public boolean morphAllowed;
    public boolean fuzzyAllowed;
}
