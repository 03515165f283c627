package app.base.ui;

import app.res.R;

/**
 * View ids of the paste import screen.
 */
public final class ViewIds {

    /**
     * Each id names a view inside the list_import layout.
     */
    public static final int importResult = R.id.importResult;

    public static final int importInput = R.id.importInput;

    public static final int importButton = R.id.importButton;
}
