package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-role.
 */
public class GetRoleModel {
    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * A label of the app (default_name) and the word this company uses for it (custom_name).
     */
    public static class Data {
        private String default_name;
        private String custom_name;

        public String getDefault_name() {
            return default_name;
        }

        public String getCustom_name() {
            return custom_name;
        }
    }
}
