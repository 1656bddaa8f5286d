/*
 * Collects a new delivery address and the access token as plain strings, ids included, each set
 * through its own setter. No setter checks its value, so any field never set stays null.
 */
package com.ralnevo.thepizzacompany.delivery_address.add;

/**
 * Request body for Server.addAddress; fields are the JSON keys (the address table's columns).
 */
public class AddAddressParams {
    /**
     * The token is a field of the same object as the address data.
     */
    String access_token;
    String address_name;
    String address_no;
    String village_name;
    String room_number;
    String floor_number;
    /**
     * landmark, room and floor are free text like the rest; this class requires no field.
     */
    String landmark;
    String address_area_name;
    String province_name;
    String street_number;
    /**
     * Both ids are held as strings, not numbers.
     */
    String address_area_id;
    String address_type_id;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public void setAddress_no(String address_no) {
        this.address_no = address_no;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public void setRoom_number(String room_number) {
        this.room_number = room_number;
    }

    public void setFloor_number(String floor_number) {
        this.floor_number = floor_number;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setAddress_area_name(String address_area_name) {
        this.address_area_name = address_area_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public void setAddress_area_id(String address_area_id) {
        this.address_area_id = address_area_id;
    }

    public void setAddress_type_id(String address_type_id) {
        this.address_type_id = address_type_id;
    }
}
