// Stand-in for the floating action button of the Floating-ArcMenu library
// (com.bvapp.arcmenulibrary.widget.FloatingActionButton): a round icon button.
package com.bvapp.arcmenulibrary.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private int size = SIZE_NORMAL;

    public FloatingActionButton(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        setBackgroundColor(0xFFFFFFFF);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setIcon(int drawableResource) {
        setImageResource(drawableResource);
    }

    /** The fill of the round button. */
    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }

    /** Diameter in pixels: 40dp mini, 56dp normal. */
    public int getIntrinsicHeight() {
        return Math.round((size == SIZE_MINI ? 40 : 56) * getResources().getDisplayMetrics().density);
    }
}
