/*
 * Drives the import screen with CSV text pasted into its input field, for the two tasks stored by
 * ScreenTestBase. One import succeeds and replaces the stored tasks. One fails on an unknown
 * column and shows the error both in the result text and in a toast. With no finder registered,
 * the screen closes at once.
 */
package net.sf.talmetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.base.ui.ViewIds;
import app.res.R;
import example.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListImportActivityTest extends ScreenTestBase {

	@Test
	public void pastedCsvIsImportedAndErrorsAppended() {
		// The FILTER extra carries a Task template, which tells the screen which entity type to
		// import.
		Intent intent = new Intent(host, ListImportActivity.class).putExtra("FILTER", new Task());
		ListImportActivity screen = Robolectric.buildActivity(ListImportActivity.class, intent).setup().get();
		TextView input = screen.findViewById(ViewIds.importInput);
		TextView result = screen.findViewById(ViewIds.importResult);

		input.setText("id;title\n5;pasted\n");
		screen.findViewById(ViewIds.importButton).performClick();
		// The progress messages are joined with no separator: one item read, the two existing
		// tasks removed, one new task saved.
		assertEquals("Read from stream1 items found(s) Remove existing 2Save new oneDone", result.getText().toString());
		assertEquals("pasted", manager.find(new Task()).iterator().next().title.getValue());

		// "bogus" is not a Task column, so this import fails on the header.
		input.setText("bogus\n1\n");
		screen.findViewById(ViewIds.importButton).performClick();
		String error = "java.lang.IllegalArgumentException: Column bogus not found";
		// The error text is added after "Done => " at the end of the earlier log, without clearing
		// it.
		assertTrue(result.getText().toString().endsWith("Done => " + error));
		// The toast is shown through the main looper, which must be idled before the latest toast
		// can be read.
		ShadowLooper.idleMainLooper();
		assertEquals(error, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageView)).getText().toString());

		// With no finder registered, the screen finishes during setup.
		manager.finders.clear();
		assertTrue(Robolectric.buildActivity(ListImportActivity.class, intent).setup().get().isFinishing());
	}
}
