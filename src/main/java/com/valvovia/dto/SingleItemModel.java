/*
 * Immutable triple of title, message and description, set once by the constructor and read through
 * getters. Values, including null, are kept exactly as passed.
 */
package com.valvovia.dto;

/**
 * One item of a dashboard section.
 */
public class SingleItemModel {
    private String title;
    private String message;
    private String description;

    public SingleItemModel(String title, String message, String description) {
        this.title = title;
        this.message = message;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }
}
