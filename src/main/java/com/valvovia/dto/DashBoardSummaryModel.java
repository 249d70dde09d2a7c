/*
 * Holds the dashboard summary. Its three meeting lists share the row type TodayMeeting, and one
 * EmployeeDetails carries the profile. Only the lists have setters, so a caller can replace them
 * after the reply is read; every other field has only a getter. TodayMeeting is a non-static inner
 * class, so each instance holds a reference to an enclosing DashBoardSummaryModel and cannot be
 * created without one. EmployeeDetails is static and needs no outer object.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-dashboard-summary: the overdue, today and tomorrow meetings and the profile.
 */
public class DashBoardSummaryModel {
    private String result;
    private String message;
    /**
     * The three lists share one row type, so code can render any of them the same way. Any of them
     * may be null if it is never filled.
     */
    private List<TodayMeeting> overdue_meeting;
    private List<TodayMeeting> today_meeting;
    private List<TodayMeeting> tomorrow_meeting;
    private EmployeeDetails employee_details;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<TodayMeeting> getOverdue_meeting() {
        return overdue_meeting;
    }

    /**
     * Replaces the reference outright. Passing null clears the list, and passing a list shares it
     * with the caller without copying it. The other two list setters work the same way.
     */
    public void setOverdue_meeting(List<TodayMeeting> overdue_meeting) {
        this.overdue_meeting = overdue_meeting;
    }

    public List<TodayMeeting> getToday_meeting() {
        return today_meeting;
    }

    public void setToday_meeting(List<TodayMeeting> today_meeting) {
        this.today_meeting = today_meeting;
    }

    public List<TodayMeeting> getTomorrow_meeting() {
        return tomorrow_meeting;
    }

    public void setTomorrow_meeting(List<TodayMeeting> tomorrow_meeting) {
        this.tomorrow_meeting = tomorrow_meeting;
    }

    public EmployeeDetails getEmployee_details() {
        return employee_details;
    }

    /**
     * A meeting card. Inner class: the padding rows are made as dashboard.new TodayMeeting().
     */
    public class TodayMeeting {
        /**
         * Every field is text as received. Dates and times are split into separate start and end
         * strings, and lat and lng are not parsed, so any comparison or map use must parse them
         * first.
         */
        private String route_name;
        private String meeting_type;
        private String assign_by;
        private String lat;
        private String lng;
        private String place_name;
        private String title;
        private String start_date;
        private String end_date;
        private String start_time;
        private String end_time;
        private String photo;

        public String getRoute_name() {
            return route_name;
        }

        public String getMeeting_type() {
            return meeting_type;
        }

        public String getAssign_by() {
            return assign_by;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getPlace_name() {
            return place_name;
        }

        /**
         * place_name is the only TodayMeeting field with a setter, so it is the one value a caller
         * can rewrite on a received card.
         */
        public void setPlace_name(String place_name) {
            this.place_name = place_name;
        }

        public String getTitle() {
            return title;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getPhoto() {
            return photo;
        }
    }

    /**
     * Nothing in this class assigns these fields, so a missing profile key reads as null.
     */
    public static class EmployeeDetails {
        private String first_name;
        private String last_name;
        private String email;
        private String profile_pic;
        private String mobile_no;
        private String gender;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getEmail() {
            return email;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getMobile_no() {
            return mobile_no;
        }

        public String getGender() {
            return gender;
        }
    }
}
