/*
 * Holds a notification reply: a result string and a list of Data entries, each with an id, title,
 * description and date as text. Nothing here assigns the fields, so values never filled stay null.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-notification-by-id.
 */
public class NotificationModel {
    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String title;
        private String description;
        private String date;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }
    }
}
