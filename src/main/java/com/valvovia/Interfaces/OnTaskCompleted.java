package com.valvovia.Interfaces;

/**
 * Receives the road distance and travel time that Utility.getDurationAndDistanceBetweenTwoLocation
 * asked for.
 */
public interface OnTaskCompleted {
    void onTaskCompleted(String distance, String time);
}
