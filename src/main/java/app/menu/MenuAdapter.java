package app.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.LayoutIds;
import app.ViewIds;

/**
 * The Class MenuAdapter.
 */
public class MenuAdapter extends BaseAdapter {

    /** The items. */
    private final ArrayList<MenuItem2> items;

    /** The context. */
    private final Context context;

    /** The display mode. */
    private final DisplayMode displayMode;

    /** The text size. */
    private int textSize;

    /** The layout res id. */
    private int layoutResId;

    /** The spinner. */
    private Spinner spinner;

    /** The icon. */
    private ImageView iconView;

    /** The title. */
    private TextView titleView;

    /** The subtitle. */
    private TextView subtitleView;

    /** The default text colors. */
    ColorStateList defaultTextColors;

    /** The primary bar. */
    private View primaryBar;

    /** The selected bar. */
    private View secondaryBar;

    /** The actions layout. */
    private LinearLayout actionsLayout;

    /** The item selected listener. */
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    /** The default background. */
    private Drawable defaultBackground;

    /** The background saved. */
    private boolean backgroundSaved = false;

    /**
     * Instantiates a new menu adapter with a default layout used in the line representation of the element.
     *
     * @param context the context
     * @param items the items
     * @param displayMode the display mode
     */
    public MenuAdapter(Context context, ArrayList<MenuItem2> items, DisplayMode displayMode) {
        this(context, items, displayMode, 0, LayoutIds.menuItem);
    }

    /**
     * Instantiates a new menu adapter.
     *
     * @param context the ctx
     * @param items the items
     * @param displayMode the display mode
     * @param textSize the text size
     * @param layoutResId the layout res id
     */
    public MenuAdapter(Context context, ArrayList<MenuItem2> items, DisplayMode displayMode, int textSize, int layoutResId) {
        super();
        this.items = items;
        this.context = context;
        this.displayMode = displayMode;
        this.textSize = textSize;
        this.layoutResId = layoutResId;
    }

    /**
     * Update view.
     *
     * @param item the item
     * @param layout the layout
     * @param forceNoImg the force no img
     * @param forceNoTxt the force no txt
     * @param barItem the bar item
     * @return the view
     */
    public View bindView(MenuItem2 item, View layout, boolean forceNoImg, boolean forceNoTxt, boolean barItem) {

        // The first bound layout's background is kept once and restored on later items, including
        // recycled views.
        if (!backgroundSaved) {
            backgroundSaved = true;
            defaultBackground = layout.getBackground();
        }
        // Integer.MAX_VALUE is the marker for no custom color.
        if (item.getBackgroundColor() != Integer.MAX_VALUE)
            layout.setBackgroundColor(item.getBackgroundColor());
        else
            layout.setBackgroundDrawable(defaultBackground);

        // The subviews are looked up again on every bind, because the layout may be a recycled
        // row.
        primaryBar = layout.findViewById(ViewIds.primaryBar);
        secondaryBar = layout.findViewById(ViewIds.secondaryBar);
        iconView = layout.findViewById(ViewIds.icon);

        titleView = layout.findViewById(ViewIds.title);
        // Zero or below keeps the sizes from the layout; the title uses dip while the subtitle
        // uses sp.
        if (textSize > 0)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        subtitleView = layout.findViewById(ViewIds.subtitle);
        if (textSize > 0)
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        spinner = layout.findViewById(ViewIds.spinner);
        actionsLayout = layout.findViewById(ViewIds.actions);

        // check mode
        if (item.isCheckable()) {
            if (barItem) {
                // item shown on the bar
                secondaryBar.setVisibility(View.VISIBLE);
                primaryBar.setVisibility(View.GONE);
            } else {
                // item shown in the list
                primaryBar.setVisibility(View.VISIBLE);
                secondaryBar.setVisibility(View.GONE);
            }

        } else {
            if (barItem) {
                primaryBar.setVisibility(View.VISIBLE);
                secondaryBar.setVisibility(View.GONE);
            } else {
                primaryBar.setVisibility(View.GONE);
                secondaryBar.setVisibility(View.GONE);
            }
        }

        // setAdapter
        MenuAdapter adapter = item.getAdapter();
        // The adapter and listener are cleared so a recycled spinner does not keep the previous
        // item's menu.
        if (adapter == null) {
            spinner.setVisibility(View.GONE);
            spinner.setAdapter(null);
            spinner.setOnItemSelectedListener(null);
        } else {
            // set the item's adapter on the spinner
            spinner.setVisibility(View.VISIBLE);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(adapter.getItemSelectedListener());
        }

        // action if supported
        if (actionsLayout != null) {
            if (item.getActions() != null) {
                // only the first action is used
                actionsLayout.setVisibility(View.VISIBLE);
                actionsLayout.removeAllViews();
                MenuAction[] actions = item.getActions();
                if (actions.length > 0) {
                    final MenuAction menuAction = actions[0];
                    ImageButton button = new ImageButton(context);
                    button.setImageResource(menuAction.getIconRes());
                    actionsLayout.addView(button);
                }
            } else
                actionsLayout.setVisibility(View.GONE);
        }

        // image
        final int resId = item.getIconRes() != 0 ? item.getIconRes() : android.R.color.transparent;
        // The transparent image is set as well, so a hidden icon does not keep the last bitmap.
        if (forceNoImg) {
            iconView.setVisibility(View.GONE);
            iconView.setImageResource(android.R.color.transparent);
        } else {
            Bitmap icon = item.getIcon();
            if (icon == null)
                iconView.setImageResource(resId);
            else
                iconView.setImageBitmap(icon);

            int badge = item.getBadge();
            // The filter is reset explicitly, because otherwise a recycled view would keep the
            // previous tint.
            if (badge == 0) {
                iconView.setColorFilter(null);
            } else {
                // The badge multiplies each channel, with nothing added.
                iconView.setColorFilter(new LightingColorFilter(badge, 0x00000000));
            }
            // The icon click listener is also put on both bars, so the whole selection area reacts
            // the same way.
            if (item.getIconClickListener() != null) {
                iconView.setOnClickListener(item.getIconClickListener());
                primaryBar.setOnClickListener(item.getIconClickListener());
                secondaryBar.setOnClickListener(item.getIconClickListener());
            } else {
                // setOnClickListener(null) does not make a view unclickable, so clickable is
                // turned off too.
                iconView.setOnClickListener(null);
                iconView.setClickable(false);
                primaryBar.setOnClickListener(null);
                primaryBar.setClickable(false);
                secondaryBar.setOnClickListener(null);
                secondaryBar.setClickable(false);
            }
        }
        // title
        if (forceNoTxt) {
            titleView.setVisibility(View.GONE);
            titleView.setText("");
            // The subtitle is optional in the layout, so every use is null-checked.
            if (subtitleView != null)
                subtitleView.setVisibility(View.GONE);
        } else {
            titleView.setText(item.getLabel());
            if (item.getTextClickListener() != null)
                titleView.setOnClickListener(item.getTextClickListener());
            else {
                titleView.setOnClickListener(null);
                titleView.setClickable(false);
            }
            if (item.getTitle() != null) {
                if (subtitleView != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(item.getTitle());
                }
            } else {
                if (subtitleView != null)
                    subtitleView.setVisibility(View.GONE);
            }
        }
        // The first title's colors are kept once, so items with color 0 get the layout's colors
        // back.
        if (defaultTextColors == null)
            defaultTextColors = titleView.getTextColors();
        if (item.getTextColor() != 0)
            titleView.setTextColor(item.getTextColor());
        else
            titleView.setTextColor(defaultTextColors);

        // tag to the layout
        layout.setTag(item);
        return layout;
    }

    /**
     * Gets the item selected listener.
     *
     * @return the item selected listener
     */
    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return itemSelectedListener;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount() */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Gets the drop down view.
     *
     * @param position
     *            the position
     * @param convertView
     *            the convert view
     * @param parent
     *            the parent
     * @return the drop down view
     * @see android.widget.BaseAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Drop-down rows use their own layout, unlike getView, which uses the configured one.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutIds.menuSpinnerItem, null);
        } else {
            view = convertView;
        }
        // Only the ONBAR_AND_LIST modes hide image or text in the drop-down; the plain modes show
        // both.
        boolean noImg = displayMode == DisplayMode.TXT_ONBAR_AND_LIST;
        boolean noTxt = displayMode == DisplayMode.ICON_ONBAR_AND_LIST;
        bindView(items.get(position), view, noImg, noTxt, false);
        return view;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int) */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int) */
    @Override
    public long getItemId(int position) {
        final MenuItem2 item = items.get(position);
        // The list may hold null entries; those report -1 as their id.
        if (item == null)
            return -1;
        return item.getId();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
        } else {
            view = convertView;
        }
        // In the list view the plain and ONBAR_AND_LIST modes both hide the image or text.
        boolean noImg = displayMode == DisplayMode.TXT || displayMode == DisplayMode.TXT_ONBAR_AND_LIST;
        boolean noTxt = displayMode == DisplayMode.ICON || displayMode == DisplayMode.ICON_ONBAR_AND_LIST;
        bindView(items.get(position), view, noImg, noTxt, false);
        return view;
    }
}
