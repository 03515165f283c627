/*
 * Stand-in for androidx.appcompat's Toolbar, which no registry here serves: the platform Toolbar,
 * whose calls bear the same names.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
