/**
 * Mutable holder for an int value.
 * 
 */
public final class IntBox {
    /**
     * The only constructor always sets the value.
     */
    public int value = 0;

    public IntBox(int value) {
        this.value = value;
    }
}
