/*
 * Robolectric tests of ApkExpansion over real files in a shadowed external storage. Before each
 * test, storage is mounted and an obb folder named after the package exists; helpers write zip
 * files there and read one line of an entry back. One test checks the listed paths, the
 * patch-over-main lookup and the detected location, also with read-only storage. The other moves a
 * main file to an added secondary storage and checks the copy and the toasts shown.
 */
package app.expansion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import app.res.R;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkExpansionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File obb;

    @Before
    public void mount() {
        // The mounted state is set first, so the expansion code sees writable storage before the
        // folder is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
        obb.mkdirs();
    }

    /**
     * Arguments alternate name and content, e.g. ("a.txt", "main") writes one entry a.txt that
     * holds main.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = new File(obb, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes());
            }
        }
        return file;
    }

    private static String read(ZipResourceFile zip, String entry) throws Exception {
        // Only the first line is read, which is enough for the one-word contents that zip writes.
        return new Scanner(zip.getInputStream(entry)).nextLine();
    }

    @Test
    public void pathsAndZipWithThePatchOverridingTheMain() throws Exception {
        // Names follow main.<version>.<package>.obb and patch.<version>.<package>.obb, here with
        // main version 1 and patch version 2.
        File main = zip("main.1." + context.getPackageName() + ".obb", "a.txt", "main", "b.txt", "main-b");
        File patch = zip("patch.2." + context.getPackageName() + ".obb", "a.txt", "patch");

        // Paths come back with main first and then patch.
        assertArrayEquals(new String[] {main.getPath(), patch.getPath()},
                ApkExpansion.getExpansionPaths(context, 1, 2, null));
        ZipResourceFile zip = ApkExpansion.getExpansionZipFile(context, 1, 2, null);
        // a.txt is in both files and the patch copy wins; b.txt is only in main and is still
        // found.
        assertEquals("patch", read(zip, "a.txt"));
        assertEquals("main-b", read(zip, "b.txt"));
        assertEquals(ApkExpansion.ExpansionType.PRINCIPAL, ApkExpansion.findExpansionType(context, 1, 2, null));
        // No file has main version 9, so no location is found and null comes back.
        assertEquals(null, ApkExpansion.findExpansionType(context, 9, 0, null));

        // Read-only storage must still give the same paths and location.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertArrayEquals(new String[] {main.getPath(), patch.getPath()},
                ApkExpansion.getExpansionPaths(context, 1, 2, null));
        assertEquals(ApkExpansion.ExpansionType.PRINCIPAL, ApkExpansion.findExpansionType(context, 1, 2, null));
    }

    @Test
    public void moveToTheSecondaryFolder() throws Exception {
        File main = new File(obb, "main.3." + context.getPackageName() + ".obb");
        try (RandomAccessFile file = new RandomAccessFile(main, "rw")) {
            // A sparse file of 1536 × 1024 = 1,572,864 bytes gives the move a size to copy and
            // report.
            file.setLength(1536 * 1024);
        }
        // addExternalDir adds a second external root, whose obb folder is the move target.
        File sd2 = ShadowEnvironment.addExternalDir("sd2");
        File secondary = new File(sd2, "Android/obb/" + context.getPackageName());
        secondary.mkdirs();

        // Only a main file exists for version 3, so only that file is moved.
        ApkExpansion.moveExpansions(context, 3, 0, null, ApkExpansion.ExpansionType.SECONDARY);

        assertFalse(main.exists());
        // The moved file keeps its full length and nothing is left in the primary folder.
        assertEquals(1536 * 1024, new File(secondary, main.getName()).length());
        assertEquals(ApkExpansion.ExpansionType.SECONDARY, ApkExpansion.findExpansionType(context, 3, 0, null));
        // Toasts are posted to the main looper, so it is run before they are collected.
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            shown.add(((TextView) toast.getView().findViewById(R.id.messageView)).getText().toString());
        }
        assertEquals(context.getString(ExpansionRes.expansionMove), shown.get(0));
        // The first toast announces the move, and the last must read exactly "1 mo / 1" for this
        // file size.
        assertEquals("1 mo / 1", shown.get(shown.size() - 1));
    }
}
