/*
 * Maps one saved delivery address to the address table through Sugar ORM: the class extends
 * SugarRecord, and each field carries a Column annotation naming its database column. Besides
 * plain accessors, getDisplayAddress builds a one-line, readable address from some of the fields
 * and from localized labels in the app resources. It picks one of two layouts by addressTypeId.
 */
package com.ralnevo.thepizzacompany.db;

import android.content.Context;

import com.ralnevo.thepizzacompany.R;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "address")
public class Address extends SugarRecord {
    @Column(name = "id")
    long id;
    @Column(name = "address_name")
    String addressName;
    @Column(name = "address_no")
    String addressNo;
    @Column(name = "street_number")
    String street_number;
    @Column(name = "village_name")
    String villageName;
    @Column(name = "room_number")
    String roomNumber;
    @Column(name = "floor_number")
    String floorNumber;
    @Column(name = "landmark")
    String landmark;
    @Column(name = "address_area_name")
    String addressAreaName;
    @Column(name = "address_area_id")
    String addressAreaId;
    @Column(name = "address_type_id")
    String addressTypeId;
    @Column(name = "user_id")
    long user_id;
    @Column(name = "province_name")
    String province_name;

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getStreet_number() {
        return street_number;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * Chooses between two layouts. When addressTypeId is "1" (ignoring case), the text starts with
     * addressNo. For any other type it starts with floorNumber and addressName, each followed by
     * the R.string.floor or R.string.building label. Both layouts then add the street label with
     * street_number, then landmark and province_name. A part adds its label and separator only
     * when its text is non-empty, so blank parts leave no stray commas, and province_name ends the
     * text with no trailing comma. addressTypeId and every field read here must be non-null,
     * because equalsIgnoreCase and length() are called on them. villageName, roomNumber and the
     * area fields are not used.
     */
    public String getDisplayAddress(Context context) {
        // For example, type "1" with addressNo "12", street_number "", landmark "Market" and
        // province_name "Town" gives "12, Market, Town". With street_number "5", it gives "12, "
        // then the street label, a space and "5, Market, Town".
        return addressTypeId.equalsIgnoreCase("1") ?
                addressNo + (addressNo.length() > 0 ? ", " : "")
                        + (street_number.length() > 0 ? context.getString(R.string.street_) + " " : "")
                        + street_number + (street_number.length() > 0 ? ", " : "")
                        + landmark + (landmark.length() > 0 ? ", " : "")
                        + province_name
                :
                floorNumber + (floorNumber.length() > 0 ? " " + context.getString(R.string.floor) +", " : "") +
                        addressName + (addressName.length() > 0 ? " " + context.getString(R.string.building) + ", " : "") +
                        (street_number.length() > 0 ? context.getString(R.string.street_) + " " : "") +
                        street_number + (street_number.length() > 0 ? ", " : "") +
                        landmark + (landmark.length() > 0 ? ", " : "") +
                        province_name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressNo() {
        return addressNo;
    }

    public void setAddressNo(String addressNo) {
        this.addressNo = addressNo;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getAddressAreaName() {
        return addressAreaName;
    }

    public void setAddressAreaName(String addressAreaName) {
        this.addressAreaName = addressAreaName;
    }

    public String getAddressAreaId() {
        return addressAreaId;
    }

    public void setAddressAreaId(String addressAreaId) {
        this.addressAreaId = addressAreaId;
    }

    public String getAddressTypeId() {
        return addressTypeId;
    }

    public void setAddressTypeId(String addressTypeId) {
        this.addressTypeId = addressTypeId;
    }
}
