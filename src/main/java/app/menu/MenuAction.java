package app.menu;

/**
 * The Class MenuAction.
 */
public class MenuAction {

    /** The icon res. */
    private int iconRes;

    /**
     * Gets the icon resource.
     *
     * @return the icon
     */
    public int getIconRes() {
        return iconRes;
    }

}
