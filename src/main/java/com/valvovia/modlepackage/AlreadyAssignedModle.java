/*
 * Holds one assignment record as plain strings: an employee's id, name and picture, a date-time,
 * an assignment id, a form template, an interest value, an option, and a meeting id and type. The
 * constructor fills eight of the ten fields. meeting_id and meeting_type start null and get a
 * value only through their setters, so code that reads them must allow for null. Each getter
 * returns the stored reference as it is, and each setter replaces it with no parsing or checks.
 */
package com.valvovia.modlepackage;

public class AlreadyAssignedModle {

    private String employee_id;
    private String employee_name;
    private String date_time;
    private String assigned_id;
    private String form_template;
    private String intrested;
    private String profile_pic;
    private String option;
    /**
     * Not set by the constructor, so it stays null until setMeeting_id is called; meeting_type
     * below behaves the same way.
     */
    private String meeting_id;
    private String meeting_type;


    /**
     * Takes eight values in the same order as the fields above. All of them are strings, so
     * passing them in another order still compiles but stores values under the wrong names, for
     * example a date-time in employee_name.
     */
    public AlreadyAssignedModle(String employee_id, String employee_name, String date_time, String assigned_id, String form_template, String intrested, String profile_pic, String option) {
        this.employee_id = employee_id;
        this.employee_name = employee_name;
        this.date_time = date_time;
        this.assigned_id = assigned_id;
        this.form_template = form_template;
        this.intrested = intrested;
        this.profile_pic = profile_pic;
        this.option = option;

    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getAssigned_id() {
        return assigned_id;
    }

    public void setAssigned_id(String assigned_id) {
        this.assigned_id = assigned_id;
    }

    public String getForm_template() {
        return form_template;
    }

    public void setForm_template(String form_template) {
        this.form_template = form_template;
    }

    public String getIntrested() {
        return intrested;
    }

    public void setIntrested(String intrested) {
        this.intrested = intrested;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }


    public String getMeeting_type() {
        return meeting_type;
    }

    public void setMeeting_type(String meeting_type) {
        this.meeting_type = meeting_type;
    }
}
