/*
 * Pairs a notification's text with its date string; both are set by the constructor and only read
 * afterwards.
 */
package com.valvovia.modlepackage;

/**
 * A notification stored on the device.
 */
public class NotificationModel {
    private String description;
    private String date;

    public NotificationModel(String description, String date) {
        this.description = description;
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
