/*
 * Stand-in for androidx's LinearLayoutManager, which no registry here serves: the orientation the
 * RecyclerView stand-in lays its rows out in.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    final int orientation;

    /**
     * reverseLayout is ignored here, unlike LinearLayoutManager, which reverses the item order.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
