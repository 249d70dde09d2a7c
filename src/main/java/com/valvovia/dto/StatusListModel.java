/*
 * Defines Data, a record of eight strings: a status value, area, prospect, company and employee
 * ids, coordinates and the row id. Its constructor sets every field once and getters read them
 * back. The outer class has no members of its own and only groups Data.
 */
package com.valvovia.dto;

/**
 * Only a namespace for its Data rows.
 */
public class StatusListModel {

    /**
     * A queued update-current-status call; status_id is the row id.
     */
    public static class Data {
        private String status;
        private String area_id;
        private String prospect_id;
        private String company_id;
        private String employee_id;
        /**
         * lat and lng stay as text; parse them before any distance or map use.
         */
        private String lat;
        private String lng;
        private String status_id;

        /**
         * Parameters are bound by position and all are String, so swapped arguments still compile
         * and are stored as given. No value is checked, so null and empty strings reach the
         * getters unchanged.
         */
        public Data(String status, String area_id, String prospect_id, String company_id, String employee_id, String lat, String lng, String status_id) {
            this.status = status;
            this.area_id = area_id;
            this.prospect_id = prospect_id;
            this.company_id = company_id;
            this.employee_id = employee_id;
            this.lat = lat;
            this.lng = lng;
            this.status_id = status_id;
        }

        public String getStatus() {
            return status;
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

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getStatus_id() {
            return status_id;
        }
    }
}
