/*
 * Holds a team list reply: a boolean result, a message and a list of Data members, each with an
 * id, names, email, mobile number and picture. Nothing here assigns the fields, so result reads
 * false and the rest null unless filled from the reply.
 */
package com.valvovia.dto;

import java.util.ArrayList;

/**
 * Reply of get-my-team.
 */
public class MyTeamResponse {
    private boolean result;
    private String message;
    private ArrayList<Data> data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes to it are shared.
     */
    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * A team member (the keys of the employee profile).
     */
    public static class Data {
        private String id;
        private String first_name;
        private String last_name;
        private String email;
        private String mobile_no;
        private String profile_pic;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile_no() {
            return mobile_no;
        }

        public String getProfile_pic() {
            return profile_pic;
        }
    }
}
