/*
 * Checkbox editor bound to an entity's Boolean field. Each toggle writes the checked state into
 * the field and, when it differs from the field's old value, reports the change to the metadata's
 * converter if one is set, otherwise to the entity's database; failures show an error toast. Null
 * values display as unchecked.
 */
package net.sf.talmetec.entities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.toast.Toaster;
import app.util.ObjectUtils;

public class BooleanEditor extends AppCompatCheckBox implements Bindable<Boolean> {

	private EntityField binding;
	private Boolean value;

	public BooleanEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupListener(context);

	}

	public Boolean getValue(Class<?> type) {
		return value;
	}


	public void setupListener(final Context context) {
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Records the new state; CompoundButton.setChecked with an unchanged state fires
				// no further event, so this does not loop.
				setValue(null, checked);
				Object oldVal = null;
				Boolean newVal = null;
				try {
					newVal = getValue(binding.getType());
					oldVal = binding.getValue();
					binding.setValue(newVal);
					if (ObjectUtils.equalsNullSafe(oldVal, newVal))
						return;
					// A converter, when present, replaces the entity's database rather than
					// adding to it.
					if (binding.getMetadata() == null || binding.getMetadata().getConverter()==null) {
						if (binding.getEntity().getDatabase() == null)
							return;
						binding.getEntity().getDatabase().onFieldChanged(binding, oldVal, newVal);
					}
					else
						binding.getMetadata().getConverter().valueChanged(oldVal, newVal);
				} catch (Exception e) {
					Toaster.showErrorWithTrace(context, e.toString(), e);
				}
			}
		});
	}

	@Override
	public void bind(EntityField<Boolean> binding, Context context, Class<Boolean> type, Boolean value) {
		// Stored before setValue because setChecked may fire the listener, which reads binding;
		// binding true onto an unchecked box fires it, finds old and new both true and returns
		// without reporting.
		this.binding = binding;
		setValue(type, value);
	}





	public void setValue(Class<?> type, Boolean bool) {
		if (bool == null)
			bool = false;
		this.value = bool;
		setChecked(bool);
	}


	@Override
	public boolean isValid() {
		return true;
	}


	@Override
	public void clear() {
	}

	@Override
	public void setGravity(int gravity) {

	}


}
