package app.menu;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The Class MenuItem2 is the representation of an element displayed in a menu list.
 */
public class MenuItem2 {
    /** The id. */
    private long id;
    /** The icon res. */
    private int iconRes;
    /** The icon. */
    private Bitmap icon;
    /** The label. */
    private CharSequence label;
    /** The text color. */
    private int textColor;
    /** The title. */
    private String title;
    /** The adapter. */
    private MenuAdapter adapter;
    /** The icon listener. */
    private View.OnClickListener iconClickListener;
    /** The text listener. */
    private View.OnClickListener textClickListener;
    /** The tag. */
    private Object tag;
    /** The background color. */
    private int backgroundColor = Integer.MAX_VALUE;
    /** The actions. */
    private MenuAction[] actions;
    /** The is checkable. */
    private boolean checkable;
    /** The badge. */
    private int badge;

    /**
     * Gets the actions.
     *
     * @return the actions
     */
    public MenuAction[] getActions() {
        // Null means no actions; the adapter then hides the actions layout.
        return actions;
    }

    /**
     * Gets the adapter.
     *
     * @return the adapter
     */
    public MenuAdapter getAdapter() {
        return adapter;
    }

    /**
     * Gets the background color.
     *
     * @return the background color
     */
    public int getBackgroundColor() {
        // Integer.MAX_VALUE means no color was set and the layout's default background is used.
        return backgroundColor;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Instantiates a new menu item2.
     *
     * @param id the id
     * @param label the label
     * @param iconRes the icon res
     * @param tag the tag contained by this element.
     */
    public MenuItem2(long id, CharSequence label, int iconRes, Object tag) {
        // Icon, title, adapter, listeners, actions and badge have no setters, so they keep their
        // defaults.
        super();
        this.setId(id);
        this.label = label;
        this.iconRes = iconRes;
        this.tag = tag;
    }

    /**
     * Instantiates a new menu item2.
     *
     * @param id the id
     * @param label the label
     * @param iconRes the icon res
     * @param textColor the text color
     * @param tag the tag
     */
    public MenuItem2(long id, CharSequence label, int iconRes, int textColor, Object tag) {
        super();
        // Text color stays 0 in the other constructor, and 0 means the default colors are used.
        this.setId(id);
        this.label = label;
        this.iconRes = iconRes;
        this.tag = tag;
        this.textColor = textColor;
    }

    /**
     * Gets the icon res.
     *
     * @return the icon res
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * Gets the icon.
     *
     * @return the icon
     */
    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Gets the icon listener.
     *
     * @return the icon listener
     */
    public View.OnClickListener getIconClickListener() {
        return iconClickListener;
    }

    /**
     * Gets the badge.
     *
     * @return the badge
     */
    public int getBadge() {
        // Zero means no tint; any other value is used as the multiply color of a lighting filter.
        return badge;
    }

    /**
     * Gets the id.
     *
     * @return long
     */
    public long getId() {
        return id;
    }

    /**
     * Gets the tag.
     *
     * @return Object
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Gets the text color.
     *
     * @return int
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Gets the label.
     *
     * @return CharSequence
     */
    public CharSequence getLabel() {
        return label;
    }

    /**
     * Gets the text listener.
     *
     * @return the text listener
     */
    public View.OnClickListener getTextClickListener() {
        return textClickListener;
    }

    /**
     * Checks if is checkable.
     *
     * @return true, if is checkable
     */
    public boolean isCheckable() {
        return checkable;
    }

    /**
     * Sets the id of the item.
     *
     * @param id the id
     * @return MenuItem2
     */
    public MenuItem2 setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * Returns the String representation of the object
     * 
     * @return the string
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // For example id 3 and label "Open" give "MenuItem2:3-Open".
        return MenuItem2.class.getSimpleName() + ":" + id + "-" + label;
    }
}
