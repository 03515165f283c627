package app.data;

/**
 * The Class ContentItem.
 */
public class ContentItem {

    /** The value. */
    private String value;

    /**
     * Instantiates a new item.
     *
     * @param value the value
     * @param name the name
     */
    protected ContentItem(String value, String name) {
        // Only the value is stored; the name argument is dropped.
        super();
        // This value is also the key used to look up the item's entry in the store.
        this.value = value;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the checked.
     *
     * @param checked the new checked
     */
    public void setChecked(boolean checked) {}
    
    /**
     * Returns the value of the item.
     */
    @Override
    public String toString() {
        return value;
    }
}
