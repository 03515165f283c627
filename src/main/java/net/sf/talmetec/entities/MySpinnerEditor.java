/*
 * Drop-down editor for an entity field whose value is chosen from a fixed set. populate builds the
 * menu: a first italic entry showing the initial value, then one entry per value, each carrying
 * the value as its tag. Selecting an entry stores the tag in the editor and the field and, when it
 * differs from the old field value, reports the change to the metadata's converter if one is set,
 * else to the entity's database.
 */
package net.sf.talmetec.entities;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.menu.DisplayMode;
import app.menu.MenuAdapter;
import app.menu.MenuItem2;
import app.toast.Toaster;
import app.util.ObjectUtils;

import java.util.ArrayList;

public class MySpinnerEditor<T> extends AppCompatSpinner implements Bindable<T> {

	private EntityField binding;
	private T value;
	private MenuAdapter adapter;

	public MySpinnerEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void bind(EntityField<T> binding, Context context, Class<T> type, T value) {
		this.binding = binding;
		setValue(type, value);
	
	}

	/**
	 * When withNull is true a null value is skipped. The item id is the value's hashCode, or 0 for
	 * null; in icon modes a null value becomes a blank entry with no icon and no tag.
	 */
	public void addOption(DisplayMode mode, ArrayList<MenuItem2> list, int icon, T val, CharSequence name, boolean withNull) {
		if (withNull && val == null)
			return;
		int index = val != null ? val.hashCode() : 0;
		if (mode == DisplayMode.ICON || mode == DisplayMode.ICON_ONBAR_AND_LIST || mode == DisplayMode.BOTH) {
			if (	val == null) {
				list.add(new MenuItem2(index, "", 0, null));
			} else
				list.add(new MenuItem2(index, name, icon, val));
		} else
			list.add(new MenuItem2(index, name, 0, val));
	}
	
	public void populate(Context context, int[] icons, T[] vals, CharSequence[] names, DisplayMode mode, T init, boolean withNull) {
		setValue(null, init);
		ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
		int icon = 0;
		if (icons != null) {
			// Icon and name for the initial entry are found by reference comparison, so an equal
			// but distinct init object finds none, and a later match overrides an earlier one.
			for(int i=0;i<vals.length; i++) {
				if (vals[i] == init)
					icon = icons[i];
			}
		}
		CharSequence nameInit = null;
		if (names != null) {
			for(int i=0;i<vals.length; i++) {
				if (vals[i] == init)
					nameInit = names[i];
			}
		}
		// With no name found, the label is the stored value's text; if that is null too,
		// String.valueOf yields the word "null". Example: vals {A, B}, names {"a", "b"}, init B
		// gives entries italic "b", then "a", "b".
		String valInit = String.valueOf(value != null && nameInit == null ? String.valueOf(value) : nameInit);
		CharSequence name = Html.fromHtml("<i>" + valInit + "</i>");
		addOption(mode, list, icon, init, name, withNull);
		
		for (int i = 0; i < vals.length; i++) {
			CharSequence name2 = names != null ? names[i] : String.valueOf(vals[i]);
			addOption(mode, list, icons != null ? icons[i] : 0, vals[i], name2, withNull);
		}

		adapter = new MenuAdapter(context, list, mode);
		setAdapter(adapter);
		setSelection(0);
		setOnItemSelectedListener(new OnItemSelectedListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// an item without tag stands for the null value
				MenuItem2 item = (MenuItem2) view.getTag();
				T val = null;
				T oldVal = null;
				try {
					oldVal = (T) binding.getValue();
					if (item == null) {
						val = null;
						setValue(null, val);
						binding.setValue(val);
						if (ObjectUtils.equalsNullSafe(oldVal, val))
							return;
						if (binding.getMetadata() == null || binding.getMetadata().getConverter()==null) {
							if (binding.getEntity().getDatabase() == null)
								return;
							binding.getEntity().getDatabase().onFieldChanged(binding, oldVal, val);
						}
						else
							binding.getMetadata().getConverter().valueChanged(oldVal, val);
						return;
					}
					val = (T) item.getTag();
					setValue(null, val);
					binding.setValue(val);
					if (ObjectUtils.equalsNullSafe(oldVal, val))
						return;
					if (binding.getMetadata() == null || binding.getMetadata().getConverter()==null) {
						if (binding.getEntity().getDatabase() == null)
							return;
						binding.getEntity().getDatabase().onFieldChanged(binding, oldVal, val);
					}
					else
						binding.getMetadata().getConverter().valueChanged(oldVal, val);
				} catch (Exception e) {
					Toaster.showErrorWithTrace(context, e.toString(), e);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Only stores the value; the shown selection is not changed.
	 */
	public void setValue(Class<?> type, T value) {
		this.value = value;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void clear() {
	}

	@Override
	public void setHint(CharSequence hint) {
		
	}

	@Override
	public void setHint(int resId) {
		
	}

}
