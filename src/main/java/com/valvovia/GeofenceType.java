/*
 * Geofence shapes with numeric ids, plus lookups from a text label or a number; any unknown input
 * maps to NONE.
 */
package com.valvovia;

public enum GeofenceType {

    NONE(0), CIRCLE(1),RECTANGLE(2),POLYGONE(3);

    private int id;

    GeofenceType(int i){

        id=i;
    }

    public int getId() {
        return id;
    }

    /**
     * Case-sensitive, so "circle" gives NONE. The key must be non-null, because switching on a
     * null String throws NullPointerException.
     */
    public static GeofenceType getType(String key){
        switch (key) {

            case "Circle":
                return CIRCLE;
            case "Rectangle":
                return RECTANGLE;
            case "Polygone":
                return POLYGONE;
            default:
                return NONE;
        }
    }

    /**
     * Inverse of getId: for example, 2 gives RECTANGLE and 7 gives NONE.
     */
    public static GeofenceType keyToEnum(int key) {
        switch (key) {
            case 1:
                return CIRCLE;
            case 2:
                return RECTANGLE;
            case 3:
                return POLYGONE;
            case 0:
                return NONE;
            default:
                return NONE;
        }
    }
}
