/*
 * Builds a legend that shows each combination of colour and title only once.
 */
package com.valvovia.graphview;

import android.util.Pair;

import com.valvovia.graphview.series.Series;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UniqueLegendRenderer extends LegendRenderer {

    public UniqueLegendRenderer(GraphView graphView) {
        super(graphView);
    }

    @Override protected List<Series> getAllSeries() {
        List<Series> allSeries = super.getAllSeries();
        List<Series> uniqueSeries = new ArrayList<>();
        Set<Pair<Integer, String>> uniqueValuesSet = new HashSet<>();
        for (Series s : allSeries) {
            // HashSet.add returns false for a repeated colour and title pair, so only the first
            // series with that pair is kept, in the original order.
            if (uniqueValuesSet.add(new Pair<>(s.getColor(), s.getTitle()))) {
                uniqueSeries.add(s);
            }
        }
        return uniqueSeries;
    }
}
