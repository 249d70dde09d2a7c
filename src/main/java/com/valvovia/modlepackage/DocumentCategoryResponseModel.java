/*
 * Mirrors a reply read through getters: a result flag, a message and a list of documents, each
 * carrying its category, name, type code, URL and extension.
 */
package com.valvovia.modlepackage;

import java.util.List;

/**
 * Reply with the documents of the company.
 */
public class DocumentCategoryResponseModel {
    private boolean result;
    private String message;
    private List<Data> data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * A document; type is "1" image, "2" document, "3" or "4" audio; extension has no dot.
     */
    public static class Data {
        private String category_name;
        private String document_name;
        /**
         * The type is kept as a string code, so it is compared as text such as "1" rather than as
         * a number.
         */
        private String type;
        private String doc_url;
        private String extension;

        public String getCategory_name() {
            return category_name;
        }

        public String getDocument_name() {
            return document_name;
        }

        public String getType() {
            return type;
        }

        public String getDoc_url() {
            return doc_url;
        }

        public String getExtension() {
            return extension;
        }
    }
}
