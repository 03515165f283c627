package ctm.android.ui;

import app.res.R;

/**
 * Icons of the selected and unselected search columns.
 */
public final class DrawableIds {

    /**
     * Checked marks a selected search column, unchecked an unselected one.
     */
    public static final int checkedicon = R.drawable.checkedicon;

    public static final int uncheckedicon = R.drawable.uncheckedicon;
}
