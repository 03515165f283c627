/*
 * Drawable resource ids of the icons that Toaster shows for error, info, success and warning
 * toasts.
 */
package app.res;

public final class IconRes {

    public static final int errorIcon = R.drawable.app_icon_error;

    public static final int infoIcon = R.drawable.app_icon_info;

    public static final int successIcon = R.drawable.app_icon_success;

    public static final int warningIcon = R.drawable.app_icon_warning;
}
