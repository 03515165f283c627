/*
 * Ids of the views in the toast layout that Toaster fills with icon, message and trace.
 */
package app.res;

public final class ToastViewIds {

    public static final int iconView = R.id.iconView;

    public static final int messageView = R.id.messageView;

    public static final int stackView = R.id.stackView;
}
