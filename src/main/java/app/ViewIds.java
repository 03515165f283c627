package app;

import app.res.R;

/**
 * View ids looked up inside the menu row and menu dialog layouts.
 */
public final class ViewIds {

    public static final int primaryBar = R.id.primaryBar;

    public static final int secondaryBar = R.id.secondaryBar;

    public static final int icon = R.id.icon;

    public static final int title = R.id.title;

    public static final int subtitle = R.id.subtitle;

    public static final int spinner = R.id.spinner;

    public static final int actions = R.id.actions;

    /**
     * The LogSharer tests find the menu dialog's list by this id.
     */
    public static final int list = R.id.list;

    public static final int button = R.id.button;
}
