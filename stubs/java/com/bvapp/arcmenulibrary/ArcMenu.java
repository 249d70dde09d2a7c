// Stand-in for the menu of the Floating-ArcMenu library (com.bvapp.arcmenulibrary.ArcMenu): a main
// button that opens and closes a column of item buttons with tooltips. An item tap closes the menu and
// hands the item's own view to its listener; the menu's click listener hears each main-button tap.
package com.bvapp.arcmenulibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bvapp.arcmenulibrary.widget.FloatingActionButton;

public class ArcMenu extends LinearLayout {

    private final LinearLayout items;
    private final FloatingActionButton mainButton;
    private OnClickListener onMainClick;
    private boolean showTooltip;
    private int toolTipBackColor = Color.WHITE;
    private int toolTipTextColor = Color.BLACK;
    private int toolTipTextSize = 12;
    private float toolTipCorner;
    private float toolTipPadding;
    private int childSize = LayoutParams.WRAP_CONTENT;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setGravity(Gravity.END);
        items.setVisibility(GONE);
        addView(items);
        mainButton = new FloatingActionButton(context);
        mainButton.setIcon(android.R.drawable.ic_input_add);
        mainButton.setOnClickListener(v -> performClick());
        addView(mainButton, new LayoutParams(mainButton.getIntrinsicHeight(), mainButton.getIntrinsicHeight()));
    }

    /** Kept for the main button; the menu's own area takes no taps. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        onMainClick = listener;
    }

    /** A main-button tap: opens or closes the items, then tells the listener. */
    @Override
    public boolean performClick() {
        items.setVisibility(isOpen() ? GONE : VISIBLE);
        if (onMainClick != null) {
            onMainClick.onClick(this);
        }
        return true;
    }

    public boolean isOpen() {
        return items.getVisibility() == VISIBLE;
    }

    public void addItem(final View item, String tooltip, final OnClickListener listener) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        if (showTooltip) {
            TextView label = new TextView(getContext());
            label.setText(tooltip);
            label.setTextColor(toolTipTextColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, toolTipTextSize);
            int padding = dp(toolTipPadding);
            label.setPadding(padding, padding, padding, padding);
            GradientDrawable back = new GradientDrawable();
            back.setColor(toolTipBackColor);
            back.setCornerRadius(dp(toolTipCorner));
            label.setBackground(back);
            row.addView(label);
        }
        item.setOnClickListener(v -> {
            items.setVisibility(GONE);
            listener.onClick(v);
        });
        row.addView(item, new LayoutParams(childSize, childSize));
        items.addView(row);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void showTooltip(boolean show) {
        showTooltip = show;
    }

    public void setToolTipBackColor(int color) {
        toolTipBackColor = color;
    }

    public void setToolTipTextColor(int color) {
        toolTipTextColor = color;
    }

    public void setToolTipTextSize(int sizeSp) {
        toolTipTextSize = sizeSp;
    }

    public void setToolTipCorner(float cornerDp) {
        toolTipCorner = cornerDp;
    }

    public void setToolTipPadding(float paddingDp) {
        toolTipPadding = paddingDp;
    }

    public void setIconSize(int size) {
        mainButton.setSize(size);
        mainButton.setLayoutParams(new LayoutParams(mainButton.getIntrinsicHeight(), mainButton.getIntrinsicHeight()));
    }

    public void setChildSize(int sizePx) {
        childSize = sizePx;
    }

    /** The stand-in opens and closes without animation. */
    public void setAnim(int durationOut, int durationIn, int directionOut, int directionIn,
                        int interpolatorOut, int interpolatorIn) {
    }
}
