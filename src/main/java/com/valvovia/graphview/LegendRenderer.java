package com.valvovia.graphview;

import com.valvovia.graphview.series.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend of a graph: the series it lists.
 */
public class LegendRenderer {

    private final GraphView mGraphView;

    public LegendRenderer(GraphView graphView) {
        mGraphView = graphView;
    }

    protected List<Series> getAllSeries() {
        return new ArrayList<Series>(mGraphView.getSeries());
    }
}
