/*
 * Resolves folders for app data by storage kind, keeps one scratch folder on shared storage, and
 * saves and shares files through a send chooser. getStorageDir maps a StorageLocation to a base
 * folder and appends an optional subfolder without creating anything. saveAndShare gets the
 * scratch folder from getTempDir, lets a StreamWriter fill a file there and passes it to
 * shareFile. The scratch folder is cached in the static tempDir, which both getTempDir and
 * saveAndShare assign. openFilePicker stands apart and starts a system picker whose result returns
 * to the given fragment.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.AppStrings;
import app.intent.IntentChecker;
import app.toast.Toaster;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class StorageUtils {

    /**
     * RAW, ASSETS and EXPANSION have no branch in getStorageDir, so for them the base stays null
     * and the result is the subfolder alone as a relative path, or null when there is no
     * subfolder.
     */
    public static enum StorageLocation {EXTERNAL, INTERNAL, SECONDARY, PUBLIC, RAW, ASSETS, CACHE, EXPANSION}

    private static File tempDir;

    /**
     * For package a.b the result is "/Android/data/a.b", which is appended to a secondary storage
     * root.
     */
    private static String buildExternalDataPath(String packageName) {
        return File.separator + "Android" + File.separator + "data" + File.separator + packageName;
    }

    public static File getStorageDir(String subFolder, StorageLocation location, Context context, String packageName) {
        // This local hides the static cache, so getStorageDir never changes the folder that
        // getTempDir returns.
        File tempDir = null;
        if (location == StorageLocation.EXTERNAL) {
            tempDir = context.getExternalFilesDir(null);
        } else if (location == StorageLocation.INTERNAL) {
            tempDir = context.getFilesDir();
        } else if (location == StorageLocation.CACHE) {
            tempDir = context.getCacheDir();
            if (tempDir == null) {
                tempDir = context.getFilesDir();
            }
        } else if (location == StorageLocation.PUBLIC) {
            tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), packageName);
        } else if (location == StorageLocation.SECONDARY) {
            String secondaryStorgaeRootFilesPath = System.getenv("SECONDARY_STORAGE");

            if (secondaryStorgaeRootFilesPath == null) {
                tempDir = context.getExternalFilesDir(null);
            } else {
                // the last writable entry of the colon-separated list wins
                StringTokenizer tokenizer = new StringTokenizer(secondaryStorgaeRootFilesPath, ":");
                String path = null;
                while (tokenizer.hasMoreTokens()) {

                    path = tokenizer.nextToken();
                    File exStorageDir = new File(path);
                    // Example: with "/x:/y" and both roots writable, the result is
                    // /y/Android/data/pkg; if no root is writable, the base stays null.
                    if (exStorageDir.canWrite()) {
                        tempDir = new File(path + buildExternalDataPath(packageName));
                    }
                }
            }
        }

        if (subFolder != null) {
            tempDir = new File(tempDir, subFolder);
        }

        return tempDir;
    }

    public static File getTempDir(Context context) {
        // Once cached, the folder is returned without rechecking it; saveAndShare checks canWrite
        // itself.
        if (tempDir != null) {
            return tempDir;
        }
        File sdCard = Environment.getExternalStorageDirectory();
        // When shared storage is not writable nothing is cached, so the next call tries again.
        if (sdCard.canWrite()) {
            tempDir = new File(sdCard, "temp-ctm");
            tempDir.mkdir();
            File[] fileArray = tempDir.listFiles();

            if (fileArray != null) {


                // Clears files left by earlier runs, but only on the first successful call in a
                // process; a non-empty subfolder survives because delete fails on it.
                for (int i = 0; i < fileArray.length; i++) {
                    fileArray[i].delete();
                }
            }
            return tempDir;
        }
        return null;
    }

    public static void saveAndShare(final Context context, final String fileName, final String mimeType, StreamWriter writer) {
        tempDir = getTempDir(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (tempDir == null || !tempDir.canWrite()) {
            builder.setTitle(AppStrings.shareError);
            builder.setMessage(AppStrings.storageNotWritable);
            builder.show();
            return;
        }
        try {
            File tempFile = new File(tempDir, fileName);
            // Removal waits for a normal VM exit; otherwise the wipe in getTempDir during a later
            // process start clears the file.
            tempFile.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempFile);
            // The stream is closed even when the writer throws; the exception then reaches the
            // outer catch, which shows an error toast and skips sharing.
            try {
                writer.write(fos);
                fos.flush();
            } finally {
                fos.close();
            }
            shareFile(context, fileName, mimeType, tempFile);


        } catch (Exception e) {
            e.printStackTrace();
            Toaster.showErrorWithTrace(context, "", e);
        }

    }


    public static void shareFile(final Context context, final String subject, final String mimeType, final File targetFile) {
        try {
            String localSubject = subject;
            if (localSubject == null) {
                localSubject = targetFile.getName();
            }

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            // localSubject cannot be null here after the default above, so this check only drops
            // an empty subject.
            if (localSubject != null && localSubject.length() > 0) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, localSubject);
            }
            Uri fileuri = Uri.fromFile(targetFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileuri);
            String mimeTypeLocal = mimeType;
            // Without an explicit type, the content resolver is asked for one based on the file
            // URI.
            if (mimeTypeLocal == null) {
                mimeTypeLocal = context.getContentResolver().getType(fileuri);
            }
            emailIntent.setType(mimeTypeLocal);
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileuri);
            Intent chooser = Intent.createChooser(emailIntent, localSubject);
            if (IntentChecker.isResolvable(context, chooser)) {
                context.startActivity(chooser);
            } else {
                Toaster.showResToast(context, AppStrings.shareError, Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toaster.showErrorWithTrace(context, "", e);
        }
    }

    public static void openFilePicker(Fragment hostFragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.setType("*/*");

        // ACTION_OPEN_DOCUMENT is preferred; the ACTION_GET_CONTENT fallback below starts without
        // a check, and the picked item reaches the fragment's onActivityResult with requestCode.
        if (IntentChecker.isResolvable(hostFragment.getActivity(), intent)) {
            hostFragment.startActivityForResult(intent, requestCode);
            return;
        }
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.setType("*/*");
        hostFragment.startActivityForResult(intent, requestCode);


    }

    /**
     * saveAndShare flushes and closes the stream after write returns, so implementations only
     * write; a thrown IOException cancels the share.
     */
    public static interface StreamWriter {
        public void write(FileOutputStream fos) throws IOException;
    }

}
