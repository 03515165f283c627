/*
 * Tests for StorageUtils. The first test checks how each StorageLocation maps to a directory. The
 * second drives saveAndShare through three outcomes: with nothing to handle the chooser it still
 * writes the file but shows a share-error toast; with a handler it starts a chooser that wraps a
 * send intent; with the temp folder deleted it shows an error dialog instead. The last test checks
 * that openFilePicker asks for ACTION_GET_CONTENT unless something resolves ACTION_OPEN_DOCUMENT.
 * The resolve helper makes an intent resolvable by registering a placeholder activity with
 * Robolectric's package manager.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import app.AppStrings;
import app.res.R;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Without this registration the shadow package manager finds no activity for the intent, and
     * the code under test takes its fallback path.
     */
    private void resolve(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other";
        info.activityInfo.name = "Handler";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Expected mapping, using name "s" and prefix "p": EXTERNAL gives external-files/s, INTERNAL
     * gives files/s, CACHE gives cache/s, PUBLIC gives Downloads/p/s, and RAW gives the bare
     * relative path s.
     */
    @Test
    public void storageDirForEachLocation() {
        assertEquals(new File(context.getExternalFilesDir(null), "s"),
                StorageUtils.getStorageDir("s", StorageUtils.StorageLocation.EXTERNAL, context, "p"));
        assertEquals(new File(context.getFilesDir(), "s"),
                StorageUtils.getStorageDir("s", StorageUtils.StorageLocation.INTERNAL, context, "p"));
        assertEquals(new File(context.getCacheDir(), "s"),
                StorageUtils.getStorageDir("s", StorageUtils.StorageLocation.CACHE, context, "p"));
        assertEquals(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "p"), "s"),
                StorageUtils.getStorageDir("s", StorageUtils.StorageLocation.PUBLIC, context, "p"));
        // When the name is null, SECONDARY returns the external files directory itself with no
        // child appended.
        assertEquals(context.getExternalFilesDir(null),
                StorageUtils.getStorageDir(null, StorageUtils.StorageLocation.SECONDARY, context, "p"));
        assertEquals(new File("s"), StorageUtils.getStorageDir("s", StorageUtils.StorageLocation.RAW, context, "p"));
    }

    @Test
    public void saveAndShareWritesThenOpensAChooser() throws Exception {
        // A real Activity is used here because sharing starts activities and shows dialogs. This
        // local variable hides the application context field.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // A file is left in the temp-ctm folder beforehand. The test expects saveAndShare to clear
        // it away before it writes.
        File stale = new File(Environment.getExternalStorageDirectory(), "temp-ctm/stale.txt");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        // The writer gets an output stream and writes the three bytes of "a;b". Its content is
        // read back from the temp dir below.
        StorageUtils.StreamWriter writer = fos -> fos.write("a;b".getBytes());

        // No chooser handler is registered yet, so the file is written but sharing fails with a
        // toast.
        StorageUtils.saveAndShare(context, "out.csv", "application/csv", writer);
        assertFalse(stale.exists());
        File written = new File(StorageUtils.getTempDir(context), "out.csv");
        assertEquals("a;b", new String(Files.readAllBytes(written.toPath())));
        // The toast is shown through the main looper, so the looper is idled before the toast is
        // read.
        ShadowLooper.idleMainLooper();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.messageView);
        assertEquals(context.getString(AppStrings.shareError), toast.getText().toString());

        // With a chooser handler registered, the next call starts an ACTION_CHOOSER whose
        // EXTRA_INTENT is the send intent.
        resolve(new Intent(Intent.ACTION_CHOOSER));
        StorageUtils.saveAndShare(context, "out.csv", "application/csv", writer);
        Intent chooser = shadowOf(context).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("out.csv", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("application/csv", send.getType());
        // The send intent attaches the written file as a file: Uri, with the name as subject and
        // the given MIME type.
        assertEquals(Uri.fromFile(written), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With the file and its folder removed, the next call is expected to show an alert titled
        // shareError with storageNotWritable as its message.
        assertTrue(written.delete() && StorageUtils.getTempDir(context).delete());
        StorageUtils.saveAndShare(context, "out.csv", "application/csv", writer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(AppStrings.storageNotWritable), shadowOf(dialog).getMessage().toString());
        assertEquals(context.getString(AppStrings.shareError), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void filePickerFallsBackToGetContent() {
        // The fragment is attached to a started activity so that openFilePicker can start an
        // activity for result through it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        // Nothing resolves ACTION_OPEN_DOCUMENT yet, so the picker is expected to fall back to
        // ACTION_GET_CONTENT.
        StorageUtils.openFilePicker(fragment, 42);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());

        Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        open.addCategory(Intent.CATEGORY_OPENABLE);
        open.setType("*/*");
        resolve(open);
        StorageUtils.openFilePicker(fragment, 42);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
