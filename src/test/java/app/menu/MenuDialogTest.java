/*
 * Robolectric tests for a menu dialog built by MenuDialog.showMenuDialog over a two-item
 * MenuAdapter. They check how rows render in text and icon display modes, that a row click closes
 * the dialog and reports the item, and that the optional button appears, closes the dialog and
 * reports its click. The show helper builds the adapter, opens the dialog and wires a listener
 * that records callbacks into the clicked and buttonClicks fields. The tests then read those
 * fields.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import app.AppStrings;
import app.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the item last passed to onMenuItemClick. JUnit makes a new test instance for each test
     * method, so it starts out null every time.
     */
    private final MenuItem2[] clicked = new MenuItem2[1];
    /**
     * Counts calls to onMenuButtonClick. It starts at zero in each test.
     */
    private final int[] buttonClicks = new int[1];

    /**
     * The button argument is a string resource id. The first test passes 0 and expects the
     * dialog's button to be GONE. The second passes a real string and expects that text on a
     * visible button.
     */
    private MenuAdapter show(DisplayMode mode, int button) {
        MenuAdapter adapter = new MenuAdapter(context, new ArrayList<MenuItem2>(Arrays.asList(
                new MenuItem2(1, "first", R.drawable.app_icon_info, "a"),
                new MenuItem2(2, "second", R.drawable.app_icon_error, "b"))), mode);
        MenuDialog.showMenuDialog(context, AppStrings.logFiles, adapter, button,
                new MenuDialog.MenuActionListener() {
                    public void onMenuItemClick(MenuItem2 item) {
                        clicked[0] = item;
                    }

                    public void onMenuButtonClick() {
                        buttonClicks[0]++;
                    }
                });
        return adapter;
    }

    @Test
    public void rowClickDismissesAndCallsTheListener() {
        // In TXT mode a row shows its title and hides its icon.
        MenuAdapter adapter = show(DisplayMode.TXT, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.button).getVisibility());
        // Passing a null convertView makes the adapter inflate a fresh row, so the checks do not
        // depend on recycled views.
        View row = adapter.getView(1, null, null);
        assertEquals("second", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.icon).getVisibility());

        ListView list = dialog.findViewById(R.id.list);
        // Position 1 is the "second" item. The listener must receive the very instance the adapter
        // holds at that position, not a copy.
        list.performItemClick(null, 1, 2);
        // A row click dismisses the dialog as well as calling the listener.
        assertFalse(dialog.isShowing());
        assertSame(adapter.getItem(1), clicked[0]);
    }

    @Test
    public void iconModeAndTheButton() {
        // ICON mode is the reverse of TXT: the title is hidden and the icon is shown.
        MenuAdapter adapter = show(DisplayMode.ICON, AppStrings.logFolders);
        View row = adapter.getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
        // The anonymous subclass gives the item one action. The test then expects bindView to add
        // exactly one child to the row's actions container.
        MenuItem2 withAction = new MenuItem2(3, "third", 0, "c") {
            public MenuAction[] getActions() {
                return new MenuAction[] {new MenuAction()};
            }
        };
        adapter.bindView(withAction, row, false, false, false);
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.actions)).getChildCount());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button button = dialog.findViewById(R.id.button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(context.getString(AppStrings.logFolders), button.getText().toString());
        // The click must close the dialog and call onMenuButtonClick exactly once.
        button.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, buttonClicks[0]);
    }
}
