/*
 * Holds a response about meetings: a result flag, a message, three status strings and a list of
 * assigned entries, each one an AssignedData record. The top-level fields are public and also have
 * getters and setters, so they can be read or written either way. AssignedData is a non-static
 * inner class, so each instance is tied to an enclosing CheckMeetingModel and cannot be created
 * without one.
 */
package com.valvovia.modlepackage;

import java.util.ArrayList;

public class CheckMeetingModel {
    /**
     * The status values are kept as strings, so their format is whatever the source supplies;
     * nothing here turns them into booleans.
     */
    public String is_follow;
    /**
     * Stays null until it is set, so callers should check it before they iterate.
     */
    public ArrayList<AssignedData> assigned_data;
    public String is_complete;
    public String is_not_complete;
    public String message;
    /**
     * A primitive, so it defaults to false when never set, while the string fields default to
     * null.
     */
    public boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public ArrayList<AssignedData> getAssigned_data() {
        return assigned_data;
    }

    public void setAssigned_data(ArrayList<AssignedData> assigned_data) {
        this.assigned_data = assigned_data;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getIs_not_complete() {
        return is_not_complete;
    }

    public void setIs_not_complete(String is_not_complete) {
        this.is_not_complete = is_not_complete;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Holds the same ten values as AlreadyAssignedModle but has no constructor with arguments.
     * Every field starts null and is filled through its setter, meeting_id and meeting_type
     * included.
     */
    public class AssignedData {
        private String meeting_id;
        private String employee_id;
        private String employee_name;
        private String date_time;
        private String assigned_id;
        private String form_template;
        private String intrested;
        private String profile_pic;
        private String option;
        private String meeting_type;

        public String getMeeting_id() {
            return meeting_id;
        }

        public void setMeeting_id(String meeting_id) {
            this.meeting_id = meeting_id;
        }

        public String getEmployee_id() {
            return employee_id;
        }

        public void setEmployee_id(String employee_id) {
            this.employee_id = employee_id;
        }

        public String getEmployee_name() {
            return employee_name;
        }

        public void setEmployee_name(String employee_name) {
            this.employee_name = employee_name;
        }

        public String getDate_time() {
            return date_time;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }

        public String getAssigned_id() {
            return assigned_id;
        }

        public void setAssigned_id(String assigned_id) {
            this.assigned_id = assigned_id;
        }

        public String getForm_template() {
            return form_template;
        }

        public void setForm_template(String form_template) {
            this.form_template = form_template;
        }

        public String getIntrested() {
            return intrested;
        }

        public void setIntrested(String intrested) {
            this.intrested = intrested;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getMeeting_type() {
            return meeting_type;
        }

        public void setMeeting_type(String meeting_type) {
            this.meeting_type = meeting_type;
        }
    }
}
