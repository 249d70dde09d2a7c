/*
 * Carries four strings for an assignment seen from the nearby-prospect side: an employee id and
 * name, a date-time and an assigned id. The constructor sets all four, and the getters and setters
 * read and replace them with no checks.
 */
package com.valvovia.modlepackage;

public class AlreadyAssignedModleNearByProspect {

    private String nearby_employee_id;
    private String nearby_employee_name;
    private String nearby_date_time;
    private String nearby_assigned_id;


    /**
     * Callers must keep the order employee id, name, date-time, assigned id. Every parameter is a
     * string, so a swap compiles but mislabels the data.
     */
    public AlreadyAssignedModleNearByProspect(String nearby_employee_id, String nearby_employee_name, String nearby_date_time, String nearby_assigned_id) {
        this.nearby_employee_id = nearby_employee_id;
        this.nearby_employee_name = nearby_employee_name;
        this.nearby_date_time = nearby_date_time;
        this.nearby_assigned_id = nearby_assigned_id;

    }

    public String getNearby_employee_id() {
        return nearby_employee_id;
    }

    public void setNearby_employee_id(String nearby_employee_id) {
        this.nearby_employee_id = nearby_employee_id;
    }

    public String getNearby_employee_name() {
        return nearby_employee_name;
    }

    public void setNearby_employee_name(String nearby_employee_name) {
        this.nearby_employee_name = nearby_employee_name;
    }

    public String getNearby_date_time() {
        return nearby_date_time;
    }

    public void setNearby_date_time(String nearby_date_time) {
        this.nearby_date_time = nearby_date_time;
    }

    public String getNearby_assigned_id() {
        return nearby_assigned_id;
    }

    public void setNearby_assigned_id(String nearby_assigned_id) {
        this.nearby_assigned_id = nearby_assigned_id;
    }




}
