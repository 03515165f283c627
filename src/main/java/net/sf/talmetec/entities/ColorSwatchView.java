/*
 * Shows a bound color as a square swatch and opens a color picker with an alpha slider on tap.
 * bind stores the field and sets the value, and the preview is rebuilt on every setValue. Each
 * pick updates the preview and writes the field, then tells either the field's converter or the
 * entity's database about a real change.
 */
package net.sf.talmetec.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import app.toast.Toaster;
import net.margaritov.preference.colorpicker.AlphaPatternDrawable;
import net.margaritov.preference.colorpicker.ColorPickerDialog;
import app.util.ObjectUtils;

public class ColorSwatchView extends ImageView implements Bindable<Integer> {

	private float density = 0;
	private Integer value;
	/**
	 * Set by bind; it must be set before the view is clicked, since the click handler reads its
	 * type.
	 */
	private EntityField binding;
	
	public Integer getValue(Class<?> type) {
		return value;
	}

	@Override
	public void bind(EntityField<Integer> field, Context context, Class<Integer> type, Integer value) {
		binding = field;
		setValue(type, value);
	}

	public void setValue(Class<?> type, Integer value) {
		// Null shows as 0, which is transparent black, so value is never null once set.
		this.value = (value == null) ? 0 : value;
		updatePreview();
	}

	public ColorSwatchView(final Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ColorPickerDialog picker = new ColorPickerDialog(context, getValue(binding.getType()));
				picker.setAlphaSliderVisible(true);
				picker.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
					
					@Override
					public void onColorChanged(int color) {
						setValue(Integer.class, color);
						try {
							Integer newValue = getValue(binding.getType());
							Object oldValue = binding.getValue();
							binding.setValue(newValue);
							// An unchanged pick stops here, so no converter or database notice is
							// sent.
							if(ObjectUtils.equalsNullSafe(oldValue, newValue)) {
								return;
							}
							// A converter takes the change instead of the database; the return
							// skips the database notice.
							if(binding.getMetadata() != null && binding.getMetadata().getConverter() != null) {
								binding.getMetadata().getConverter().valueChanged(oldValue, newValue);
								return;
							}
							if(binding.getEntity().getDatabase() == null) {
								return;
							}
							binding.getEntity().getDatabase().onFieldChanged(binding, oldValue, newValue);
						} catch(Exception ex) {
							Toaster.showErrorWithTrace(context, ex.toString(), ex);
						}
					}
				});
				picker.show();
			}
		});
	}

	@Override
	public void clear() {
		
	}

	@Override
	public boolean isValid() {
		return true;
	}

	private void updatePreview() {
		// The backdrop pattern shows through translucent colors; its square size is 5 scaled by
		// density.
		setBackgroundDrawable(new AlphaPatternDrawable((int) (5 * density)));
		setImageBitmap(getPreviewBitmap());
	}

	private Bitmap getPreviewBitmap() {
		int d = (int) (31 * density);
		int color = value;
		Bitmap bm = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		int width = bm.getWidth();
		int height = bm.getHeight();
		// fill the swatch with the color, leaving a two pixel gray border
		for (int i = 0; i < width; i++) {
			// Starts at i and mirrors each pixel to (j, i), so each unordered pair is visited
			// once; the border test is symmetric, so the mirror gets the same color. With density
			// 2, d is 62 and rows and columns 0, 1, 60 and 61 are gray.
			for (int j = i; j < height; j++) {
				int c = (i > 1 && j > 1 && i < width - 2 && j < height - 2) ? color : Color.GRAY;
				bm.setPixel(i, j, c);
				if (i != j) {
					bm.setPixel(j, i, c);
				}
			}
		}
		return bm;
	}
	@Override
	public void setGravity(int gravity) {
		
	}

	@Override
	public void setHint(int hint) {
		
	}

	@Override
	public void setHint(CharSequence hint) {
		
	}

}
