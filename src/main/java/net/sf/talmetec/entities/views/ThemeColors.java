package net.sf.talmetec.entities.views;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours named by theme attributes.
 */
public class ThemeColors {

	/**
	 * The colour the attribute names, or 0 when the theme has none.
	 */
	public static int resolve(Context context, int attr) {
		// A transparent black theme colour also returns 0.
		return resolveOrDefault(context, attr, 0);
	}

	public static int resolveOrDefault(Context context, int attr, int defaultColor) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attr, value, true)) {
			return defaultColor;
		}
		// A reference to a colour or colour state list; its default colour is used.
		if (value.resourceId != 0) {
			return context.getResources().getColorStateList(value.resourceId, context.getTheme()).getDefaultColor();
		}
		// A literal counts only when its type is a colour int; any other type gives the default.
		return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : defaultColor;
	}
}
