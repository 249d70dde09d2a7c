package com.valvovia.modlepackage;

/**
 * Reply of add-note, delete-note and delete-voter-feedback.
 */
public class ResponseModel {
    private boolean result;
    private String message;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
