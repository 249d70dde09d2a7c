/*
 * Holds the reply to a profile update: a result flag, a message and the user's first name, email,
 * picture and mobile number as the server returns them.
 */
package com.valvovia.modlepackage;

/**
 * Reply of update-profile.
 */
public class UpdateProfileModel {
    private boolean result;
    private String message;
    private Data data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * All four profile values are Strings with getters only, so a reply cannot be edited in place.
     */
    public static class Data {
        private String first_name;
        private String email;
        private String profile_pic;
        private String mobile_no;

        public String getFirst_name() {
            return first_name;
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
    }
}
