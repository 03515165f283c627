package net.sf.talmetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctm.android.ui.ViewIds;
import example.Task;
import net.sf.talmetec.entities.views.FormRowBuilder.ViewMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest extends ScreenTestBase {

	private ViewConversation<Task> detail(Entity entity, ViewMode mode) {
		ViewConversation.start(host, hostFragment, entity.getClass().getName(), entity, null, mode, 2);
		return startedFromHost(ViewConversation.class);
	}

	private static List<View> values(Activity detail) {
		List<View> values = new ArrayList<View>();
		ViewGroup table = detail.findViewById(ViewIds.layTab);
		for (int i = 0; i < table.getChildCount(); i++) {
			values.add(((ViewGroup) table.getChildAt(i).findViewById(ViewIds.valueLay)).getChildAt(0));
		}
		return values;
	}

	private Task stored(String title) {
		Task template = new Task();
		template.title.setValue(title);
		return manager.find(template).iterator().next();
	}

	@Test
	public void editorsThenSave() {
		ViewConversation<Task> detail = detail(stored("alpha"), ViewMode.EDIT_DIRECTY);
		List<View> values = values(detail);
		assertEquals(4, values.size());
		assertTrue(values.get(1) instanceof MyTextEditor);
		assertTrue(values.get(2) instanceof BooleanEditor);
		((TextView) values.get(1)).setText("renamed");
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
		assertEquals(3, values.size());
		assertEquals("beta", ((MyTextViewer<?>) values.get(1)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(lib.common.entities.ViewIds.buttonSave).getVisibility());
		detail.findViewById(lib.common.entities.ViewIds.buttonDelete).performClick();
		assertEquals("DELETED", shadowOf(detail).getResultIntent().getStringExtra("ACTION"));
		assertEquals(1, manager.count(new Task()));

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
		Sample sample = new Sample();
		sample.name.setValue("alpha");
		manager.save(sample);
		ViewConversation<Task> detail = detail(sample, ViewMode.VIEW_ONLY);
		ViewGroup table = detail.findViewById(ViewIds.layTab);
		View relationRow = table.getChildAt(table.getChildCount() - 1);
		assertEquals("Elements 1", ((TextView) ((ViewGroup) relationRow.findViewById(ViewIds.valueLay)).getChildAt(0)).getText().toString());
		relationRow.performClick();
		Intent related = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(ListConversation.class.getName(), related.getComponent().getClassName());
		assertEquals("alpha", ((Task) related.getParcelableExtra("FILTER")).title.getValue());
	}

	@Test
	public void newEntityOfTheClassWhenNoneIsGiven() {
		Intent intent = new Intent(host, ViewConversation.class).putExtra("ENTITY_CLASS", Task.class.getName())
				.putExtra("MODE", ViewMode.EDIT_DIRECTY);
		Activity detail = org.robolectric.Robolectric.buildActivity(ViewConversation.class, intent).setup().get();
		assertEquals("", ((TextView) values(detail).get(1)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(lib.common.entities.ViewIds.buttonDelete).getVisibility());

		manager.finders.clear();
		assertTrue(org.robolectric.Robolectric.buildActivity(ViewConversation.class, intent).setup().get().isFinishing());
	}
}
