/*
 * Defines Data, a record of sixteen strings for one meeting outcome. Its constructor sets every
 * field once and getters read them back. Check-in and check-out, the interest values, reason,
 * type, option, time and coordinates all travel as text, so callers do any formatting and parsing.
 * The outer class has no members and only groups Data.
 */
package com.valvovia.dto;

/**
 * Only a namespace for its Data rows.
 */
public class MeetingListModel {

    /**
     * A queued meeting-complete call; meeting_id is the row id.
     */
    public static class Data {
        private String area_id;
        private String prospect_id;
        private String company_id;
        private String employee_id;
        private String assigned_id;
        /**
         * interested and not_interested are separate fields; nothing here keeps them consistent
         * with each other.
         */
        private String interested;
        private String not_interested;
        /**
         * check_in and check_out are opaque strings, and neither their format nor their order is
         * checked.
         */
        private String check_in;
        private String check_out;
        private String reason;
        private String meeting_type;
        private String option;
        private String date_time;
        private String meeting_id;
        private String lat;
        private String lng;

        /**
         * Sixteen String parameters are bound by position only. A swapped pair, such as check_in
         * with check_out or lat with lng, compiles without error and is stored as given. No
         * argument is checked, so null or empty values pass straight through to the getters.
         */
        public Data(String area_id, String prospect_id, String company_id, String employee_id, String assigned_id, String interested, String not_interested, String check_in, String check_out, String reason, String meeting_type, String option, String date_time, String meeting_id, String lat, String lng) {
            this.area_id = area_id;
            this.prospect_id = prospect_id;
            this.company_id = company_id;
            this.employee_id = employee_id;
            this.assigned_id = assigned_id;
            this.interested = interested;
            this.not_interested = not_interested;
            this.check_in = check_in;
            this.check_out = check_out;
            this.reason = reason;
            this.meeting_type = meeting_type;
            this.option = option;
            this.date_time = date_time;
            this.meeting_id = meeting_id;
            this.lat = lat;
            this.lng = lng;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getProspect_id() {
            return prospect_id;
        }

        public String getCompany_id() {
            return company_id;
        }

        public String getEmployee_id() {
            return employee_id;
        }

        public String getAssigned_id() {
            return assigned_id;
        }

        public String getInterested() {
            return interested;
        }

        public String getNot_interested() {
            return not_interested;
        }

        public String getCheck_in() {
            return check_in;
        }

        public String getCheck_out() {
            return check_out;
        }

        public String getReason() {
            return reason;
        }

        public String getMeeting_type() {
            return meeting_type;
        }

        public String getOption() {
            return option;
        }

        public String getDate_time() {
            return date_time;
        }

        public String getMeeting_id() {
            return meeting_id;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
