/*
 * Stand-in for androidx.appcompat's Toolbar, which no registry here serves: the calls this
 * project makes, under the names its callers use, on the platform Toolbar.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public class Toolbar extends android.widget.Toolbar {

    /** Menu item click listener. */
    public interface f_2 {
        boolean onMenuItemClick(MenuItem item);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuItemClickListener(final f_2 listener) {
        super.setOnMenuItemClickListener(listener::onMenuItemClick);
    }

    /** Inflates a menu resource into the toolbar's menu. */
    public void x(int menuRes) {
        inflateMenu(menuRes);
    }
}
