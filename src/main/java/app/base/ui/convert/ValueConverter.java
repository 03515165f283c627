package app.base.ui.convert;

import android.content.Context;

/**
 * Takes the value changes of an editor in place of the entity's database, and gives the values
 * shown for a field without one.
 */
public interface ValueConverter<T> {

	/**
	 * Gets each change an editor makes, in place of the entity's database.
	 */
	void valueChanged(Object oldValue, Object newValue);

	T getEditValue(Context context);

	T getDisplayValue(Context context);

	void afterSave(Context context, Object value);
}
