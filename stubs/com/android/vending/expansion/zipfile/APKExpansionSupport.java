/*
 * Stand-in for the APK expansion zip library, which no registry here serves: opens the
 * expansion files as one ZipResourceFile.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;

public class APKExpansionSupport {

    public static ZipResourceFile getResourceZipFile(String[] expansionFiles) throws IOException {
        ZipResourceFile file = new ZipResourceFile();
        for (String path : expansionFiles) {
            file.addPatchFile(path);
        }
        return file;
    }
}
