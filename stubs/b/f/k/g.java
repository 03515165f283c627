/*
 * Stand-in for the support library's MenuItemCompat, which no registry here serves.
 */
package b.f.k;

import android.view.MenuItem;
import android.view.View;

public class g {

    /** The item's action view. */
    public static View a(MenuItem item) {
        return item.getActionView();
    }
}
