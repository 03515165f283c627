package ctm.android.ui;

import app.res.R;

/**
 * View ids looked up in the list and form layouts.
 */
public final class ViewIds {

    /**
     * Same resource as lib.common.entities.ViewIds.recyclerView, so both name one view.
     */
    public static final int my_recycler_view = R.id.my_recycler_view;

    public static final int FieldName = R.id.FieldName;

    public static final int FieldSummary = R.id.FieldSummary;

    public static final int valueLay = R.id.valueLay;

    public static final int layTab = R.id.layTab;

    public static final int myscrollview = R.id.myscrollview;
}
