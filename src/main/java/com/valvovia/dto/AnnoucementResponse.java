/*
 * Holds an announcement reply: a result flag, a message and a list of Data entries. Each entry has
 * an id, title, description, creation time and a list of Images with one URL each. Nothing in
 * these classes assigns the fields, so they read false or null unless filled from outside.
 */
package com.valvovia.dto;

import java.util.ArrayList;

/**
 * Reply of get-announcement.
 */
public class AnnoucementResponse {
    private boolean result;
    private String message;
    private ArrayList<Data> data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String title;
        private String description;
        private String created_at;
        private ArrayList<Images> images;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCreated_at() {
            return created_at;
        }

        /**
         * Returns the list itself rather than a copy, so any change a caller makes shows up in
         * this Data.
         */
        public ArrayList<Images> getImages() {
            return images;
        }
    }

    public static class Images {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
