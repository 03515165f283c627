/*
 * Shows custom toasts with an icon and text colour set by level, and can be called from any
 * thread. Every public show method ends in makeToast. It first echoes the level and message, plus
 * any stack trace, to standard error, then posts the rest to the main looper. There the layout is
 * inflated, icon and colour are set from the level, and up to five stack frames are shown when a
 * throwable is given before the toast is displayed. Any failure in that step is printed rather
 * than thrown.
 */
package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.IconRes;
import app.res.ToastRes;
import app.res.ToastViewIds;

public class Toaster {

    /**
     * ERROR and WARNING both use red text and differ only in icon; INFO is white and SUCCESS
     * green.
     */
    private static enum ToastLevel {
        ERROR, WARNING, INFO, SUCCESS
    }

    /**
     * Formats at most the first five frames, each as ' at method(File:line)' followed by a
     * newline; a null throwable gives an empty string.
     */
    public static String stackTraceToString(Throwable e) {
        if (null != e) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < e.getStackTrace().length && i < 5; i++) {
                StackTraceElement t = e.getStackTrace()[i];
                sb.append(" at ");
                sb.append(t.getMethodName());
                sb.append("(");
                sb.append(t.getFileName());
                sb.append(":");
                sb.append(t.getLineNumber());
                sb.append(")");
                sb.append("\n");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Shows the string resource at error level with the given duration, not at info level.
     */
    public static void showResToast(final Context context, int rid, int duration) {
        showErrorFor(context, context.getText(rid).toString(), duration);
    }

    public static void showError(Context context, String message) {
        showToast(context, message, ToastLevel.ERROR, Toast.LENGTH_LONG);
    }

    public static void showErrorFor(Context context, String message, int duration) {
        showToast(context, message, ToastLevel.ERROR, duration);
    }

    public static void showErrorWithTrace(Context context, String message, Throwable throwable) {
        makeToast(context, message, ToastLevel.ERROR, throwable, Toast.LENGTH_LONG);
    }

    /**
     * Resolves the string on the calling thread and shows it at info level for Toast.LENGTH_LONG.
     */
    public static void showInfoRes(Context context, int rid) {
        showInfo(context, context.getText(rid).toString());
    }

    public static void showInfo(Context context, String message) {
        showToast(context, message, ToastLevel.INFO, Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, String message, ToastLevel level,
            final int duration) {
        makeToast(context, message, level, null, duration);
    }

    /**
     * The standard-error echo happens at once on the calling thread, while the toast is built
     * later on the main thread; the parameters are final so the Runnable can capture them.
     */
    private static void makeToast(final Context context, final String message,
            final ToastLevel level, final Throwable throwable, final int duration) {
        System.err.println(level + " " + message);
        if (throwable != null)
            throwable.printStackTrace();
        (new Handler(Looper.getMainLooper())).post(new Runnable() {

            @Override
            public void run() {
                // All view work sits inside this try, so a missing view id or an unusable context
                // only prints a stack trace instead of crashing the main thread.
                try {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = inflater.inflate(ToastRes.toastLayout, null,
                            false);
                    ImageView iconView = v
                            .findViewById(ToastViewIds.iconView);
                    TextView messageView = v
                            .findViewById(ToastViewIds.messageView);

                    switch (level) {
                    case ERROR:
                        messageView.setTextColor(Color.RED);
                        iconView.setImageResource(IconRes.errorIcon);
                        break;
                    case WARNING:
                        messageView.setTextColor(Color.RED);
                        iconView.setImageResource(IconRes.warningIcon);
                        break;
                    case INFO:
                        messageView.setTextColor(Color.WHITE);
                        iconView.setImageResource(IconRes.infoIcon);
                        break;
                    case SUCCESS:
                        messageView.setTextColor(Color.GREEN);
                        iconView.setImageResource(IconRes.successIcon);
                        break;
                    default:
                        messageView.setTextColor(Color.WHITE);
                        break;
                    }
                    messageView.setText(message);

                    TextView stackTrace = v
                            .findViewById(ToastViewIds.stackView);

                    // With no throwable the trace view is GONE, so it takes no space in the
                    // layout.
                    if (throwable != null) {
                        stackTrace.setTextColor(Color.WHITE);
                        stackTrace.setText(Toaster.stackTraceToString(throwable));
                        stackTrace.setVisibility(View.VISIBLE);
                    } else {
                        stackTrace.setVisibility(View.GONE);
                    }

                    Toast t = new Toast(context);
                    // Centred on screen, then shifted 15 pixels right and 15 down.
                    t.setGravity(Gravity.CENTER, 15, 15);
                    t.setDuration(duration);
                    t.setView(v);
                    t.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
