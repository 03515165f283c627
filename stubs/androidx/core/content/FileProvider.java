/*
 * Stand-in for androidx.core's FileProvider, which no registry here serves: only the URI
 * helper this project calls. The app that shares files declares the provider itself.
 */
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    /** A content URI for the file under the given authority. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike FileProvider, which maps the file through its configured path roots and throws
        // for files outside them, this puts the raw absolute path in the URI.
        return new Uri.Builder().scheme("content").authority(authority)
                .path(file.getAbsolutePath()).build();
    }
}
