/*
 * Holds the date, time, id, description and title of one scheduled follow-up; all values are fixed
 * at construction, with getters only.
 */
package com.valvovia.modlepackage;

/**
 * A scheduled follow-up.
 */
public class ScheduleListModel {
    private String date;
    private String time;
    private String id;
    private String description;
    private String title;

    /**
     * All five parameters are Strings, so the compiler cannot catch a swapped argument; keep
     * callers to the order date, time, id, description, title.
     */
    public ScheduleListModel(String date, String time, String id, String description, String title) {
        this.date = date;
        this.time = time;
        this.id = id;
        this.description = description;
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
