/*
 * Formats axis labels as plain numbers, keeping one NumberFormat per axis. A formatter given to
 * the constructor is used as is. A missing one is created on that axis's first formatLabel call,
 * with its precision set from the viewport's range at that moment. setViewport must therefore come
 * before the first call for an axis that has no formatter.
 */
package com.valvovia.graphview;

import java.text.NumberFormat;

/**
 * Simple label formatter that showes the raw numbers
 */
public class DefaultLabelFormatter implements LabelFormatter {
    /**
     * Index 0 is the Y formatter and index 1 the X formatter, which is why the constructor stores
     * its arguments in reverse order.
     */
    protected NumberFormat[] mNumberFormatter = new NumberFormat[2];
    protected Viewport mViewport;

    public DefaultLabelFormatter() {

    }

    public DefaultLabelFormatter(NumberFormat numberFormatterX, NumberFormat numberFormatterY) {
        mNumberFormatter[0] = numberFormatterY;
        mNumberFormatter[1] = numberFormatterX;
    }

    public void setViewport(Viewport viewport) {
        mViewport = viewport;
    }

    /**
     * Precision is fixed when the formatter is created and does not follow later viewport changes.
     * Example: an X range of 0 to 50 is under 100, so it gets one fraction digit and 12.345 prints
     * as "12.3". A range of 500 gets none.
     */
    public String formatLabel(double value, boolean isValueX) {
        if (mNumberFormatter[isValueX ? 1 : 0] == null) {
            mNumberFormatter[isValueX ? 1 : 0] = NumberFormat.getNumberInstance();
            double highestvalue = isValueX ? mViewport.getMaxX(false) : mViewport.getMaxY(false);
            double lowestvalue = isValueX ? mViewport.getMinX(false) : mViewport.getMinY(false);
            if (highestvalue - lowestvalue < 0.1d) {
                mNumberFormatter[isValueX ? 1 : 0].setMaximumFractionDigits(6);
            } else if (highestvalue - lowestvalue < 1d) {
                mNumberFormatter[isValueX ? 1 : 0].setMaximumFractionDigits(4);
            } else if (highestvalue - lowestvalue < 20d) {
                mNumberFormatter[isValueX ? 1 : 0].setMaximumFractionDigits(3);
            } else if (highestvalue - lowestvalue < 100d) {
                mNumberFormatter[isValueX ? 1 : 0].setMaximumFractionDigits(1);
            } else {
                mNumberFormatter[isValueX ? 1 : 0].setMaximumFractionDigits(0);
            }
        }

        return mNumberFormatter[isValueX ? 1 : 0].format(value);
    }
}
