/*
 * String resource ids for the list screen's import confirmation, storage warning, export choice
 * and info dialogs, each copied from R.string.
 */
package lib.common.entities;

import app.res.R;

/**
 * Strings of the list screen's import and export dialogs.
 */
public final class AppStrings {

    public static final int importConfirmMessage = R.string.import_confirm_message;

    public static final int importPositiveButton = R.string.import_positive_button;

    public static final int importNegativeButton = R.string.import_negative_button;

    public static final int storageUnavailableTitle = R.string.storage_unavailable_title;

    public static final int storageUnavailableMessage = R.string.storage_unavailable_message;

    /**
     * One string for each field separator offered on export (semicolon, comma and tab), with
     * exportTitle heading that choice.
     */
    public static final int exportSemicolon = R.string.export_semicolon;

    public static final int exportComma = R.string.export_comma;

    public static final int exportTabs = R.string.export_tabs;

    public static final int exportTitle = R.string.export_title;

    public static final int infoTitle = R.string.info_title;
}
