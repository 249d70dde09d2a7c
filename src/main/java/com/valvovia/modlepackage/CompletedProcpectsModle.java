/*
 * Holds one completed prospect as strings: a name, a prospect id, coordinates, an address and an
 * interest value, plus a separate id. The constructor takes six of the seven fields. id stays null
 * and is set only through setId. The getters and setters read and replace each value with no
 * checks.
 */
package com.valvovia.modlepackage;

public class CompletedProcpectsModle {


    /**
     * Not a constructor parameter, so it stays null until setId is called. It is kept apart from
     * prospectId.
     */
    private String id;
    private String prospectName;
    private String prospectId;
    private String latitude;
    private String longitude;
    private String address;
    private String interestedValue;


    /**
     * Takes six strings in the order name, prospect id, latitude, longitude, address, interest
     * value. Swapping latitude and longitude still compiles and silently moves the point.
     */
    public CompletedProcpectsModle(String prospectName, String prospectId, String latitude, String longitude, String address, String interestedValue) {
        this.prospectName = prospectName;
        this.prospectId = prospectId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.interestedValue = interestedValue;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProspectId() {
        return prospectId;
    }

    public void setProspectId(String prospectId) {
        this.prospectId = prospectId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProspectName() {
        return prospectName;
    }

    public void setProspectName(String prospectName) {
        this.prospectName = prospectName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInterestedValue() {
        return interestedValue;
    }

    public void setInterestedValue(String interestedValue) {
        this.interestedValue = interestedValue;
    }
}
