package app;

import app.res.R;

/**
 * Layouts of the menu rows and the menu dialog.
 */
public final class LayoutIds {

    public static final int menuItem = R.layout.app_menu_item;

    public static final int menuSpinnerItem = R.layout.app_menu_item;

    /**
     * Menu dialog layout; its list view is ViewIds.list.
     */
    public static final int dialogList = R.layout.app_dialog_list;
}
