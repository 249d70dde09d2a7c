/*
 * Holds a follow-up list reply: a result string and a list of Data rows, each with a title, a
 * prospect name and a description. Nothing here assigns the fields, so they stay null unless
 * filled from the reply.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-followup-by-id.
 */
public class FollowUpListModel {
    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String prospect_name;
        private String description;

        public String getTitle() {
            return title;
        }

        public String getProspect_name() {
            return prospect_name;
        }

        public String getDescription() {
            return description;
        }
    }
}
