/*
 * Describes the reply to the voter-feedback and upload requests: a boolean result, a message and a
 * list of file records. Each record can also be built in code through its constructor.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply of get-voter-feedback and upload-file.
 */
public class VoterNotesListModel {
    /**
     * This result is a real boolean, unlike the String result in ViewHistoryModel, so isResult()
     * can be tested directly.
     */
    private boolean result;
    private String message;
    private List<Data> data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list as stored, which can be null when the reply has no data.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * A voter feedback file. file_name is its URL or local path; file_type is "0", "1" or "2".
     */
    public static class Data {
        private String id;
        private String voter_id;
        private String company_id;
        private String file_name;
        private String file_type;
        private String employee_id;
        private String created_at;
        private String voter_name;
        private String id_card_number;

        /**
         * Nine values are stored, but only id, file_name and file_type have getters. The other six
         * are kept but cannot be read through this class.
         */
        public Data(String id, String voter_id, String company_id, String file_name, String file_type, String employee_id, String created_at, String voter_name, String id_card_number) {
            this.id = id;
            this.voter_id = voter_id;
            this.company_id = company_id;
            this.file_name = file_name;
            this.file_type = file_type;
            this.employee_id = employee_id;
            this.created_at = created_at;
            this.voter_name = voter_name;
            this.id_card_number = id_card_number;
        }

        public String getId() {
            return id;
        }

        public String getFile_name() {
            return file_name;
        }

        /**
         * The type is returned as a String, so comparisons must use the text values "0", "1" or
         * "2" and not numbers.
         */
        public String getFile_type() {
            return file_type;
        }
    }
}
