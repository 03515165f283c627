/*
 * Stand-in for androidx.appcompat's edit text, which no registry here serves: the platform
 * EditText with the constructors this project calls.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class k extends EditText {

    public k(Context context) {
        super(context);
    }

    public k(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
