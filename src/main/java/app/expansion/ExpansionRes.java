package app.expansion;

import app.res.R;

/**
 * Resource id of the string shown before expansion files are moved.
 */
public final class ExpansionRes {

    // string resource shown before moving the expansion files
    public static final int expansionMove = R.string.expansion_move;
}
