/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: the calls
 * this project makes, handed to android.app.Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    /**
     * Never null here, unlike AppCompat, which returns null when the activity has no action bar.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
