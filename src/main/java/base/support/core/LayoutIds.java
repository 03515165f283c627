package base.support.core;

import app.res.R;

/**
 * Layout of the web server screen.
 */
public final class LayoutIds {

    /**
     * Its views are named by ViewIds in this package.
     */
    public static final int LAYOUT_ANDROID_WEBSERVER = R.layout.android_webserver;
}
