/*
 * Layout resource id that Toaster inflates as every toast's view.
 */
package app.res;

public final class ToastRes {

    public static final int toastLayout = R.layout.app_res_toast_layout;
}
