/*
 * Stand-in for the APK expansion zip library, which no registry here serves: the given zip
 * files read as one tree, entries of later files overriding those of earlier ones.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final Map<String, ZipFile> owners = new HashMap<String, ZipFile>();

    void addPatchFile(String path) throws IOException {
        ZipFile zip = new ZipFile(path);
        for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
            owners.put(entry.getName(), zip);
        }
    }

    /** The entry's content, or null when no file holds it. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipFile zip = owners.get(assetPath);
        return zip == null ? null : zip.getInputStream(zip.getEntry(assetPath));
    }
}
