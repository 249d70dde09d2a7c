/*
 * Holds an employee report reply: a result, a message and a list of per-day rows. The nested row
 * class is named in lower case as data. In List<data> the name refers to that type, not to the
 * field data, because Java keeps type names and field names in separate namespaces.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-employee-report.
 */
public class EmployeeReport {
    private String result;
    private String message;
    private List<data> data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<data> getData() {
        return data;
    }

    /**
     * One day of attendance; times are "yyyy-MM-dd HH:mm:ss".
     */
    public static class data {
        private String login_time;
        private String logout_time;
        /**
         * login_hours is read as given; nothing here derives it from login_time and logout_time.
         */
        private String login_hours;
        private String attendance_image_login;
        private String attendance_image_logout;

        public String getLogin_time() {
            return login_time;
        }

        public String getLogout_time() {
            return logout_time;
        }

        public String getLogin_hours() {
            return login_hours;
        }

        public String getAttendance_image_login() {
            return attendance_image_login;
        }

        public String getAttendance_image_logout() {
            return attendance_image_logout;
        }
    }
}
