/*
 * Displays a color value as its background and as eight-digit ARGB hex text, with null shown as 0.
 */
package net.sf.talmetec.entities;

import android.content.Context;

import java.util.Locale;

public class ColorTextView extends MyTextViewer<Integer> {

	public ColorTextView(Context context) {
		super(context);
	}

	@Override
	public void showValue(Class<?> type, Integer value) {
		if (value == null) {
			value = 0;
		}
		super.showValue(type, value);
		setBackgroundColor(value);
		// Locale.ENGLISH keeps ASCII digits; 0xFF00FF00 prints as #FF00FF00.
		setText(String.format(Locale.ENGLISH, "#%08X", value));
	}

	@Override
	protected boolean isTextMode() {
		return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
