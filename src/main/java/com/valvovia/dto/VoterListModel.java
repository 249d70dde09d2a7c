/*
 * Holds one voter row as plain Strings, one field for each column. All values are set through the
 * positional constructor, and only four of them can be changed later. Rows pass between screens
 * whole, through Java serialization, so every field must stay serializable.
 */
package com.valvovia.dto;

import java.io.Serializable;

/**
 * One voter row: the SQLite columns of the voter tables, which are also the keys of the voter
 * calls. Serializable, because screens pass it in an Intent under "VoterData". addupdateflag
 * marks a queued row: "0" add, "2" status update, else verify update.
 */
public class VoterListModel implements Serializable {
    /**
     * Every column, numeric ones included, is held as a String. Values such as age, family_size,
     * ac_number, lat and lng must be parsed before any arithmetic, and they may be null or empty.
     */
    private String id;
    private String id_card_number;
    private String house_no;
    private String name_hi;
    private String name_en;
    private String dob;
    private String gender;
    private String age;
    private String ac_number;
    private String part_number;
    private String section_number;
    private String section_name;
    private String family_size;
    private String r_type;
    private String r_name_en;
    private String r_name_hi;
    private String status_type;
    private String mobile;
    private String email;
    private String address;
    private String city;
    private String state;
    private String company_id;
    private String created_at;
    private String updated_at;
    private String country;
    private String added_by;
    private String constituency;
    private String village;
    private String ward;
    private String modify_by;
    /**
     * lat and lng are text as well, so map or distance code has to parse them and handle an empty
     * value first.
     */
    private String lat;
    private String lng;
    private String caste;
    /**
     * booth_number, constituency and company_id use the same key names as VoterInterestModel, so a
     * voter row can supply those values for an interest record directly.
     */
    private String booth_number;
    private String booth_name;
    private String verify_status;
    /**
     * This is the only public field, so it can be written directly as well as through
     * setHead_of_family. Both paths change the same value.
     */
    public String head_of_family;
    private String vote_status;
    /**
     * There is no setter for this flag. A row's queued kind is fixed when the object is built, so
     * changing it means building a new model.
     */
    private String addupdateflag;

    /**
     * All forty parameters are Strings and are matched by position, so the compiler cannot catch
     * two swapped columns. Callers must pass them in exactly this order, which is also the order
     * of the fields.
     */
    public VoterListModel(String id, String id_card_number, String house_no, String name_hi, String name_en, String dob, String gender, String age, String ac_number, String part_number, String section_number, String section_name, String family_size, String r_type, String r_name_en, String r_name_hi, String status_type, String mobile, String email, String address, String city, String state, String company_id, String created_at, String updated_at, String country, String added_by, String constituency, String village, String ward, String modify_by, String lat, String lng, String caste, String booth_number, String booth_name, String verify_status, String head_of_family, String vote_status, String addupdateflag) {
        this.id = id;
        this.id_card_number = id_card_number;
        this.house_no = house_no;
        this.name_hi = name_hi;
        this.name_en = name_en;
        this.dob = dob;
        this.gender = gender;
        this.age = age;
        this.ac_number = ac_number;
        this.part_number = part_number;
        this.section_number = section_number;
        this.section_name = section_name;
        this.family_size = family_size;
        this.r_type = r_type;
        this.r_name_en = r_name_en;
        this.r_name_hi = r_name_hi;
        this.status_type = status_type;
        this.mobile = mobile;
        this.email = email;
        this.address = address;
        this.city = city;
        this.state = state;
        this.company_id = company_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.country = country;
        this.added_by = added_by;
        this.constituency = constituency;
        this.village = village;
        this.ward = ward;
        this.modify_by = modify_by;
        this.lat = lat;
        this.lng = lng;
        this.caste = caste;
        this.booth_number = booth_number;
        this.booth_name = booth_name;
        this.verify_status = verify_status;
        this.head_of_family = head_of_family;
        this.vote_status = vote_status;
        this.addupdateflag = addupdateflag;
    }

    /**
     * Getters return the stored Strings unchanged and never substitute defaults. Any column may
     * come back null or empty, depending on what the constructor was given.
     */
    public String getId() {
        return id;
    }

    public String getId_card_number() {
        return id_card_number;
    }

    public String getHouse_no() {
        return house_no;
    }

    public String getName_hi() {
        return name_hi;
    }

    public String getName_en() {
        return name_en;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getAc_number() {
        return ac_number;
    }

    public String getPart_number() {
        return part_number;
    }

    public String getSection_number() {
        return section_number;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getFamily_size() {
        return family_size;
    }

    public String getR_type() {
        return r_type;
    }

    public String getR_name_en() {
        return r_name_en;
    }

    public String getR_name_hi() {
        return r_name_hi;
    }

    public String getStatus_type() {
        return status_type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getCountry() {
        return country;
    }

    public String getAdded_by() {
        return added_by;
    }

    public String getConstituency() {
        return constituency;
    }

    public String getVillage() {
        return village;
    }

    public String getWard() {
        return ward;
    }

    public String getModify_by() {
        return modify_by;
    }

    /**
     * Only modify_by, verify_status, head_of_family and vote_status have setters. These are the
     * only values a screen can change on an existing row before passing it on or queuing it.
     */
    public void setModify_by(String modify_by) {
        this.modify_by = modify_by;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCaste() {
        return caste;
    }

    public String getBooth_number() {
        return booth_number;
    }

    public String getBooth_name() {
        return booth_name;
    }

    public String getVerify_status() {
        return verify_status;
    }

    /**
     * Changing verify_status here changes only this object. The copy passed through an Intent
     * under "VoterData" is a serialized copy, so the receiving screen never sees later changes.
     */
    public void setVerify_status(String verify_status) {
        this.verify_status = verify_status;
    }

    public String getHead_of_family() {
        return head_of_family;
    }

    public void setHead_of_family(String head_of_family) {
        this.head_of_family = head_of_family;
    }

    public String getVote_status() {
        return vote_status;
    }

    /**
     * vote_status can also be changed in place, as with the other three settable fields. The new
     * value exists only in this instance until it is written somewhere.
     */
    public void setVote_status(String vote_status) {
        this.vote_status = vote_status;
    }

    public String getAddupdateflag() {
        return addupdateflag;
    }
}
