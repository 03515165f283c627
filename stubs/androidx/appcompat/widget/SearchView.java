/*
 * Stand-in for androidx.appcompat's SearchView, which no registry here serves: the platform
 * SearchView, whose calls bear the same names.
 */
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }
}
