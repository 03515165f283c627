/*
 * Stand-in for androidx.appcompat's check box, which no registry here serves: the platform
 * CheckBox with the constructors this project calls.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class g extends CheckBox {

    public g(Context context) {
        super(context);
    }

    public g(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
