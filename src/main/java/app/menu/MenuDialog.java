/*
 * Shows a single-choice list dialog over a MenuAdapter and reports either the tapped row or the
 * optional bottom button to a MenuActionListener, dismissing the dialog before each callback.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.LayoutIds;
import app.ViewIds;

public class MenuDialog {
    public static interface MenuActionListener {
        /**
         * On menu item click.
         *
         * @param item
         *            the item
         */
        public void onMenuItemClick(MenuItem2 item);

        /**
         * Called only when the dialog was built with a non-zero positiveButton, since otherwise
         * the button is hidden.
         */
        public void onMenuButtonClick();

    }

    public static void showMenuDialog(Context context, int titleRes, final MenuAdapter adapter,
            int positiveButton, final MenuActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRes);
        View content = LayoutInflater.from(context).inflate(LayoutIds.dialogList, null, false);
        ListView lv = content.findViewById(ViewIds.list);
        lv.setAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        builder.setView(content);
        // The dialog must exist before the click listeners are set, because both handlers dismiss
        // this instance.
        final AlertDialog dialog = builder.show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // getItem returns the adapter's MenuItem2 at that position, so the cast holds for
                // a MenuAdapter.
                listener.onMenuItemClick((MenuItem2) adapter.getItem(position));
            }
        });

        Button button = content.findViewById(ViewIds.button);
        // Zero means no button; any other value is used as the button's text resource.
        if (positiveButton != 0) {
            button.setText(positiveButton);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onMenuButtonClick();
                }
            });
        } else
            button.setVisibility(View.GONE);
    }
}
