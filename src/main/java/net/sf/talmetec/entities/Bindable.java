/*
 * Contract for a widget that edits or shows one typed entity field, with view-like setters for
 * layout, hint, gravity, tag, id and focus.
 */
package net.sf.talmetec.entities;

import android.content.Context;
import android.view.ViewGroup;

public interface Bindable<T> {

	public void bind(EntityField<T> entityField, Context context, Class<T> type, T def);

	public void setLayoutParams(ViewGroup.LayoutParams params);

	public void setHint(CharSequence hint);

	public void clear();

	public boolean isValid();

	public void setGravity(int gravity);

	public void setHint(int resourceId);

	public void setTag(Object tag);

	public void setId(int id);

	public boolean requestFocus();
}
