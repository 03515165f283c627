package base.support.core;

import app.res.R;

/**
 * View ids of the web server screen.
 */
public final class ViewIds {

    /**
     * Constant names match the R.id fields they take their values from.
     */
    public static final int ID_LOG = R.id.ID_LOG;

    public static final int ID_TEXT = R.id.ID_TEXT;
}
