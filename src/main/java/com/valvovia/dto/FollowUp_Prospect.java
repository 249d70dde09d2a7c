/*
 * Holds two lists from one reply, follow-ups and prospects, whose rows use different field names.
 * ChildFollowUp_Prospects is a mutable row that can carry either kind, with a boolean recording
 * which. This lets both lists be merged into one list of a single type. That row class is
 * non-static, so creating one needs an enclosing FollowUp_Prospect instance.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-followup-meeting.
 */
public class FollowUp_Prospect {
    private List<Follow_Up> follow_up;
    private List<Prospects> prospects;

    public List<Follow_Up> getFollow_up() {
        return follow_up;
    }

    public List<Prospects> getProspects() {
        return prospects;
    }

    public static class Follow_Up {
        private String place_name;
        private String date;
        private String description;
        private String title;

        public String getPlace_name() {
            return place_name;
        }

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Prospects has no title. Its time is in created_at and its text in place_description, where
     * Follow_Up uses date and description, so a merge has to map these names across.
     */
    public static class Prospects {
        private String place_name;
        private String created_at;
        private String place_description;

        public String getPlace_name() {
            return place_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getPlace_description() {
            return place_description;
        }
    }

    /**
     * One row of the search list, made from a follow-up (true) or a prospect (false).
     */
    public class ChildFollowUp_Prospects {
        private String title;
        private String date;
        private String description;
        private String placeName;
        /**
         * followUpOrProspect defaults to false, so a row whose setter is never called reads as a
         * prospect.
         */
        private boolean followUpOrProspect;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPlaceName() {
            return placeName;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public void setFollowUpOrProspect(boolean followUpOrProspect) {
            this.followUpOrProspect = followUpOrProspect;
        }

        /**
         * The getter uses the get prefix rather than is, so code must call getFollowUpOrProspect
         * to read the flag.
         */
        public boolean getFollowUpOrProspect() {
            return followUpOrProspect;
        }
    }
}
