/*
 * Constants holding the string resource ids of the web server page, each copied from R.string.
 */
package base.support.core;

import app.res.R;

/**
 * Strings of the web server page.
 */
public final class AppStrings {

    public static final int STRING_ENTITIES = R.string.string_entities;

    public static final int STRING_PASTE_DATA = R.string.string_paste_data;

    public static final int STRING_SUBMIT = R.string.string_submit;
}
