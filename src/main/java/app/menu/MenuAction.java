package app.menu;

/**
 * The Class MenuAction.
 */
public class MenuAction {

    /**
     * Gets the icon resource; this implementation always throws.
     *
     * @return the icon
     */
    public int getIconRes() {
        // Any caller reaching this gets a NullPointerException.
        throw null;
    }

}
