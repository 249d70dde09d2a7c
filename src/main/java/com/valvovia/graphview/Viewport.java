package com.valvovia.graphview;

import android.graphics.RectF;

import com.valvovia.graphview.series.Series;

/**
 * The range the graph shows, taken from its series: x from the lowest to the highest x, each x a
 * slot one unit wide; y from zero (or the lowest y below it) up to the highest y rounded up to
 * four even steps of 1, 2 or 5 times a power of ten.
 */
public class Viewport {

    static final int Y_STEPS = 4;
    private final GraphView mGraphView;

    Viewport(GraphView graphView) {
        mGraphView = graphView;
    }

    /** The range has no other mode: completeRange is ignored. */
    public double getMinX(boolean completeRange) {
        double min = Double.MAX_VALUE;
        for (Series series : mGraphView.getSeries()) {
            min = Math.min(min, series.getLowestValueX());
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    public double getMaxX(boolean completeRange) {
        double max = -Double.MAX_VALUE;
        for (Series series : mGraphView.getSeries()) {
            max = Math.max(max, series.getHighestValueX());
        }
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    public double getMinY(boolean completeRange) {
        double min = 0;
        for (Series series : mGraphView.getSeries()) {
            min = Math.min(min, series.getLowestValueY());
        }
        return min;
    }

    public double getMaxY(boolean completeRange) {
        double max = 0;
        for (Series series : mGraphView.getSeries()) {
            max = Math.max(max, series.getHighestValueY());
        }
        double range = max - getMinY(false);
        if (range <= 0) {
            return getMinY(false) + Y_STEPS;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(range / Y_STEPS)));
        double step = magnitude;
        for (double factor : new double[]{1, 2, 5, 10}) {
            step = factor * magnitude;
            if (step * Y_STEPS >= range) {
                break;
            }
        }
        return getMinY(false) + step * Y_STEPS;
    }

    public float slotWidth(RectF content) {
        return content.width() / (float) (getMaxX(false) - getMinX(false) + 1);
    }

    /** The centre of x's slot. */
    public float toPixelX(double x, RectF content) {
        return content.left + (float) (x - getMinX(false) + 0.5) * slotWidth(content);
    }

    public float toPixelY(double y, RectF content) {
        double minY = getMinY(false);
        return content.bottom - (float) ((y - minY) / (getMaxY(false) - minY)) * content.height();
    }
}
