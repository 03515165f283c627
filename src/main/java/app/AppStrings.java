package app;

import app.res.R;

/**
 * String ids shown by the storage and log sharing utilities.
 */
public final class AppStrings {

    /**
     * Toast text when no activity can take the log share intent.
     */
    public static final int shareError = R.string.share_error;

    public static final int storageNotWritable = R.string.storage_not_writable;

    /**
     * Dialog message when the log folder cannot be listed.
     */
    public static final int noLogsFound = R.string.no_logs_found;

    public static final int logFolders = R.string.log_folders;

    public static final int logFiles = R.string.log_files;
}
