package lib.common.entities;

import app.res.R;

/**
 * Menu of the list screen's toolbar.
 */
public final class Menus {

    /**
     * Toolbar menu of the list screen; its entries use the menu ids in ViewIds.
     */
    public static final int listMenu = R.menu.list_menu;
}
