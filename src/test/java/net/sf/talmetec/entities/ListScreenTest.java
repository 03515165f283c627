/*
 * Drives the entity list screen over the two tasks stored by ScreenTestBase. The tests cover the
 * toolbar title, the header and the rows, search limited by checked columns, row clicks in edit
 * mode and in select mode, export through a chooser, import after a confirm dialog, the edit and
 * web server menu items, and a handler that blocks update and export. Each screen is started the
 * way callers start it: the host is asked to start it for a result, and the test builds the
 * activity from that intent. Menu actions idle the main looper, and search results are polled
 * because filtering runs off the main thread.
 */
package net.sf.talmetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import example.Task;
import lib.common.entities.ViewIds;
import net.sf.talmetec.entities.views.FormRowBuilder.ViewMode;
import net.sf.talmetec.entities.web.AndroidWebServerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest extends ScreenTestBase {

	private ListConversation<Task> list(ViewMode mode) {
		ListConversation.start(host, hostFragment, new Task(), mode, 1);
		// ListConversation.start only asks the host to start the screen, so the activity is built
		// from the intent the host recorded.
		return startedFromHost(ListConversation.class);
	}

	private static ViewGroup rows(Activity list) {
		return list.findViewById(ViewIds.recyclerView);
	}

	private static Menu menu(Activity list) {
		return ((Toolbar) list.findViewById(ViewIds.toolbar)).getMenu();
	}

	private static void click(Activity list, int item) {
		menu(list).performIdentifierAction(item, 0);
		// Idling runs whatever the menu action posted to the main looper before the test checks
		// the result.
		ShadowLooper.idleMainLooper();
	}

	/** The search filters on a worker thread and publishes on the main looper. */
	private static void awaitRows(Activity list, int count) throws InterruptedException {
		// Polls for up to 200 rounds of 5 ms, about one second, then lets the final assertion
		// report the last row count.
		for (int i = 0; i < 200 && rows(list).getChildCount() != count; i++) {
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(count, rows(list).getChildCount());
	}

	@Test
	public void toolbarHeaderRowsAndSearch() throws Exception {
		ListConversation<Task> list = list(ViewMode.EDIT_DIRECTY);
		assertEquals("Task", ((Toolbar) list.findViewById(ViewIds.toolbar)).getTitle());
		ViewGroup header = list.findViewById(ViewIds.listContainer);
		// The header labels are entity-qualified field names, one per column, in field order.
		assertEquals(List.of("Task.id", "Task.title", "Task.done", "Task.due"), texts(header));
		// An unset due date shows as an empty cell.
		assertEquals(List.of("1", "alpha", "false", ""), texts(rows(list).getChildAt(0)));
		assertEquals(List.of("2", "beta", "true", ""), texts(rows(list).getChildAt(1)));

		TextView titleLabel = (TextView) header.getChildAt(1);
		// Clicking a header label checks its column, as the drawable shows. With only title
		// checked, the query "1" matches no row, even though alpha's id is 1.
		titleLabel.performClick();
		assertEquals(ctm.android.ui.DrawableIds.checkedicon,
				shadowOf(titleLabel.getCompoundDrawables()[0]).getCreatedFromResId());
		SearchView search = (SearchView) menu(list).findItem(ViewIds.menuSearch).getActionView();
		search.setQuery("1", false);
		awaitRows(list, 0);
		titleLabel.performClick();
		assertEquals(ctm.android.ui.DrawableIds.uncheckedicon, shadowOf(titleLabel.getCompoundDrawables()[0]).getCreatedFromResId());
		// After title is unchecked, "ALP" still finds alpha, so matching ignores case.
		search.setQuery("ALP", false);
		awaitRows(list, 1);
		assertEquals(List.of("1", "alpha", "false", ""), texts(rows(list).getChildAt(0)));

		// A row click in edit mode opens ViewConversation for a result, with the clicked entity
		// under ENTITY.
		rows(list).getChildAt(0).performClick();
		Intent view = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(ViewConversation.class.getName(), view.getComponent().getClassName());
		assertEquals("alpha", ((Task) view.getParcelableExtra("ENTITY")).title.getValue());
	}

	@Test
	public void selectModeReturnsTheEntity() {
		ListConversation<Task> list = list(ViewMode.SELECT);
		// In select mode a row click does not open anything. It finishes the screen with ACTION
		// set to SELECTED and the clicked entity.
		rows(list).getChildAt(1).performClick();
		assertTrue(list.isFinishing());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("SELECTED", result.getStringExtra("ACTION"));
		assertEquals("beta", ((Task) result.getParcelableExtra("ENTITY")).title.getValue());
	}

	@Test
	public void exportSharesTheRowsShown() throws Exception {
		ListConversation<Task> list = list(ViewMode.EDIT_DIRECTY);
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "Chooser";
		// Registering an activity for ACTION_CHOOSER makes the chooser intent resolve during the
		// test.
		shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
		click(list, ViewIds.menuExport);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The export dialog offers three choices, and the second one writes the comma-separated,
		// quoted file checked below.
		assertEquals(3, dialog.getItems().length);
		dialog.clickOnItem(1);

		// The started activity is the chooser, and the send intent travels inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject is the entity name, today's date as yyyyMMdd and ".csv".
		String name = "Task_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv";
		assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
		File csv = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Every value is quoted, but an unset due date is written as nothing after the last comma.
		assertEquals(List.of("\"id\",\"title\",\"done\",\"due\"", "\"1\",\"alpha\",\"false\",", "\"2\",\"beta\",\"true\","),
				Files.readAllLines(csv.toPath()));
	}

	@Test
	public void importAfterTheConfirmDialog() throws Exception {
		ListConversation<Task> list = list(ViewMode.EDIT_DIRECTY);
		click(list, ViewIds.menuImport);
		// The import menu item starts an ACTION_GET_CONTENT picker for a result, and the chosen
		// file comes back through receiveResult.
		Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		File csv = new File(list.getCacheDir(), "in.csv");
		Files.write(csv.toPath(), "id;title\n7;gamma\n".getBytes());

		shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
		AlertDialog negative = ShadowAlertDialog.getLatestAlertDialog();
		// The negative choice keeps the two stored tasks and adds gamma, giving three rows.
		negative.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, rows(list).getChildCount());

		shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
		// The positive choice replaces the stored tasks, which leaves gamma alone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(list).getChildCount());
		assertEquals("gamma", texts(rows(list).getChildAt(0)).get(1));
	}

	@Test
	public void editWebServerHandlerAndChildResults() {
		ListConversation<Task> list = list(ViewMode.EDIT_DIRECTY);
		click(list, ViewIds.menuEdit);
		// The edit menu item opens ViewConversation in the list's mode with a new, empty Task.
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(ViewConversation.class.getName(), edit.getComponent().getClassName());
		assertEquals(ViewMode.EDIT_DIRECTY, edit.getSerializableExtra("MODE"));
		assertNull(((Task) edit.getParcelableExtra("ENTITY")).title.getValue());

		click(list, ViewIds.menuWebServer);
		Intent web = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(AndroidWebServerActivity.class.getName(), web.getComponent().getClassName());

		// A task saved while the edit screen is open shows up once its OK result reloads the list,
		// giving three rows.
		task("gamma", false);
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent());
		assertEquals(3, rows(list).getChildCount());

		// This handler refuses update and export for every task and gives the label used as the
		// refusal message.
		manager.handlers.put(Task.class, new EntityHandler<Task>() {
			public boolean canUpdate(Task entity) {
				return false;
			}

			public boolean canExport(Task entity) {
				return false;
			}

			public String getLabel(Task entity) {
				return "read only";
			}
		});
		ListConversation<Task> limited = list(ViewMode.EDIT_DIRECTY);
		// Export and import are hidden, but the web server and edit items stay visible.
		assertFalse(menu(limited).findItem(ViewIds.menuExport).isVisible());
		assertFalse(menu(limited).findItem(ViewIds.menuImport).isVisible());
		assertTrue(menu(limited).findItem(ViewIds.menuWebServer).isVisible());
		assertTrue(menu(limited).findItem(ViewIds.menuEdit).isVisible());
		// Edit now shows the label in a dialog instead of starting ViewConversation.
		click(limited, ViewIds.menuEdit);
		assertEquals("read only", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(limited).getNextStartedActivityForResult());
	}

	@Test
	public void closesWithoutFinders() {
		// With no finder registered, the list finishes during setup.
		manager.finders.clear();
		assertTrue(list(ViewMode.EDIT_DIRECTY).isFinishing());
	}
}
