/*
 * Holds a login reply: a boolean result, a token and a list of Data records. Each record mixes the
 * employee's profile with company settings such as name, logo, number, a radius value, feature
 * switches and a version, all kept as text. The class exposes only getters and assigns nothing
 * itself, so values come from outside. A missing key reads as null, or as false for result.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of login: the token and the employee with the company settings.
 */
public class SignBodyResponse {
    private boolean result;
    private String token;
    /**
     * data is a list even when it describes one employee. Callers pick an element, for example
     * get(0), and must handle an empty or null list first.
     */
    private List<Data> data;

    public boolean isResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String company_id;
        private String first_name;
        private String last_name;
        private String email;
        private String profile_pic;
        private String mobile_no;
        private String gender;
        private String password;
        private String mobile_image_url;
        /**
         * create_prospect, allow_voter_module and is_demo are switches held as strings, so callers
         * compare text rather than test booleans. geo_reduis must likewise be parsed before it can
         * be used as a number.
         */
        private String create_prospect;
        private String company_number;
        private String geo_reduis;
        private String logo;
        private String company_name;
        private String meeting_icon_url;
        private String allow_voter_module;
        /**
         * version is text, so comparing versions needs parsing. Plain string order puts "10"
         * before "9".
         */
        private String version;
        private String is_demo;

        public String getId() {
            return id;
        }

        public String getCompany_id() {
            return company_id;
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

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getMobile_no() {
            return mobile_no;
        }

        public String getGender() {
            return gender;
        }

        public String getPassword() {
            return password;
        }

        public String getMobile_image_url() {
            return mobile_image_url;
        }

        public String getCreate_prospect() {
            return create_prospect;
        }

        public String getCompany_number() {
            return company_number;
        }

        public String getGeo_reduis() {
            return geo_reduis;
        }

        public String getLogo() {
            return logo;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getMeeting_icon_url() {
            return meeting_icon_url;
        }

        public String getAllow_voter_module() {
            return allow_voter_module;
        }

        public String getVersion() {
            return version;
        }

        public String getIs_demo() {
            return is_demo;
        }
    }
}
