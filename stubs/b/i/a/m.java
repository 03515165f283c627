/*
 * Stand-in for the support library's fragment transaction, which no registry here serves: the
 * calls this project makes, handed to the platform transaction.
 */
package b.i.a;

import android.app.FragmentTransaction;

public class m {

    private final FragmentTransaction transaction;

    m(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment to the container. */
    public m b(int containerViewId, c_2 fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** Commits the transaction. */
    public int c() {
        return transaction.commit();
    }
}
