/*
 * Holds a checklist reply: a result string, a message and a list of Data rows. Each row's label is
 * read-only. Its text, index and spinnerText have setters, so the screen can write answers back
 * into the same objects that came from the reply.
 */
package com.valvovia.dto;

import java.util.List;

/**
 * Reply with the checklist of a route.
 */
public class CheckListFormModel {
    private String result;
    private String message;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the live list, so answers written into its rows are seen by every holder of this
     * model.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * A checklist line; text, index and spinnerText hold the answer given on screen.
     */
    public static class Data {
        private String label;
        private String text;
        /**
         * index is an int, so it reads 0 until it is set; nothing here bounds it.
         */
        private int index;
        private String spinnerText;

        public String getLabel() {
            return label;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getSpinnerText() {
            return spinnerText;
        }

        public void setSpinnerText(String spinnerText) {
            this.spinnerText = spinnerText;
        }
    }
}
