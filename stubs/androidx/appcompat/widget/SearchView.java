/*
 * Stand-in for androidx.appcompat's SearchView, which no registry here serves: the calls this
 * project makes, under the names its callers use, on the platform SearchView.
 */
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    /** Query listener: a(text) as the text changes, b(query) on submit. */
    public interface m {
        boolean a(String newText);

        boolean b(String query);
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(final m listener) {
        super.setOnQueryTextListener(new OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return listener.b(query);
            }

            public boolean onQueryTextChange(String newText) {
                return listener.a(newText);
            }
        });
    }
}
