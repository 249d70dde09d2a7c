/*
 * Pairs a template id with its display name; both are fixed by the constructor and only read
 * afterwards.
 */
package com.valvovia.modlepackage;

/**
 * A form template offered in the spinner.
 */
public class DynamicSpinnerListModle {
    private String id;
    private String formName;

    public DynamicSpinnerListModle(String id, String formName) {
        this.id = id;
        this.formName = formName;
    }

    public String getId() {
        return id;
    }

    public String getFormName() {
        return formName;
    }
}
