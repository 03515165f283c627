/*
 * Tests for Toaster's custom toast view: its message text and colour, the icon for each level, and
 * the stack-trace area. latestToastView idles the main looper first so that a toast queued on it
 * is shown before it is read. iconRes reads back the resource id Robolectric recorded when the
 * icon drawable was loaded.
 */
package app.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.AppStrings;
import app.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToasterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View latestToastView() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getLatestToast().getView();
    }

    private static int iconRes(View view) {
        ImageView icon = view.findViewById(R.id.iconView);
        // Robolectric records the resource id each drawable was created from. That lets the test
        // compare it with R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void errorWithThrowableShowsTheTopFiveFrames() {
        Exception error = new Exception("boom");
        // With a throwable, the toast uses red text and the error icon, and shows a visible stack
        // view.
        Toaster.showErrorWithTrace(context, "failed", error);
        View view = latestToastView();
        TextView message = view.findViewById(R.id.messageView);
        TextView stack = view.findViewById(R.id.stackView);
        assertEquals("failed", message.getText().toString());
        assertEquals(Color.RED, message.getCurrentTextColor());
        assertEquals(R.drawable.app_icon_error, iconRes(view));
        assertEquals(View.VISIBLE, stack.getVisibility());
        // Only the top five frames are shown, one per line. The first frame is this test method,
        // written as " at method(File:line".
        assertEquals(5, stack.getText().toString().split("\n").length);
        assertTrue(stack.getText().toString()
                .startsWith(" at errorWithThrowableShowsTheTopFiveFrames(ToasterTest.java:"));
    }

    @Test
    public void infoAndResourceToastsTakeTheirLevel() {
        // An info toast uses white text and the info icon, and keeps the stack view GONE.
        Toaster.showInfo(context, "hello");
        View view = latestToastView();
        TextView message = view.findViewById(R.id.messageView);
        assertEquals(Color.WHITE, message.getCurrentTextColor());
        assertEquals(R.drawable.app_icon_info, iconRes(view));
        assertEquals(View.GONE, view.findViewById(R.id.stackView).getVisibility());

        // The toast shows the string behind the resource id. With 0 as the last argument the test
        // expects the error icon.
        Toaster.showResToast(context, AppStrings.shareError, 0);
        view = latestToastView();
        message = view.findViewById(R.id.messageView);
        assertEquals(context.getString(AppStrings.shareError), message.getText().toString());
        assertEquals(R.drawable.app_icon_error, iconRes(view));
    }
}
