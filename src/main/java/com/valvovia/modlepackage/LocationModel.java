/*
 * Bundles one stored location fix with its employee, company and state, ready to be read field by
 * field for sending. Everything is text except the battery level, so the values go out in the
 * string form they were stored in. The constructor takes sixteen values in field order, there are
 * no setters, and the getters return the stored values unchanged.
 */
package com.valvovia.modlepackage;

/**
 * A stored location fix, read back to be sent to the server.
 */
public class LocationModel {
    private String employeeId;
    private String companyId;
    private String lat;
    private String lng;
    private String speed;
    private String accuracy;
    private String provider;
    private String altitude;
    private String bearing;
    private String s;
    private String s1;
    private String date;
    private String id;
    private String flag;
    private String mode;
    /**
     * battery is the only numeric field; the other fifteen stay strings.
     */
    private int battery;

    /**
     * Arguments follow field order, so swapping two neighbouring strings, such as lat and lng,
     * still compiles and stores them swapped.
     */
    public LocationModel(String employeeId, String companyId, String lat, String lng, String speed, String accuracy, String provider, String altitude, String bearing, String s, String s1, String date, String id, String flag, String mode, int battery) {
        this.employeeId = employeeId;
        this.companyId = companyId;
        this.lat = lat;
        this.lng = lng;
        this.speed = speed;
        this.accuracy = accuracy;
        this.provider = provider;
        this.altitude = altitude;
        this.bearing = bearing;
        this.s = s;
        this.s1 = s1;
        this.date = date;
        this.id = id;
        this.flag = flag;
        this.mode = mode;
        this.battery = battery;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getSpeed() {
        return speed;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getBearing() {
        return bearing;
    }

    public String getS() {
        return s;
    }

    public String getS1() {
        return s1;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public int getBattery() {
        return battery;
    }
}
