package com.valvovia.graphview;

import com.valvovia.graphview.series.DataPointInterface;

/**
 * Defines dynamic color of a point which is depending of the
 * value (x,y) of this point.
 */
public interface ValueDependentColor <T extends DataPointInterface> {
	/**
	 * get the color for the point with value
	 */
	int get(T data);
}
