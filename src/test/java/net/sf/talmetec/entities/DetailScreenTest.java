/*
 * Robolectric tests for ViewConversation's detail screen. In edit mode they check the editors and
 * the save result; in view-only mode, the viewers and delete, including a handler that vetoes
 * delete. They also cover the relation row that opens a related list, collapsed groups with
 * converters, a save that fails and is retried, and a screen built from only a class name. The
 * host, hostFragment, manager and startedFromHost members come from ScreenTestBase. The detail
 * helper starts the screen through the host, then builds the activity it started. values collects
 * the first child of each table row's value area.
 */
package net.sf.talmetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.ui.convert.ValueConverter;
import common.app.data.db.EntityDatabase;
import ctm.android.ui.ViewIds;
import example.Task;
import net.sf.talmetec.entities.views.FieldEditorFactory;
import net.sf.talmetec.entities.views.FormRowBuilder.ViewMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest extends ScreenTestBase {

	/**
	 * The screen is started for the entity's own class name. The activity it launches is then
	 * built so the test can inspect it.
	 */
	private ViewConversation<Task> detail(Entity entity, ViewMode mode) {
		ViewConversation.start(host, hostFragment, entity.getClass().getName(), entity, null, mode, 2);
		return startedFromHost(ViewConversation.class);
	}

	/**
	 * Every table child must have a valueLay; a group header row would make this throw. Values
	 * come back in table order, so index 1 is the title for a Task.
	 */
	private static List<View> values(Activity detail) {
		List<View> values = new ArrayList<View>();
		ViewGroup table = detail.findViewById(ViewIds.layTab);
		for (int i = 0; i < table.getChildCount(); i++) {
			values.add(((ViewGroup) table.getChildAt(i).findViewById(ViewIds.valueLay)).getChildAt(0));
		}
		return values;
	}

	/**
	 * find matches on the fields set in the template, here only title. It takes the first match
	 * and throws NoSuchElementException when nothing matches.
	 */
	private Task stored(String title) {
		Task template = new Task();
		template.title.setValue(title);
		return manager.find(template).iterator().next();
	}

	@Test
	public void editorsThenSave() {
		// This test expects a stored task titled "alpha".
		ViewConversation<Task> detail = detail(stored("alpha"), ViewMode.EDIT_DIRECTY);
		List<View> values = values(detail);
		// Edit mode gives one row per Task field: the title gets a text editor and done gets a
		// checkbox editor.
		assertEquals(4, values.size());
		assertTrue(values.get(1) instanceof MyTextEditor);
		assertTrue(values.get(2) instanceof BooleanEditor);
		((TextView) values.get(1)).setText("renamed");
		// Saving finishes the screen with ACTION "SAVED" and the saved entity in "ENTITY". The
		// stored task keeps id 1, so the edit replaced the record instead of adding a new one.
		detail.findViewById(lib.common.entities.ViewIds.buttonSave).performClick();

		assertTrue(detail.isFinishing());
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals("SAVED", result.getStringExtra("ACTION"));
		assertEquals("renamed", ((Task) result.getParcelableExtra("ENTITY")).title.getValue());
		assertEquals(Long.valueOf(1), stored("renamed").id.getValue());
	}

	@Test
	public void viewersAndDeleteAsTheHandlerAllows() {
		ViewConversation<Task> detail = detail(stored("beta"), ViewMode.VIEW_ONLY);
		List<View> values = values(detail);
		// View-only mode shows one row fewer than edit mode, and the title row is a text viewer.
		assertEquals(3, values.size());
		assertEquals("beta", ((MyTextViewer<?>) values.get(1)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(lib.common.entities.ViewIds.buttonSave).getVisibility());
		detail.findViewById(lib.common.entities.ViewIds.buttonDelete).performClick();
		// Delete works from view-only mode. One task is left afterwards, out of the two the test
		// expects to be stored.
		assertEquals("DELETED", shadowOf(detail).getResultIntent().getStringExtra("ACTION"));
		assertEquals(1, manager.count(new Task()));

		// Once a handler's canDelete returns false, the delete button is hidden even in edit mode.
		manager.handlers.put(Task.class, new EntityHandler<Task>() {
			public boolean canDelete(Task entity) {
				return false;
			}
		});
		detail = detail(stored("alpha"), ViewMode.EDIT_DIRECTY);
		assertEquals(View.GONE, detail.findViewById(lib.common.entities.ViewIds.buttonDelete).getVisibility());
	}

	@Test
	public void relationRowCountsAndOpensTheRelatedList() {
		// The last row of a Sample's table is its relation row. The test expects it to read
		// "Elements 1", and a click to open ListConversation with a Task filter titled "alpha".
		Sample sample = new Sample();
		sample.name.setValue("alpha");
		manager.save(sample);
		ViewConversation<Task> detail = detail(sample, ViewMode.VIEW_ONLY);
		ViewGroup table = detail.findViewById(ViewIds.layTab);
		View relationRow = table.getChildAt(table.getChildCount() - 1);
		assertEquals("Elements 1", value(relationRow));
		relationRow.performClick();
		Intent related = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(ListConversation.class.getName(), related.getComponent().getClassName());
		assertEquals("alpha", ((Task) related.getParcelableExtra("FILTER")).title.getValue());
	}

	/** An entity whose note has a converter and stands in a collapsed group. */
	public static class Noted extends Entity {
		/**
		 * Collects every value passed to afterSave. It is static, so entries stay across Noted
		 * instances; this class expects one entry after one successful save.
		 */
		static final List<Object> afterSaves = new ArrayList<Object>();
		/**
		 * A collapsed group keyed "more". The test expects its header to read "Noted.more" and its
		 * rows to start out GONE.
		 */
		static final FieldGroup GROUP = new FieldGroup() {
			public String getKey() {
				return "more";
			}

			public boolean isCollapsed() {
				return true;
			}
		};
		/**
		 * The converter ignores the stored value. Editors show "typed" and viewers show "shown",
		 * which proves the screen reads values through the converter.
		 */
		static final ValueConverter<String> CONVERTER = new ValueConverter<String>() {
			public void valueChanged(Object oldValue, Object newValue) {
			}

			public String getEditValue(Context context) {
				return "typed";
			}

			public String getDisplayValue(Context context) {
				return "shown";
			}

			public void afterSave(Context context, Object value) {
				afterSaves.add(value);
			}
		};
		static final EditorSettings<String> SETTINGS = new EditorSettings<String>() {
			public ValueConverter<String> getConverter() {
				return CONVERTER;
			}

			public FieldGroup getGroup() {
				return GROUP;
			}
		};

		public final EntityField<Long> id = new EntityField<Long>(this, "id", Long.class, 0, true);
		/**
		 * Overriding getMetadata is what attaches the converter and the group to this field only;
		 * the id field keeps its default metadata.
		 */
		public final EntityField<String> note = new EntityField<String>(this, "note", String.class, 1, false) {
			public EditorSettings getMetadata() {
				return SETTINGS;
			}
		};
	}

	/**
	 * Reads the text of a row's value view. It throws ClassCastException if that view is not a
	 * TextView.
	 */
	private static String value(View row) {
		return ((TextView) ((ViewGroup) row.findViewById(ViewIds.valueLay)).getChildAt(0)).getText().toString();
	}

	@Test
	public void groupsConvertersAndAFailedSave() {
		ViewConversation<Task> detail = detail(new Noted(), ViewMode.EDIT_DIRECTY);
		ViewGroup table = detail.findViewById(ViewIds.layTab);
		// Row 0 is the id row and row 1 is the group header. The note row at index 2 stays hidden
		// until the header is clicked.
		TextView header = (TextView) table.getChildAt(1);
		assertEquals("Noted.more", header.getText().toString());
		assertEquals(View.GONE, table.getChildAt(2).getVisibility());
		header.performClick();
		assertEquals(View.VISIBLE, table.getChildAt(2).getVisibility());
		assertEquals("typed", value(table.getChildAt(2)));

		// No finder stores a Noted yet, so this save fails and the screen stays.
		View save = detail.findViewById(lib.common.entities.ViewIds.buttonSave);
		save.performClick();
		// The failed save leaves the screen open and does not call afterSave.
		assertFalse(detail.isFinishing());
		manager.finders.put(Noted.class, new EntityDatabase(host, "screens.db"));
		// With a finder registered, the same button now saves, and afterSave runs once.
		save.performClick();
		assertEquals("SAVED", shadowOf(detail).getResultIntent().getStringExtra("ACTION"));
		assertEquals(1, Noted.afterSaves.size());

		Noted unsaved = new Noted();
		// createViewer, used here outside any screen, also shows the converter's display value.
		View viewer = FieldEditorFactory.createViewer(detail.getLayoutInflater(), detail, unsaved, unsaved.note);
		assertEquals("shown", ((TextView) viewer).getText().toString());
		table = detail(unsaved, ViewMode.VIEW_ONLY).findViewById(ViewIds.layTab);
		assertEquals("shown", value(table.getChildAt(1)));
	}

	@Test
	public void newEntityOfTheClassWhenNoneIsGiven() {
		// When no entity is passed, the screen makes a new one of the named class. Its title is
		// blank and it offers no delete.
		Intent intent = new Intent(host, ViewConversation.class).putExtra("ENTITY_CLASS", Task.class.getName())
				.putExtra("MODE", ViewMode.EDIT_DIRECTY);
		Activity detail = org.robolectric.Robolectric.buildActivity(ViewConversation.class, intent).setup().get();
		assertEquals("", ((TextView) values(detail).get(1)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(lib.common.entities.ViewIds.buttonDelete).getVisibility());

		// With no finders registered, the screen is expected to finish as soon as it is set up.
		manager.finders.clear();
		assertTrue(org.robolectric.Robolectric.buildActivity(ViewConversation.class, intent).setup().get().isFinishing());
	}
}
