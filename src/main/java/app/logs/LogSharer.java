/*
 * Lets the user pick a day folder of logs, then one file in it, and sends that file through a
 * share chooser addressed to a fixed support mailbox. showLogList takes the folder set from
 * FileLogger.getLogDirectories and, when a folder is tapped, hands it to shareLogFiles, which
 * lists the files whose names end in "log". Both menus keep the path order of the sets they
 * receive and mark the last entry with Color.GREEN. The chosen file is attached through a
 * FileProvider on Android versions after M, and as a plain file URI before that.
 */
package app.logs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.AppStrings;
import app.LayoutIds;
import app.intent.IntentChecker;
import app.menu.DisplayMode;
import app.menu.MenuAdapter;
import app.menu.MenuDialog;
import app.menu.MenuItem2;
import app.toast.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LogSharer {

    public static void showLogList(final Context context) {
        final Collection<File> logs = FileLogger.getLogDirectories();
        // Only a null result, meaning the folder could not be listed, shows this message; an empty
        // set, as returned before FileLogger.initialize, still opens an empty menu.
        if (logs == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Logs");
            builder.setMessage(AppStrings.noLogsFound);
            builder.show();
            return;
        }
        ArrayList<MenuItem2> tmplogs = new ArrayList<MenuItem2>();
        Iterator<File> it = logs.iterator();
        while (it.hasNext()) {
            File log = it.next();
            // The set is sorted by path and day folders are named yyyy-MM-dd, so the last item is
            // the most recent day and gets Color.GREEN.
            if (!it.hasNext()) {
                tmplogs.add(new MenuItem2(log.hashCode(), log.getName(), 0, Color.GREEN, log));
            } else {
                tmplogs.add(new MenuItem2(log.hashCode(), log.getName(), 0, 0, log));
            }
        }

        MenuAdapter adapter = new MenuAdapter(context, tmplogs, DisplayMode.TXT, 14, LayoutIds.menuItem);
        MenuDialog.showMenuDialog(context, AppStrings.logFolders, adapter, 0, new MenuDialog.MenuActionListener() {
            @Override
            public void onMenuItemClick(MenuItem2 menuWrapper) {
                File logFile = (File) menuWrapper.getTag();
                shareLogFiles(logFile, context);

            }

            @Override
            public void onMenuButtonClick() {

            }
        });


    }

    public static void shareLogFiles(File logFile, final Context context) {

        final Collection<File> logFiles = FileLogger.listLogFiles(logFile);
        ArrayList<MenuItem2> tmplogs = new ArrayList<MenuItem2>();
        Iterator<File> it = logFiles.iterator();
        while (it.hasNext()) {
            File log = it.next();
            // File names start with HH-mm-ss, so within one day folder the last, green entry is
            // the latest process start.
            if (!it.hasNext()) {
                tmplogs.add(new MenuItem2(log.hashCode(), log.getName(), 0, Color.GREEN, log));
            } else {
                tmplogs.add(new MenuItem2(log.hashCode(), log.getName(), 0, 0, log));
            }
        }

        MenuAdapter adapter = new MenuAdapter(context, tmplogs, DisplayMode.TXT, 14, LayoutIds.menuItem);
        MenuDialog.showMenuDialog(context, AppStrings.logFiles, adapter, 0, new MenuDialog.MenuActionListener() {
            @Override
            public void onMenuItemClick(MenuItem2 menuWrapper) {
                File logFile = (File) menuWrapper.getTag();
                // A file removed since the menu opened, for example by the purge in a later
                // process start, is ignored without any message.
                if (logFile.exists()) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Log File for " + context.getPackageName());
                    email.putExtra(Intent.EXTRA_TEXT, ""); //email body

                    email.setType("message/rfc822");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        Log.i("SEND-LOGS", "Retrieve url for package:" + context.getPackageName() + " and file " + logFile);
                        // getUriForFile throws IllegalArgumentException unless a provider with the
                        // authority packageName + ".logs" is declared and its paths cover the log
                        // folder.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".logs", logFile);
                        email.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + logFile));
                    }

                    Intent chooser = Intent.createChooser(email, "Share File");
                    if (IntentChecker.isResolvable(context, chooser)) {
                        context.startActivity(chooser);
                    } else {
                        Toaster.showResToast(context, AppStrings.shareError, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onMenuButtonClick() {

            }
        });


    }
}
