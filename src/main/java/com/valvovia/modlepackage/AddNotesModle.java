/*
 * Holds one offline note exactly as passed to its constructor: the text, image bytes, recording
 * name, file path and length, time added, prospect and user. Every value is a string except the
 * image, and the array reference is kept as given rather than copied.
 */
package com.valvovia.modlepackage;

/**
 * A note stored offline (AddNotesDatabase), with its image bytes and recording.
 */
public class AddNotesModle {
    private String description;
    private byte[] image;
    private String recording_name;
    private String file_path;
    private String length;
    private String time_added;
    private String prospect_id;
    private String user_id;

    public AddNotesModle(String description, byte[] image, String recording_name, String file_path, String length, String time_added, String prospect_id, String user_id) {
        this.description = description;
        this.image = image;
        this.recording_name = recording_name;
        this.file_path = file_path;
        this.length = length;
        this.time_added = time_added;
        this.prospect_id = prospect_id;
        this.user_id = user_id;
    }
}
