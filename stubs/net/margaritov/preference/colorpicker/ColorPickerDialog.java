/*
 * Stand-in for the colour picker library's ColorPickerDialog, which no registry here serves: a
 * dialog with a slider per channel (alpha only when asked for) and a preview; OK hands the chosen
 * colour to the listener.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final String[] channels = {"A", "R", "G", "B"};
    private final SeekBar[] sliders = new SeekBar[4];
    private final View preview;
    private OnColorChangedListener listener;

    /**
     * This stub builds one seek bar per channel instead of the library's picker view with a
     * saturation/value square and a hue bar.
     */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        int[] values = {Color.alpha(initialColor), Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < 4; i++) {
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setProgress(values[i]);
            sliders[i].setTag(channels[i]);
            sliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(getColor());
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(sliders[i]);
        }
        setAlphaSliderVisible(false);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorChanged(getColor());
                }
                dismiss();
            }
        });
        layout.addView(ok);
        preview.setBackgroundColor(getColor());
        setContentView(layout);
    }

    private int getColor() {
        int alpha = sliders[0].getVisibility() == View.VISIBLE ? sliders[0].getProgress() : 255;
        return Color.argb(alpha, sliders[1].getProgress(), sliders[2].getProgress(), sliders[3].getProgress());
    }

    public void setAlphaSliderVisible(boolean alphaSliderVisible) {
        sliders[0].setVisibility(alphaSliderVisible ? View.VISIBLE : View.GONE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }
}
