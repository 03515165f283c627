package app.data;

/**
 * Class that represents the name of a column.
 */
public class ColumnName {

    /** The name. */
    private String name;

    /** Instantiates a new column name. */
    protected ColumnName(String name, String group) {
        // The group argument is dropped; only the name is kept for display.
        super();
        this.name = name;
    }

    /** Returns the name of the column. */
    public String toString() {
        return name;
    }
}
