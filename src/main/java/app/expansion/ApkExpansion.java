/*
 * Locates, opens and moves an app's APK expansion (.obb) files, which may sit in the standard obb
 * folder on primary external storage or, on KitKat and later, in a second obb folder that the
 * platform reports. Every public entry point resolves the package name, checks that storage is
 * mounted, and asks getExpansionDir for the principal and secondary folders. getExpansionPaths and
 * getExpansionZipFile gather the main and patch files that exist. findExpansionType tells which
 * folder holds the main file, and moveExpansions copies that file across with copyFile before
 * deleting the source. Progress and problems go to toasts and to the log.
 */
package app.expansion;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.log.Logger;
import app.toast.Toaster;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Vector;

/**
 * Holds only static helpers and no state; each call works the folders out again from the current
 * storage state and package name.
 */
public class ApkExpansion {

    private static final String TAG = "APKEXP";

    /**
     * This enum is used to represent main and patch expansion type.
     *
     */
    public static enum ExpansionType {
        /**
         * PRINCIPAL selects the fixed obb folder and SECONDARY the other platform obb folder; in
         * moveExpansions the value names the destination folder.
         */
        PRINCIPAL, SECONDARY
    };

    /**
     * Copies src to dst through file channels and shows an info toast after each chunk. Each
     * transferFrom reads from the input channel's current position, which then advances, and
     * writes at offset transfered in dst, so the loop ends when a call moves zero bytes at the end
     * of input. An empty source gives a count of zero, so nothing is transferred and dst is left
     * empty.
     */
    public static void copyFile(Context context, File src, File dst)
            throws IOException {
        @SuppressWarnings("resource")
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            // At most 32 MiB moves per call, so a 100 MiB file takes at least four calls.
            long size = 32 * 1024 * 1024; // chunk
            long transfered = 0;
            long osize = Math.min(size, inChannel.size());
            long chunk;
            while ((chunk = outChannel.transferFrom(inChannel, transfered, osize)) > 0) {
                // Adds what was transferred, so a short last chunk ends the progress at the file
                // size; for a 100 MiB file it ends at "100 mo / 100".
                transfered += chunk;
                Toaster.showInfo(context,
                        (transfered / 1024 / 1024) + " mo / "
                                + (inChannel.size() / 1024 / 1024));
            }
        } finally {
            // Both channels are closed whether or not the copy throws; outChannel stays null if
            // opening dst fails.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Return expansions paths.
     *
     * @param packageName
     *            specify a package name to grab expansions from or null to grab
     *            from your own
     * @param mainVersion
     *            the version of your main expansion file
     * @param patchVersion
     *            the version of your patch expansion file
     * @return paths of the expansion files found
     * @throws FileNotFoundException
     */
    public static String[] getExpansionPaths(Context context, int mainVersion,
            int patchVersion, String packageName) throws FileNotFoundException {

        // A null packageName means the calling app's own package.
        String pkgName = context.getPackageName();
        if (packageName != null)
            pkgName = packageName;

        Vector<String> expansions = new Vector<String>();
        // When storage is not mounted nothing is collected, and an empty array is returned instead
        // of an exception.
        if (isStorageMounted()) {
            File folderP = getExpansionDir(context, pkgName,
                    ExpansionType.PRINCIPAL);
            File folderS = getExpansionDir(context, pkgName,
                    ExpansionType.SECONDARY);

            // Without a distinct secondary directory only the standard obb directory is scanned.
            if (folderS == null)
                folderS = folderP;

            // Throws only when neither folder exists; if just one exists, the missing one is still
            // scanned and simply yields no files.
            if (!folderP.exists() && !folderS.exists()) {
                Logger.error(TAG, "File " + folderP + " or " + folderS
                        + " not found");
                throw new FileNotFoundException(folderP + " or " + folderS
                        + " not found");
            } else {
                collectExpansions(mainVersion, patchVersion, pkgName,
                        expansions, folderP);
                // The identity test is false only after the fallback above, so the standard folder
                // is not scanned twice; results list principal-folder files before
                // secondary-folder files.
                if (folderS != folderP)
                    collectExpansions(mainVersion, patchVersion, pkgName,
                            expansions, folderS);
            }

        }

        Logger.debug(TAG, "Expansiosn :" + expansions);
        String[] exp = new String[expansions.size()];
        expansions.toArray(exp);

        return exp;
    }

    /**
     * Hands the found paths to APKExpansionSupport to open them as one zip resource set.
     * FileNotFoundException from getExpansionPaths passes through when neither folder exists.
     */
    public static ZipResourceFile getExpansionZipFile(Context context,
            int mainVersion, int patchVersion, String packageName) throws IOException {

        return APKExpansionSupport.getResourceZipFile(getExpansionPaths(
                context, mainVersion, patchVersion, packageName));
    }

    /**
     * Returns null when storage is not mounted, or when a secondary directory is asked for but
     * none exists. Read-only storage counts as mounted, as in isStorageMounted.
     */
    public static File getExpansionDir(Context context, String pkgName,
            ExpansionType type) {

        File externalDirectory = null;

        if (isStorageMounted())
            externalDirectory = resolveExpansionDir(context, pkgName, type);
        else
            Logger.error(TAG,
                    "No media mounted directory : unable to find expansion");

        return externalDirectory;
    }

    /**
     * getObbDirs is only called behind the KITKAT check below, so the KITKAT annotation covers
     * that call.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static File resolveExpansionDir(Context context, String pkgName,
            ExpansionType type) {

        // Find the base directory of the external storage
        File storageDirectory = new File(Environment
                .getExternalStorageDirectory().toString()
                + "/Android/obb/" + pkgName);

        Logger.debug(TAG, "Storage directory " + storageDirectory);

        // The main expansion directory is always the standard obb directory.
        if (type == ExpansionType.PRINCIPAL)
            return storageDirectory;

        // If we are running on Kitkat or beyond...
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Retrieve a list of suitable storage areas obb cards
            File[] candidates = context.getObbDirs();

            // If there are any candidates, we need to decide which directory
            // to return.
            if (candidates != null) {
                // Each candidate's parent is the obb root of one volume, and appending pkgName
                // gives that package's folder there. Example: candidates
                // <primary>/Android/obb/<own> and <card>/Android/obb/<own> with pkgName P give
                // <primary>/Android/obb/P, which equals storageDirectory and is skipped, then
                // <card>/Android/obb/P, which is returned. File.equals compares path strings, so
                // the skip needs both spellings of the primary path to match.
                for (File obbDir : candidates) {
                    if (obbDir == null)
                        continue;
                    File ansoluteFile = new File(obbDir.getParentFile(),
                            pkgName);
                    Logger.debug(TAG, "Storage obb directory " + ansoluteFile);
                    if (!ansoluteFile.equals(storageDirectory)
                            && type == ExpansionType.SECONDARY)
                        return ansoluteFile;
                }
            }
        }

        // Either the device is prior to Kitkat, or no secondary directory
        // distinct from the standard one was found.
        return null;
    }

    /**
     * Only the main file is tested; patch files play no part in the answer, and a mainVersion of
     * zero or less always yields false.
     */
    private static boolean hasExpansionFile(int mainVersion, int patchVersion,
            String packageName, File expansionDirectory) {
        if (mainVersion > 0) {
            String fileName = expansionDirectory + File.separator + "main."
                    + mainVersion + "." + packageName + ".obb";
            File main = new File(fileName);
            if (main.isFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check that the media is present and includes read access
     *
     * @return boolean true if external storage is readable
     */
    public static boolean isStorageMounted() {
        // MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY both give true, and every other state gives
        // false; the state is read anew for each comparison.
        Logger.debug(TAG, "External storage state: "
                + Environment.getExternalStorageState());
        // To read the file
        boolean mExternalStorageAvailable = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            // We can read and write the media
            mExternalStorageAvailable = true;
        else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED_READ_ONLY))
            // We can only read the media
            mExternalStorageAvailable = true;

        return mExternalStorageAvailable;
    }

    /**
     * Appends to expansions the path of the main file and then the patch file in expansionDir,
     * where each exists. Names follow main.<version>.<package>.obb; for example, mainVersion 3 and
     * package com.example.game give <dir>/main.3.com.example.game.obb. A version of zero or less
     * skips that file.
     */
    private static void collectExpansions(int mainVersion, int patchVersion,
            String packageName, Vector<String> expansions, File expansionDir) {
        if (mainVersion > 0) {
            String fileName = expansionDir + File.separator + "main."
                    + mainVersion + "." + packageName + ".obb";
            File main = new File(fileName);
            Logger.debug(TAG, "Check expansion '" + main);
            if (main.isFile()) {
                Logger.debug(TAG, "=> expansion found");
                expansions.add(fileName);
            } else {
                Logger.error(TAG,
                        "=> expansion not found");
                // When the main file is missing, the folder's entries are logged with their sizes
                // to show what is there. Any exception here is swallowed, so the diagnostics never
                // stop the patch check below.
                try {
                    File parent = main.getParentFile();
                    if (parent.exists() && parent.isDirectory()) {
                        File[] files = parent.listFiles();
                        if (null != files) {
                            for (File file : files) {
                                Logger.error(
                                        TAG,
                                        "=> expansion available files "
                                                + file.getName()
                                                + " - "
                                                + file.length());
                            }
                        }
                    } else {
                        Logger.error(TAG,
                                "=> path not exist: "
                                        + parent);
                    }
                } catch (Exception e) {
                }
            }
        }

        if (patchVersion > 0) {
            String fileName = expansionDir + File.separator + "patch."
                    + patchVersion + "." + packageName + ".obb";
            File main = new File(fileName);
            Logger.debug(TAG, "Check expansion " + main + " "
                    + main.isFile());
            if (main.isFile()) {
                expansions.add(fileName);
            }
        }
    }

    /**
     * expansionType names the destination: PRINCIPAL moves the main file from the secondary folder
     * into the standard one, and SECONDARY does the reverse; patch files stay where they are.
     * Nothing happens when storage is unmounted or there is no distinct secondary folder. A copy
     * failure reaches the caller as IOException.
     */
    public static void moveExpansions(Context context, int mainVersion,
            int patchVersion, String packageName, ExpansionType expansionType)
            throws IOException {

        String pkgName = context.getPackageName();
        if (packageName != null)
            pkgName = packageName;

        if (isStorageMounted()) {
            File folderP = getExpansionDir(context, pkgName,
                    ExpansionType.PRINCIPAL);
            File folderS = getExpansionDir(context, pkgName,
                    ExpansionType.SECONDARY);

            if (folderS == null)
                return;

            if (!folderP.exists() && !folderS.exists()) {
                Logger.error(TAG, "File " + folderP + " or " + folderS
                        + " not found");
            } else {
                // This toast appears before copying starts; copyFile then adds a progress toast
                // per chunk.
                Toaster.showInfoRes(context, ExpansionRes.expansionMove);
                File folderF, folderT;
                switch (expansionType) {
                case PRINCIPAL:
                    folderF = folderS;
                    folderT = folderP;
                    moveExpansionFile(context, mainVersion, patchVersion,
                            pkgName, folderF, folderT);
                    break;
                case SECONDARY:
                    folderF = folderP;
                    folderT = folderS;
                    moveExpansionFile(context, mainVersion, patchVersion,
                            pkgName, folderF, folderT);
                    break;
                }
            }
        }
    }

    /**
     * Moves only the main file, by copy then delete, so both files exist during the copy and the
     * source is removed only after copyFile returns normally.
     */
    private static boolean moveExpansionFile(Context context, int mainVersion,
            int patchVersion, String packageName, File folderFrom, File folderTo)
            throws IOException {
        Logger.debug(TAG, "ask move from " + folderFrom + " to "
                + folderTo);
        String fileFrom, fileTo;
        if (mainVersion > 0) {
            fileFrom = folderFrom + File.separator + "main." + mainVersion
                    + "." + packageName + ".obb";
            fileTo = folderTo + File.separator + "main." + mainVersion + "."
                    + packageName + ".obb";

            // Paths equal apart from case are taken to be the same file, and nothing is moved.
            if (fileFrom.equalsIgnoreCase(fileTo))
                return false;

            File from = new File(fileFrom);

            if (from.isFile()) {
                File to = new File(fileTo);
                // Creates the destination folder chain first, since the target folder need not
                // exist yet.
                to.getParentFile().mkdirs();
                Logger.debug(TAG, "Move " + from + " to "
                        + to);
                try {
                    copyFile(context, from, to);
                    Logger.debug(TAG, "Move done. Deleting "
                            + from);
                } catch (IOException e) {
                    Logger.errorWithThrowable(TAG, "Unable to move"
                            + from + " to " + to, e);
                    // Removes the partial copy so that a failed move leaves only the source, then
                    // rethrows.
                    to.delete();
                    throw e;
                }
                from.delete();
            } else {
                Logger.debug(TAG, from + " not found ");
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the folder kind that holds the main file, preferring PRINCIPAL when both do. Null
     * means storage is unmounted, neither folder exists, the file is in neither, or mainVersion is
     * zero or less. Without a distinct secondary folder, the fallback makes both checks look at
     * the standard folder, so SECONDARY cannot be returned.
     */
    public static ExpansionType findExpansionType(Context context,
            int mainVersion, int patchVersion, String packageName) {

        String pkgName = context.getPackageName();
        if (packageName != null)
            pkgName = packageName;

        if (isStorageMounted()) {
            File folderP = getExpansionDir(context, pkgName,
                    ExpansionType.PRINCIPAL);
            File folderS = getExpansionDir(context, pkgName,
                    ExpansionType.SECONDARY);

            if (folderS == null)
                folderS = folderP;

            if (!folderP.exists() && !folderS.exists()) {
                Logger.error(TAG, "File " + folderP + " or " + folderS
                        + " not found");
            } else {
                if (hasExpansionFile(mainVersion, patchVersion, pkgName,
                        folderP)) {
                    return ExpansionType.PRINCIPAL;
                } else if (hasExpansionFile(mainVersion, patchVersion, pkgName,
                        folderS)) {
                    return ExpansionType.SECONDARY;
                }

            }

        }

        return null;
    }

}
