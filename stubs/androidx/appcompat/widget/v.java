/*
 * Stand-in for androidx.appcompat's spinner, which no registry here serves: the platform
 * Spinner with the constructors this project calls.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class v extends Spinner {

    public v(Context context) {
        super(context);
    }

    public v(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
