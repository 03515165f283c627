/*
 * Constants holding the layout resource ids that the editors, viewers, list screens and form rows
 * inflate, each copied from R.layout under a matching name.
 */
package ctm.android.ui;

import app.res.R;

/**
 * Layouts of the editors, viewers, list and form rows.
 */
public final class LayoutIds {

    public static final int spinner_edit = R.layout.spinner_edit;

    public static final int bool_edit = R.layout.bool_edit;

    public static final int edit = R.layout.edit;

    public static final int crud_viewer = R.layout.crud_viewer;

    public static final int text_viewer = R.layout.text_viewer;

    public static final int list_view = R.layout.list_view;

    public static final int item_list_layout = R.layout.item_list_layout;

    public static final int list_edit = R.layout.list_edit;

    public static final int sep = R.layout.sep;

    public static final int list_edit_hor_lay = R.layout.list_edit_hor_lay;

    public static final int list_edit_ver_lay = R.layout.list_edit_ver_lay;

    /**
     * Resolves to the same layout as list_edit_ver_lay, so inflating either one gives identical
     * views.
     */
    public static final int list_edit_ver_lay_nofree = R.layout.list_edit_ver_lay;
}
