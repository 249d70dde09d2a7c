/*
 * Holds one form field as its id, label, type and data strings, all fixed by the constructor with
 * no setters; id, label and type are read back through getters.
 */
package com.valvovia.modlepackage;

/**
 * A field of a form template.
 */
public class DynamicWidgetsModle {
    private String id;
    private String field_label;
    private String field_type;
    private String field_data;

    public DynamicWidgetsModle(String id, String field_label, String field_type, String field_data) {
        this.id = id;
        this.field_label = field_label;
        this.field_type = field_type;
        this.field_data = field_data;
    }

    public String getId() {
        return id;
    }

    public String getField_label() {
        return field_label;
    }

    public String getField_type() {
        return field_type;
    }
}
