package com.valvovia.graphview;

/**
 * Interface for a label formatter
 */
public interface LabelFormatter {
    void setViewport(Viewport viewport);
    /**
     * isValueX is true for X-axis labels and false for Y-axis labels.
     */
    String formatLabel(double value, boolean isValueX);
}
