/*
 * Holds a completed form reply: a result string and a list of Data rows. Each row pairs one
 * field_id with its value for a prospect, along with a category, the prospect name, an interest
 * value and an option, all as text. Nothing here assigns them.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-form-data-meeting-complete.
 */
public class GetDigitalFormModel {
    private String result;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String value;
        private String prospect_id;
        private String category;
        private String field_id;
        private String prospect_name;
        /**
         * intrested is kept as text; no boolean parsing happens here.
         */
        private String intrested;
        private String option;

        public String getValue() {
            return value;
        }

        public String getProspect_id() {
            return prospect_id;
        }

        public String getCategory() {
            return category;
        }

        public String getField_id() {
            return field_id;
        }

        public String getProspect_name() {
            return prospect_name;
        }

        public String getIntrested() {
            return intrested;
        }

        public String getOption() {
            return option;
        }
    }
}
