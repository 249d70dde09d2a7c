package com.valvovia.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * The row of tabs of BottomBarSlidingTabLayout; draws an indicator along the bottom of the
 * selected tab, in the colours given (used in turn, tab by tab).
 */
class BottomBarSlidingTabStrip extends LinearLayout {

    private static final int INDICATOR_DP = 3;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int[] mIndicatorColors = new int[]{0xFF33B5E5};

    BottomBarSlidingTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        mIndicatorHeight = (int) (INDICATOR_DP * context.getResources().getDisplayMetrics().density);
    }

    void setSelectedIndicatorColors(int... colors) {
        mIndicatorColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                mIndicatorPaint.setColor(mIndicatorColors[i % mIndicatorColors.length]);
                canvas.drawRect(getChildAt(i).getLeft(), getHeight() - mIndicatorHeight,
                        getChildAt(i).getRight(), getHeight(), mIndicatorPaint);
            }
        }
    }
}
