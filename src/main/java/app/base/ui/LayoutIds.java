package app.base.ui;

import app.res.R;

/**
 * Layout of the paste import screen.
 */
public final class LayoutIds {

    /**
     * Its views are named by ViewIds in this package.
     */
    public static final int listImport = R.layout.list_import;
}
