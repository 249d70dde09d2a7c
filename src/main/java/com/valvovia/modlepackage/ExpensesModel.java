/*
 * Carries a list of expenses with a result and a message. Unlike the boolean flag in the other
 * replies, result here is a String, so callers compare its text.
 */
package com.valvovia.modlepackage;

import java.util.List;

/**
 * Reply of get-expense.
 */
public class ExpensesModel {
    private String result;
    private String message;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String category;
        private String amount;
        private String image;
        private String date;
        private String time;
        /**
         * status is public as well as having a getter, so it can be read or written directly.
         */
        public String status;

        public String getTitle() {
            return title;
        }

        public String getCategory() {
            return category;
        }

        public String getAmount() {
            return amount;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
