/*
 * Read-only text view for a field value. bind only displays the value, formatted by TypeFormats
 * when a format exists, else by its string form, and empty for null; the binding itself is not
 * kept.
 */
package net.sf.talmetec.entities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.Format;
import java.util.Locale;

public class MyTextViewer<T> extends AppCompatTextView implements Bindable<T> {
	
	


	public MyTextViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextViewer(Context context) {
		super(context);
	}


	@Override
	public void bind(EntityField<T> binding, Context context, Class<T> type, T value) {
		showValue(type, value);
		
		
	}
	public void showValue(Class<?> type, T value) {
		if (!isTextMode())
			return;
		if (value == null)
			setText("");
		else {
			Format format = TypeFormats.getFormat(type, "", Locale.getDefault(), value);
			if (format != null) {
				String val = format.format(value);
				setText(val);
			} else {
				setText("" + value);
			}
		}
	}


	 
	@Override
	public boolean isValid() {
		return true;
	}


	@Override
	public void clear() {
	}
	

	
	/**
	 * Subclasses return false to take over display; CrudItemViewer does so and sets its own text.
	 */
	protected boolean isTextMode() {
		return true;
	}



}
