/*
 * Defines Data, a record of ten strings for one task entry. Its constructor sets every field once
 * and getters read them back. The outer class has no members of its own and only groups Data.
 */
package com.valvovia.dto;

/**
 * Only a namespace for its Data rows.
 */
public class AddTaskListModel {

    /**
     * A queued add-task call; status holds the task, id and task_id are the row id.
     */
    public static class Data {
        /**
         * The fields are not final, but nothing in Data reassigns them, so a Data keeps its
         * constructor values for its whole life.
         */
        private String status;
        private String area_id;
        private String prospect_id;
        private String company_id;
        private String employee_id;
        /**
         * lat and lng stay as text exactly as passed; nothing here parses them or checks their
         * range.
         */
        private String lat;
        private String lng;
        private String id;
        /**
         * date_time is opaque text, and no format is enforced here.
         */
        private String date_time;
        private String task_id;

        /**
         * Arguments are stored in order with no checks, so null and empty strings pass through to
         * the getters unchanged. All ten parameters are String, so a swapped pair at a call site,
         * such as lat and lng, still compiles. Callers must keep this exact order.
         */
        public Data(String status, String area_id, String prospect_id, String company_id, String employee_id, String lat, String lng, String id, String date_time, String task_id) {
            this.status = status;
            this.area_id = area_id;
            this.prospect_id = prospect_id;
            this.company_id = company_id;
            this.employee_id = employee_id;
            this.lat = lat;
            this.lng = lng;
            this.id = id;
            this.date_time = date_time;
            this.task_id = task_id;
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

        public String getDate_time() {
            return date_time;
        }

        public String getTask_id() {
            return task_id;
        }
    }
}
