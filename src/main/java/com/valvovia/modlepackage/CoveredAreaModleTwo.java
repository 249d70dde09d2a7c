/*
 * Pairs a prospect id with a prospect name. Both are strings set by the constructor and can be
 * replaced through the setters.
 */
package com.valvovia.modlepackage;

public class CoveredAreaModleTwo {

    private String pros_id;
    private String pros_name;


    /**
     * The id comes first, then the name. Both are strings, so a swapped call still compiles.
     */
    public CoveredAreaModleTwo(String pros_id, String pros_name) {
        this.pros_id = pros_id;
        this.pros_name = pros_name;
    }

    public String getPros_id() {
        return pros_id;
    }

    public void setPros_id(String pros_id) {
        this.pros_id = pros_id;
    }

    public String getPros_name() {
        return pros_name;
    }

    public void setPros_name(String pros_name) {
        this.pros_name = pros_name;
    }
}
