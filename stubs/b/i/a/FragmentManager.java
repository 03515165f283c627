/*
 * Stand-in for the support library's fragment manager, which no registry here serves: begins
 * transactions on the platform fragment manager.
 */
package b.i.a;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public m a() {
        return new m(manager.beginTransaction());
    }
}
