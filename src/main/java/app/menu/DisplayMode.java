package app.menu;

/**
 * The ONBAR_AND_LIST variants also hide the image or text in the spinner drop-down list.
 */
public enum DisplayMode {
    /** Displays only the icon. */
    ICON,
    /** Displays only the icon, on the bar and in the list. */
    ICON_ONBAR_AND_LIST,
    /** Displays only the text. */
    TXT,
    /** Displays only the text, on the bar and in the list. */
    TXT_ONBAR_AND_LIST,
    /** Displays icon+text. */
    BOTH;
}
