/*
 * View and menu item ids that the list and detail screens look up, each copied from R.id.
 */
package lib.common.entities;

import app.res.R;

/**
 * View ids of the list and detail screens.
 */
public final class ViewIds {

    /**
     * Holds the same id as ctm.android.ui.ViewIds.my_recycler_view, so both constants find the
     * same RecyclerView.
     */
    public static final int recyclerView = R.id.my_recycler_view;

    public static final int listContainer = R.id.listContainer;

    public static final int toolbar = R.id.toolbar;

    public static final int menuExport = R.id.menuExport;

    public static final int menuEdit = R.id.menuEdit;

    public static final int menuWebServer = R.id.menuWebServer;

    public static final int menuImport = R.id.menuImport;

    public static final int menuSearch = R.id.menuSearch;

    public static final int buttonBar = R.id.buttonBar;

    public static final int buttonSave = R.id.buttonSave;

    public static final int buttonDelete = R.id.buttonDelete;
}
