package net.sf.talmetec.entities;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Contract for editor views created by EditorFactory and bound to an entity field, with a default
 * value.
 */
public interface Bindable<T> {

	public void bind(EntityField<T> entityField, Context context, Class<T> class1, T def);

	public void setLayoutParams(ViewGroup.LayoutParams layoutparams);

	public void setHint(CharSequence charsequence);

	public void clear();

	public boolean isValid();

	public void setGravity(int gravity);

	public void setHint(int resourceId);

	public void setTag(Object entityField);

	public void setId(int view);

	public boolean requestFocus();
}
