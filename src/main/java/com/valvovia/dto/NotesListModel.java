/*
 * Holds a notes reply: a result, a message and a list of Data notes. A Data is made either by its
 * public constructor or rebuilt from a Parcel. writeToParcel and the Parcel constructor handle the
 * same eight strings in the same order, and that shared order is what lets a note pass intact
 * through a Bundle. The outer class itself is not Parcelable; only its rows are.
 */
package com.valvovia.dto;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * Reply of get-note-by-empid / get-note-by-id.
 */
public class NotesListModel {
    private String result;
    private String message;
    private ArrayList<Data> data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * A note. media_type is "0" text only, "1" image, "2" video; attachment_url is the media.
     * Built from the server reply or from a local AddNotesDatabase row. Parcelable, as the image
     * viewer gets the list in a Bundle.
     */
    public static class Data implements Parcelable {
        private String note_id;
        private String note_text;
        private String attachment_url;
        private String media_type;
        private String duration;
        private String created_at;
        private String prospect_id;
        private String place_name;

        /**
         * place_name is not a parameter, so a note built here has a null place_name. The Parcel
         * round trip then carries that null unchanged.
         */
        public Data(String note_id, String note_text, String attachment_url, String media_type, String duration, String created_at, String prospect_id) {
            this.note_id = note_id;
            this.note_text = note_text;
            this.attachment_url = attachment_url;
            this.media_type = media_type;
            this.duration = duration;
            this.created_at = created_at;
            this.prospect_id = prospect_id;
        }

        public String getNote_id() {
            return note_id;
        }

        public String getNote_text() {
            return note_text;
        }

        public String getAttachment_url() {
            return attachment_url;
        }

        public String getMedia_type() {
            return media_type;
        }

        public String getPlace_name() {
            return place_name;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field on one side only shifts every later value. For example, dropping
         * created_at from the write would load prospect_id's value into created_at.
         */
        protected Data(Parcel in) {
            note_id = in.readString();
            note_text = in.readString();
            attachment_url = in.readString();
            media_type = in.readString();
            duration = in.readString();
            created_at = in.readString();
            prospect_id = in.readString();
            place_name = in.readString();
        }

        /**
         * Writes all eight fields so none is lost in the round trip. Parcel.writeString accepts
         * null, and readString gives null back, so null fields survive as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(note_id);
            dest.writeString(note_text);
            dest.writeString(attachment_url);
            dest.writeString(media_type);
            dest.writeString(duration);
            dest.writeString(created_at);
            dest.writeString(prospect_id);
            dest.writeString(place_name);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the contents hold no file descriptors; every field is a String.
            return 0;
        }

        /**
         * Android looks up this static CREATOR field to rebuild a Data from a Parcel. newArray
         * lets it create typed Data arrays of a given size.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
