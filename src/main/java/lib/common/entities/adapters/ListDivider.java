/*
 * A RecyclerView decoration that paints a drawable along the bottom edge of every row except the
 * last, using the given drawable or the theme's list divider.
 */
package lib.common.entities.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider line between the rows of a list; a null drawable takes the theme's list
 * divider.
 */
public class ListDivider extends RecyclerView.ItemDecoration {

	private final Drawable divider;

	public ListDivider(Context context, Drawable divider) {
		if (divider == null) {
			TypedArray attributes = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
			// The theme may define no divider, which leaves null, and onDraw then draws nothing.
			divider = attributes.getDrawable(0);
			attributes.recycle();
		}
		this.divider = divider;
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent) {
		if (divider == null) {
			return;
		}
		// Stops one short of the child count, so no line follows the last visible row.
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View row = parent.getChildAt(i);
			int top = row.getBottom();
			// The height is at least one pixel, which covers drawables whose intrinsic height is
			// -1 or 0; the width spans the parent inside its horizontal padding.
			divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + Math.max(1, divider.getIntrinsicHeight()));
			divider.draw(canvas);
		}
	}
}
