/*
 * Carries the polls returned by the server, each with its options. Both nested classes are
 * Serializable so a poll and its option list can travel as an Intent extra, and Option must stay
 * Serializable for that write to succeed. The only write is setIs_selected, which changes an
 * option in place.
 */
package com.valvovia.modlepackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get-poll.
 */
public class PollResponseModel {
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

    /**
     * A poll. Serializable: it is passed to PollActivity under "poll".
     */
    public static class Data implements Serializable {
        private String id;
        private String poll_name;
        private String description;
        private String added_by;
        private String end_date;
        /**
         * can_start is the server's flag, read through isCan_start.
         */
        private boolean can_start;
        private List<Option> option_list;

        public String getId() {
            return id;
        }

        public String getPoll_name() {
            return poll_name;
        }

        public String getDescription() {
            return description;
        }

        public String getAdded_by() {
            return added_by;
        }

        public String getEnd_date() {
            return end_date;
        }

        public boolean isCan_start() {
            return can_start;
        }

        public List<Option> getOption_list() {
            return option_list;
        }
    }

    /**
     * An answer of a poll; is_selected is set on screen and sent back with update-poll-answer.
     */
    public static class Option implements Serializable {
        private String id;
        private String option_name;
        private boolean is_selected;

        public String getOption_name() {
            return option_name;
        }

        /**
         * Changes the option object itself, so the poll holding this option in its list sees the
         * new selection as well.
         */
        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }
    }
}
