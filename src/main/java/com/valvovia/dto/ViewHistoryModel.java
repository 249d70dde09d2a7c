/*
 * Describes the reply to a get-meeting-history request: a result string, a message and a list of
 * places, each given as four read-only strings. No constructor or setters exist, so every field
 * stays null unless it is filled reflectively.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-meeting-history.
 */
public class ViewHistoryModel {
    /**
     * This result is a String, unlike the boolean result in VoterNotesListModel, so it has to be
     * compared as text and not tested as a flag.
     */
    private String result;
    private String message;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list as stored, which can be null when the reply has no data; nothing here swaps
     * in an empty list.
     */
    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String place_name;
        private String place_description;
        private String intrested;
        private String option;

        public String getPlace_name() {
            return place_name;
        }

        public String getPlace_description() {
            return place_description;
        }

        public String getIntrested() {
            return intrested;
        }

        public String getOption() {
            return option;
        }
    }
}
