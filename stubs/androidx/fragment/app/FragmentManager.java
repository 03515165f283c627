/*
 * Stand-in for androidx.fragment's FragmentManager, which no registry here serves: begins
 * transactions on the platform fragment manager.
 */
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
