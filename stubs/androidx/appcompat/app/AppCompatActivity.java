/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: the calls
 * this project makes, under the names its callers use, handed to android.app.Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

import b.i.a.FragmentManager;

public class AppCompatActivity extends Activity {

    /** The fragment manager. */
    public FragmentManager n() {
        return new FragmentManager(getFragmentManager());
    }

    /** The action bar. */
    public ActionBar x() {
        return new ActionBar(getActionBar());
    }
}
