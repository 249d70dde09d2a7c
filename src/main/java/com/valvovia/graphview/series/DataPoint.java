/*
 * Holds an immutable pair of x and y values. Both are set once in the constructor and are returned
 * unchanged by the two getters.
 */
package com.valvovia.graphview.series;

public class DataPoint implements DataPointInterface {
    private final double x;
    private final double y;

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
