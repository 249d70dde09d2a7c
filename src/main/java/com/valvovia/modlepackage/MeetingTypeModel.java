/*
 * Carries the result flag, the message and the list of meeting types, each an id and name pair
 * read through getters.
 */
package com.valvovia.modlepackage;

import java.util.List;

/**
 * Reply of get-meeting-type-list.
 */
public class MeetingTypeModel {
    private boolean result;
    private String message;
    private List<Data> data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * The id is a string, so it is compared as text.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
