/*
 * Pairs a provided area's id with its name as two strings. The constructor sets them, and the
 * setters can replace them with no checks.
 */
package com.valvovia.modlepackage;

public class ProvidedAreaModel {
    private String provided_area_id;
    private String provided_area_name;

    /**
     * The id comes first, then the name. Both are strings, so reversed arguments compile without
     * error.
     */
    public ProvidedAreaModel(String provided_area_id, String provided_area_name) {
        this.provided_area_id = provided_area_id;
        this.provided_area_name = provided_area_name;
    }

    public String getProvided_area_id() {
        return provided_area_id;
    }

    public void setProvided_area_id(String provided_area_id) {
        this.provided_area_id = provided_area_id;
    }

    public String getProvided_area_name() {
        return provided_area_name;
    }

    public void setProvided_area_name(String provided_area_name) {
        this.provided_area_name = provided_area_name;
    }
}
