package com.valvovia.dto;

/**
 * A queued image upload. base64String holds the path of the image file; it is encoded when
 * the upload is sent.
 */
public class UploadImageModel {
    private String prospectId;
    private String base64String;
    private String id;

    public UploadImageModel(String prospectId, String base64String, String id) {
        this.prospectId = prospectId;
        this.base64String = base64String;
        this.id = id;
    }

    public String getProspectId() {
        return prospectId;
    }

    public String getBase64String() {
        return base64String;
    }

    public String getId() {
        return id;
    }
}
