/*
 * Stand-in for androidx.fragment's Fragment, which no registry here serves: the platform
 * android.app.Fragment, whose calls bear the same names.
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
