/*
 * Stand-in for androidx.appcompat's AlertDialog, which no registry here serves: the calls this
 * project makes, under the names its callers use, handed to android.app.AlertDialog.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** Title from a string resource. */
        public Builder l(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** Title text. */
        public Builder m(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** Message from a string resource. */
        public Builder f(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** Message text. */
        public Builder g(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** Positive button. */
        public Builder j(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Negative button. */
        public Builder h(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** Single choice items. */
        public Builder k(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        /** Content view. */
        public Builder n(View view) {
            builder.setView(view);
            return this;
        }

        /** Shows the dialog and returns it. */
        public AlertDialog o() {
            return new AlertDialog(builder.show());
        }
    }
}
