/*
 * Provides a custom chart view. On each draw, the grid renderer first lays out the labels and grid
 * lines and returns the remaining content rectangle, and then every added series paints into that
 * rectangle. The viewport and renderer share this view and read its series list to work out
 * ranges.
 */
package com.valvovia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvovia.graphview.series.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart: its labels and grid (GridLabelRenderer) with the series drawn over them.
 */
public class GraphView extends View {

    private final List<Series> mSeries = new ArrayList<Series>();
    /**
     * Runs as a field initializer, after super() but before the constructor body, so the viewport
     * exists by the time GridLabelRenderer asks for it.
     */
    private final Viewport mViewport = new Viewport(this);
    private final GridLabelRenderer mGridLabelRenderer;

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor because it needs getResources() and getViewport(). Its own
        // constructor hands the viewport to the default label formatter.
        mGridLabelRenderer = new GridLabelRenderer(this);
    }

    public GridLabelRenderer getGridLabelRenderer() {
        return mGridLabelRenderer;
    }

    public Viewport getViewport() {
        return mViewport;
    }

    /**
     * Returns the live list, not a copy, so the viewport and renderer always see the current
     * series.
     */
    List<Series> getSeries() {
        return mSeries;
    }

    public void addSeries(Series series) {
        mSeries.add(series);
        // invalidate() schedules onDraw, which is needed because the viewport range is
        // recalculated from the series on every draw.
        invalidate();
    }

    public void removeAllSeries() {
        mSeries.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid must be drawn first because it returns the content area. The series then paint
        // over it in the order they were added, so later series appear on top.
        RectF content = mGridLabelRenderer.draw(canvas);
        for (Series series : mSeries) {
            series.draw(this, canvas, content);
        }
    }
}
