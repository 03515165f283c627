/*
 * Tests that field editors write each change straight to the stored entity, with no save step.
 * They cover the text editor with parsing and its error toast, the date and time pickers, the
 * checkbox, spinners in both display modes, the colour swatch, and the read-only viewers. Before
 * each test, a new activity and database are set up and one Task and one Sample are saved.
 * storedTask and storedSample read the first record back from the store, so the checks see what
 * was persisted, not the objects in memory.
 */
package net.sf.talmetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import app.menu.DisplayMode;
import app.res.R;
import common.app.data.db.EntityDatabase;
import example.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	private Activity activity;
	private final EntityManager manager = EntityManager.getInstance();
	private Task task;
	private Sample sample;

	/**
	 * Both entity classes share one database file. Each test starts from one saved task (title
	 * "old", not done, due at epoch 0) and one sample (kind LOW, count opaque black).
	 */
	@Before
	public void store() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		EntityDatabase database = new EntityDatabase(activity, "editors.db");
		manager.finders.put(Task.class, database);
		manager.finders.put(Sample.class, database);
		task = new Task();
		task.title.setValue("old");
		task.done.setValue(false);
		task.due.setValue(new Date(0));
		manager.save(task);
		sample = new Sample();
		sample.kind.setValue(Sample.Kind.LOW);
		sample.count.setValue(0xFF000000);
		manager.save(sample);
	}

	private Task storedTask() {
		return manager.find(new Task()).iterator().next();
	}

	private Sample storedSample() {
		return manager.find(new Sample()).iterator().next();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void typedTextIsStoredAndUnreadableTextKept() {
		// The factory builds the editor, and bind attaches it to the field with its value type and
		// starting value. After that, setText alone updates both the field and the store.
		MyTextEditor<String> editor = (MyTextEditor<String>) manager.getEditorFactory().createEditor(MyTextEditor.class, activity, task.title);
		editor.bind(task.title, activity, String.class, task.title.getValue());
		editor.setText("new");
		assertEquals("new", task.title.getValue());
		assertEquals("new", storedTask().title.getValue());

		MyTextEditor<Timestamp> stamps = new MyTextEditor<Timestamp>(activity);
		stamps.bind(sample.stamp, activity, Timestamp.class, null);
		// Calendar months count from zero, so 2 is March. The text is formatted with the same
		// Timestamp format the editor parses, so the stored value equals the original instant.
		Date stamp = new GregorianCalendar(2024, 2, 5, 10, 20).getTime();
		stamps.setText(TypeFormats.getFormat(Timestamp.class, "", Locale.getDefault(), null).format(stamp));
		assertEquals(new Timestamp(stamp.getTime()), storedSample().stamp.getValue());

		MyTextEditor<Date> dates = new MyTextEditor<Date>(activity);
		dates.bind(task.due, activity, Date.class, task.due.getValue());
		// Text that cannot be parsed raises a toast showing the ParseException message, and the
		// stored due date stays at epoch 0.
		dates.setText("someday");
		ShadowLooper.idleMainLooper();
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.messageView);
		assertEquals("java.text.ParseException: Unable to decode someday with SimpleDateFormat", toast.getText().toString());
		assertEquals(new Date(0), storedTask().due.getValue());
	}

	@Test
	public void datesAndTimesComeFromTheirPickers() {
		MyTextEditor<Date> dates = new MyTextEditor<Date>(activity);
		dates.bind(task.due, activity, Date.class, task.due.getValue());
		// A click on a Date editor opens a DatePickerDialog. The chosen date is stored once the
		// positive button is pressed and the looper is idled.
		dates.performClick();
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		datePicker.updateDate(2024, 2, 5);
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Calendar due = new GregorianCalendar();
		due.setTime(storedTask().due.getValue());
		assertEquals(2024, due.get(Calendar.YEAR));
		assertEquals(2, due.get(Calendar.MONTH));
		assertEquals(5, due.get(Calendar.DATE));

		MyTextEditor<Time> times = new MyTextEditor<Time>(activity);
		// The Time field starts out null. Picking 10:20 stores a value whose hour and minute are
		// 10 and 20.
		times.bind(sample.time, activity, Time.class, null);
		times.performClick();
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(10, 20);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Calendar time = new GregorianCalendar();
		time.setTime(storedSample().time.getValue());
		assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(20, time.get(Calendar.MINUTE));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void checkBoxSpinnerAndColourStoreTheirChanges() {
		BooleanEditor check = new BooleanEditor(activity, null);
		check.bind(task.done, activity, Boolean.class, task.done.getValue());
		check.setChecked(true);
		assertEquals(Boolean.TRUE, storedTask().done.getValue());

		MySpinnerEditor<Sample.Kind> spinner = new MySpinnerEditor<Sample.Kind>(activity, null);
		spinner.bind(sample.kind, activity, Sample.Kind.class, sample.kind.getValue());
		// The spinner is filled with the enum values in TXT mode with LOW selected. Picking
		// position 2 is expected to store HIGH.
		spinner.populate(activity, null, Sample.Kind.values(), null, DisplayMode.TXT, Sample.Kind.LOW, false);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getAdapter().getView(2, null, spinner), 2, 0);
		assertEquals(Sample.Kind.HIGH, storedSample().kind.getValue());
		MySpinnerEditor<Sample.Kind> icons = new MySpinnerEditor<Sample.Kind>(activity, null);
		icons.bind(sample.kind, activity, Sample.Kind.class, sample.kind.getValue());
		// In ICON mode with no selection given, picking position 0 is expected to store null.
		icons.populate(activity, null, Sample.Kind.values(), null, DisplayMode.ICON, null, false);
		icons.getOnItemSelectedListener().onItemSelected(icons, icons.getAdapter().getView(0, null, icons), 0, 0);
		assertNull(storedSample().kind.getValue());

		ColorSwatchView swatch = (ColorSwatchView) manager.getEditorFactory().createEditor(ColorSwatchView.class, activity, sample.count);
		swatch.bind(sample.count, activity, Integer.class, sample.count.getValue());
		swatch.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(android.R.id.content).findViewWithTag("R")).setProgress(255);
		picker.findViewById(android.R.id.button1).performClick();
		assertEquals(Integer.valueOf(0xFFFF0000), storedSample().count.getValue());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void viewersShowTheFormattedValue() {
		MyTextViewer<Integer> viewer = (MyTextViewer<Integer>) manager.getEditorFactory().createEditor(MyTextViewer.class, activity, sample.count);
		viewer.bind(sample.count, activity, Integer.class, 1234567);
		// The integer viewer groups thousands in the default test locale, so 1234567 shows as
		// "1,234,567".
		assertEquals("1,234,567", viewer.getText().toString());

		ColorTextView color = (ColorTextView) manager.getEditorFactory().createEditor(ColorTextView.class, activity, sample.count);
		color.bind(sample.count, activity, Integer.class, 0xFFFF0000);
		// The colour viewer shows the ARGB value as # followed by eight uppercase hex digits.
		assertEquals("#FFFF0000", color.getText().toString());

		// Given a Task template and the stored task's id, the viewer looks up that record and
		// shows it by its title, "old".
		CrudItemViewer crud = new CrudItemViewer(activity, null);
		crud.setEntity(new Task());
		crud.bind(null, activity, Object.class, task.id.getValue());
		assertEquals("old", crud.getText().toString());
	}
}
