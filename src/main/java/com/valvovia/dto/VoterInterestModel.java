/*
 * Holds one queued voter-interest record: the voter id, the like value, and the booth,
 * constituency, employee and company it belongs to. All values are fixed in the constructor and
 * read through getters.
 */
package com.valvovia.dto;

/**
 * A queued add-voter-interest record (the column of like is "liked").
 */
public class VoterInterestModel {
    private String id;
    /**
     * The column for this value is "liked", so SQL that reads or writes it must use that name and
     * not the field name.
     */
    private String like;
    private String booth_number;
    private String constituency;
    private String employee_id;
    private String company_id;

    /**
     * Arguments are stored exactly as given, with no null, empty or format checks.
     */
    public VoterInterestModel(String id, String like, String booth_number, String constituency, String employee_id, String company_id) {
        this.id = id;
        this.like = like;
        this.booth_number = booth_number;
        this.constituency = constituency;
        this.employee_id = employee_id;
        this.company_id = company_id;
    }

    public String getId() {
        return id;
    }

    public String getLike() {
        return like;
    }

    public String getBooth_number() {
        return booth_number;
    }

    public String getConstituency() {
        return constituency;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public String getCompany_id() {
        return company_id;
    }
}
