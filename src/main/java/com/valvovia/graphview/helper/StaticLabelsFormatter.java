/*
 * Gives the x axis fixed text labels by mapping each x value proportionally onto the label array.
 * y values, or a missing or empty array, fall back to a default numeric formatter that shares the
 * same viewport.
 */
package com.valvovia.graphview.helper;

import com.valvovia.graphview.DefaultLabelFormatter;
import com.valvovia.graphview.GraphView;
import com.valvovia.graphview.LabelFormatter;
import com.valvovia.graphview.Viewport;

/**
 * Fixed x labels, spread evenly from the lowest to the highest x; y labels stay numbers.
 */
public class StaticLabelsFormatter implements LabelFormatter {

    private final GraphView mGraphView;
    private final LabelFormatter mDynamicLabelFormatter = new DefaultLabelFormatter();
    private String[] mHorizontalLabels;
    private Viewport mViewport;

    public StaticLabelsFormatter(GraphView graphView) {
        mGraphView = graphView;
        // The viewport is taken from the graph now, so formatLabel works even before setViewport
        // is called.
        mViewport = graphView.getViewport();
        mDynamicLabelFormatter.setViewport(mViewport);
    }

    public void setHorizontalLabels(String[] horizontalLabels) {
        mHorizontalLabels = horizontalLabels;
        mGraphView.invalidate();
    }

    @Override
    public void setViewport(Viewport viewport) {
        mViewport = viewport;
        mDynamicLabelFormatter.setViewport(viewport);
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        // y values always stay numeric. x values also stay numeric until a non-empty label array
        // is set.
        if (!isValueX || mHorizontalLabels == null || mHorizontalLabels.length == 0) {
            return mDynamicLabelFormatter.formatLabel(value, isValueX);
        }
        double minX = mViewport.getMinX(false);
        double range = mViewport.getMaxX(false) - minX;
        // For 3 labels, minX 0 and maxX 6, the value 3 gives round(3 / 6 * 2) = 1, so it maps to
        // the middle label. A zero range, meaning a single x, always maps to index 0.
        int index = range == 0 ? 0 : (int) Math.round((value - minX) / range * (mHorizontalLabels.length - 1));
        // Clamping keeps values outside the x range, or label arrays shorter than the slot count,
        // from indexing out of bounds.
        return mHorizontalLabels[Math.max(0, Math.min(index, mHorizontalLabels.length - 1))];
    }
}
