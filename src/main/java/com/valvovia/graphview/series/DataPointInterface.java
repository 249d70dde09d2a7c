package com.valvovia.graphview.series;

/**
 * A value of a series: x and y.
 */
public interface DataPointInterface {
    double getX();

    double getY();
}
