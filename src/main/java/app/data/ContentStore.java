package app.data;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a set of items and their values to generate a single row.
 */
public class ContentStore {

    /**
     * Each constant carries the symbol used to join values in one row.
     */
    public static enum Separator {
        /** CSV_DOTCOMA = values separated by an semicolon */
        CSV_DOTCOMA(";"),
        /** CSV_COMMA = values separated by an comma */
        CSV_COMMA(","),
        /** CSV_TABS = values separated by an tabulation */
        CSV_TABS("\t");

        private String symbol;

        private Separator(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }

    }

    /** The items. */
    private final List<ContentItem> items = new ArrayList<ContentItem>();

    /** The values. */
    private final ContentValues values = new ContentValues();

    /**
     * Adds an item.
     *
     * @param title the title
     * @param name the name of the item
     * @param order the order
     * @return the item
     */
    public ContentItem addItem(final String title, final String name, final boolean order) {
        // The title becomes the item's value and lookup key, and the name is dropped.
        final ContentItem item = new ContentItem(title, name);
        // This call has no effect, so the order flag is not kept.
        item.setChecked(order);
        // Items are never deduplicated; adding the same title twice gives two entries in the row.
        items.add(item);
        return item;
    }

    /**
     * Removes a value.
     *
     * @param key the key
     */
    public void removeValue(final String key) {
        values.remove(key);
    }

    /**
     * Finds an item by its title.
     *
     * @param title the title
     * @return the content item
     */
    public ContentItem findItem(String title) {
        // The list is scanned in insertion order, so with duplicate titles the first match wins.
        List<ContentItem> items = getItems();
        for (ContentItem contentItem : items)
            if (contentItem.getValue().equalsIgnoreCase(title))
                return contentItem;
        // Null means no item's value matches the title, ignoring case.
        return null;
    }

    /**
     * Gets a value by its associated column name.
     *
     * @param item the item
     * @return the value or null if not found
     */
    public Object getValue(String item) {
        return values.get(item);
    }

    /**
     * Gets a value by its associated item.
     *
     * @param item the item
     * @return the value
     */
    public Object getValueFor(ContentItem item) {
        // The item's value is the key, so the lookup is case-sensitive here, unlike in findItem.
        return values.get(item.getValue());
    }

    /**
     * Gets the items.
     *
     * @return the items
     */
    public List<ContentItem> getItems() {
        // The live list is returned; changes by the caller change the stored row.
        return items;
    }

    /**
     * Put boolean.
     *
     * @param key the key
     * @param value the value
     */
    public void putBoolean(String key, Boolean value) {
        values.put(key, value);
    }

    /**
     * Put double.
     *
     * @param key the key
     * @param value the value
     */
    public void putDouble(String key, Double value) {
        values.put(key, value);
    }

    /**
     * Put float.
     *
     * @param key the key
     * @param value the value
     */
    public void putFloat(String key, Float value) {
        values.put(key, value);
    }

    /**
     * Put int.
     *
     * @param key the key
     * @param value the value
     */
    public void putInt(String key, Integer value) {
        values.put(key, value);
    }

    /**
     * Put long.
     *
     * @param key the key
     * @param value the value
     */
    public void putLong(String key, Long value) {
        values.put(key, value);
    }

    /**
     * Put short.
     *
     * @param key the key
     * @param value the value
     */
    public void putShort(String key, Short value) {
        values.put(key, value);
    }

    /**
     * Put string.
     *
     * @param key the key
     * @param value the value
     */
    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Creates the column name.
     *
     * @param title the title
     * @param name the name
     * @return the column name
     */
    public ColumnName createColumn(String title, String name) {
        // The name argument becomes the column's group and is not kept.
        return new ColumnName(title, name);
    }

    /**
     * Gets the value strings.
     *
     * @return the value strings
     */
    public String[] getValueStrings() {
        // One slot per item, in item order, so the result lines up with getItemNames.
        String[] array = new String[items.size()];
        int i = 0;
        for (ContentItem item : items) {
            Object value = getValueFor(item);
            // Items without a stored value leave a null slot instead of shifting the later ones.
            if (value != null)
                array[i] = value.toString();
            i++;
        }
        return array;
    }

    /**
     * Gets the item names.
     *
     * @return the item names
     */
    public String[] getItemNames() {
        // Values are stored as given, so a null title gives a null entry here.
        String[] array = new String[items.size()];
        int i = 0;
        for (ContentItem item : items) {
            array[i] = item.getValue();
            i++;
        }
        return array;
    }

}
