package com.valvovia.graphview.series;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.valvovia.graphview.GraphView;

/**
 * Data drawn on a GraphView. The lowest and highest values set the graph's viewport.
 */
public interface Series<E extends DataPointInterface> {
    int getColor();

    String getTitle();

    double getLowestValueX();

    double getHighestValueX();

    double getLowestValueY();

    double getHighestValueY();

    /** Draws the series into content, the area inside the graph's labels. */
    void draw(GraphView graphView, Canvas canvas, RectF content);
}
