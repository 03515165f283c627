/*
 * Robolectric tests of LogSharer's dialogs. The first test writes today's log, adds an old day
 * folder, then walks the day list, the file list and the share step. With no chooser activity, a
 * share error toast appears; with one, the chooser wraps an e-mail intent whose stream is a
 * content URI for the file. The second test removes every log file and folder and expects a dialog
 * with the no-logs message.
 */
package app.logs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import app.AppStrings;
import app.log.Logger;
import app.menu.MenuItem2;
import app.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LogSharerTest {

    private static ListView shownList() {
        // The list is looked up in the latest alert dialog, so after a click this returns the
        // newly opened list.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
    }

    @Test
    public void dayFoldersThenFilesThenAnEmailChooser() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        FileLogger.initialize(context, "app");
        Logger.setPrinter(new FileLogger());
        // Writing one entry creates today's folder and its log file.
        Logger.info("TAG", "to share");
        File logs = new File(context.getExternalFilesDir(null), "logs");
        // This folder is made after initialize, so the empty old folder stays and is listed as a
        // second day.
        new File(logs, "2000-01-01").mkdirs();

        LogSharer.showLogList(context);
        ListView days = shownList();
        // Two days are listed, oldest first: 2000-01-01 at index 0 and today at index 1.
        assertEquals(2, days.getAdapter().getCount());
        MenuItem2 newest = (MenuItem2) days.getAdapter().getItem(1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), newest.getLabel());
        // Today's entry is drawn green, while the older day has text colour 0.
        assertEquals(Color.GREEN, newest.getTextColor());
        assertEquals(0, ((MenuItem2) days.getAdapter().getItem(0)).getTextColor());

        // Clicking today opens a second dialog listing that day's files, one here, whose tag is
        // the File to share.
        days.performItemClick(null, 1, 0);
        ListView files = shownList();
        assertEquals(1, files.getAdapter().getCount());
        File logFile = (File) ((MenuItem2) files.getAdapter().getItem(0)).getTag();

        files.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.messageView);
        // With no activity for ACTION_CHOOSER, sharing fails with the shareError toast, seen once
        // the main looper has run.
        assertEquals(context.getString(AppStrings.shareError), toast.getText().toString());

        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        // Registering a resolve entry for ACTION_CHOOSER lets the second click start the chooser.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        files.performItemClick(null, 0, 0);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent email = started.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps an e-mail intent of type message/rfc822 that carries the file as
        // EXTRA_STREAM.
        assertEquals("message/rfc822", email.getType());
        Uri stream = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The URI authority is the package name plus .logs, and its path is the file's absolute
        // path.
        assertEquals(context.getPackageName() + ".logs", stream.getAuthority());
        assertEquals(logFile.getAbsolutePath(), stream.getPath());
    }

    @Test
    public void noLogsFoundWhenTheFolderCannotBeListed() {
        Context context = RuntimeEnvironment.getApplication();
        FileLogger.initialize(context, "app");
        Logger.setPrinter(new FileLogger());
        Logger.info("TAG", "written");
        // The logs root is the parent of any day folder that FileLogger reports.
        File logs = FileLogger.getLogDirectories().iterator().next().getParentFile();
        for (File day : FileLogger.getLogDirectories()) {
            for (File log : day.listFiles()) {
                log.delete();
            }
            day.delete();
        }
        // With the root gone the folder cannot be listed, and showLogList must report that as no
        // logs.
        logs.delete();

        LogSharer.showLogList(context);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message text is the noLogsFound string.
        assertEquals(context.getString(AppStrings.noLogsFound), shadowOf(dialog).getMessage().toString());
    }
}
