package com.valvovia.dto;

/**
 * A voter's id and verify_status, read from the voter tables.
 */
public class VoterStatusListModel {
    private String id;
    private String verify_status;

    public VoterStatusListModel(String id, String verify_status) {
        this.id = id;
        this.verify_status = verify_status;
    }
}
