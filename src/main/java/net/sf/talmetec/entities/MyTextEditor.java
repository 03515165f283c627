/*
 * Text field editor for an entity field of any type. bind stores the field, shows its value
 * formatted through TypeFormats and sizes the field from the metadata options; Time and Date
 * fields become click-only and open a picker whose result goes back through setValue. Every text
 * change runs afterTextChanged, which parses the text with getValue and writes the result into the
 * field, reporting real changes to the metadata's converter if set, else to the entity's database.
 */
package net.sf.talmetec.entities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatEditText;

import app.toast.Toaster;
import app.util.ObjectUtils;

import java.sql.Time;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MyTextEditor<T> extends AppCompatEditText implements Bindable<T> {

	private EntityField binding;

	public MyTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWatcher(context);
	}

	public MyTextEditor(Context context) {
		super(context);
		initWatcher(context);
	}

	private void initWatcher(final Context context) {
		setTextAppearance(context, android.R.style.TextAppearance_Medium);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void afterTextChanged(Editable s) {
				T oldVal = null;
				T newVal = null;
				try {
					// If the text cannot be parsed, getValue throws before the field is written,
					// so the field keeps its old value and the error is shown as a toast.
					newVal = getValue(binding.getType());
					oldVal = (T) binding.getValue();
					binding.setValue(newVal);
					if (ObjectUtils.equalsNullSafe(oldVal, newVal))
						return;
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
	public void bind(EntityField<T> binding, Context context, Class<T> type, T value) {
		// Assigned before setValue because setText triggers the watcher, which reads binding.
		this.binding = binding;
		setValue(type, value);
		int[] dim = binding.getMetadata().getOptions();
		// Default width is 5 ems. Example: options {20, 3} give 20 ems and a multi-line field of 3
		// lines; {20, 1} stays single-line.
		setMinEms(5);
		if (dim != null && dim.length > 0) {
			setMinEms(dim[0]);
		}
		int inputType = 0;
		if (dim != null && dim.length > 1 && dim[1] > 1) {
			setSingleLine(false);
			setHorizontalScrollBarEnabled(true);
			setVerticalScrollBarEnabled(true);
			setImeOptions(EditorInfo.IME_ACTION_DONE);
			inputType = inputType | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			setLines(dim[1]);
		}
		// The type's own input flags are added to any multi-line flags.
		inputType = inputType | TypeFormats.getInputType(binding.getType());

		setInputType(inputType);
		if (binding.getType() == Time.class) {
			setFocusable(false);
			setClickable(true);
			final TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// The calendar starts at now, so the date part and seconds come from the
					// current moment; only hour and minute come from the picker.
					GregorianCalendar cal = new GregorianCalendar();
					cal.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
					cal.set(GregorianCalendar.MINUTE, minute);
					Date date = cal.getTime();
					Time time = new Time(date.getTime());
					// setValue changes the text, and the watcher then parses it and stores the
					// time in the field.
					setValue(binding.getType(), (T) time);
				}
			};
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Date date = null;

					try {
						date = (Date) getValue(binding.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// An empty or unreadable field opens the picker at Time(0), the epoch as seen
					// in the default time zone.
					date = date != null ? date : new Time(0);

					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(date);

					new TimePickerDialog(getContext(), timeListener, cal.get(GregorianCalendar.HOUR_OF_DAY), cal.get(GregorianCalendar.MINUTE), true)
							.show();
				}
			});
		} else if (binding.getType() == Date.class) {
			setFocusable(false);
			setClickable(true);
			final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					GregorianCalendar cal = new GregorianCalendar();
					cal.set(GregorianCalendar.YEAR, year);
					cal.set(GregorianCalendar.MONTH, monthOfYear);
					cal.set(GregorianCalendar.DATE, dayOfMonth);
					Date date = cal.getTime();
					setValue(binding.getType(), (T) date);
				}
			};
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Date date = null;

					try {
						date = (Date) getValue(binding.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}

					// An empty or unreadable field opens the picker on today's date.
					date = date != null ? date : new Date();

					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(date);

					new DatePickerDialog(getContext(), dateListener, cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DATE))
							.show();
				}
			});

		}
	}

	public T getValue(Class<?> type) throws ParseException {
		String val = getText().toString().trim();
		// Blank or whitespace-only text maps to null without consulting a format.
		val = val.length() == 0 ? null : val;
		if (val == null)
			return null;
		Format format = TypeFormats.getFormat(type, "", Locale.getDefault(), val);
		if (format != null) {
			Object obj;
			try {
				obj = format.parseObject(val);
			} catch (ParseException e) {
				// Rethrown with the text and format name, keeping the error offset.
				throw new ParseException("Unable to decode " + val + " with " + format.getClass().getSimpleName(), e.getErrorOffset());
			}
			obj = TypeFormats.convertValue(type, obj);
			return (T) obj;
		} else {
			// Without a format, the raw text itself is converted to the type.
			Object obj = TypeFormats.convertValue(type, val);
			return (T) obj;
		}

	}

	public void setValue(Class<?> type, T value) {
		// Subclasses can return false from isAllowed to make programmatic updates no-ops; typing
		// is still handled by the watcher.
		if (!isAllowed())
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

	protected boolean isAllowed() {
		return true;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void clear() {
	}

}
