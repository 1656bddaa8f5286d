/*
 * Carries one outlet row between screens: fields are filled from table columns by name and sent
 * through a Parcel. The Parcel constructor must read the eleven values in exactly the order
 * writeToParcel writes them. disctance has no column and is set on the device through
 * setDisctance, but it still travels in the parcel as the last float. getName(Context) picks
 * between the two names by the app language.
 */
package com.ralnevo.thepizzacompany.db;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import ralnevo.tool.Tools;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * Maps to table "outlet". name1 is the Khmer name; telephone may list several numbers separated
 * by commas. The distance in metres is worked out on the device and is not stored.
 */
@Table(name = "outlet")
public class Outlet implements Parcelable {
    @Column(name = "id")
    long id;
    @Column(name = "name")
    String name;
    @Column(name = "name1")
    String name1;
    @Column(name = "address")
    String address;
    @Column(name = "telephone")
    String telephone;
    @Column(name = "open_time")
    String open_time;
    @Column(name = "close_time")
    String close_time;
    @Column(name = "image")
    String image;
    @Column(name = "latitude")
    double latitude;
    @Column(name = "longitude")
    double longitude;
    float disctance;

    public Outlet() {
    }

    /**
     * Reads in writeToParcel's order; a field added to one method at a different position shifts
     * every later value into the wrong field.
     */
    protected Outlet(Parcel in) {
        id = in.readLong();
        name = in.readString();
        name1 = in.readString();
        address = in.readString();
        telephone = in.readString();
        open_time = in.readString();
        close_time = in.readString();
        image = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        disctance = in.readFloat();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild Outlet objects; newArray returns an array
     * of nulls.
     */
    public static final Creator<Outlet> CREATOR = new Creator<Outlet>() {
        @Override
        public Outlet createFromParcel(Parcel in) {
            return new Outlet(in);
        }

        @Override
        public Outlet[] newArray(int size) {
            return new Outlet[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(name1);
        dest.writeString(address);
        dest.writeString(telephone);
        dest.writeString(open_time);
        dest.writeString(close_time);
        dest.writeString(image);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(disctance);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * "km" selects name1 and any other language gets name.
     */
    public String getName(Context context) {
        // Compared ignoring case, so "KM" also selects name1.
        return Tools.getLanguage(context).equalsIgnoreCase("km") ? name1 : name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getImage() {
        return image;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDisctance() {
        return disctance;
    }

    public void setDisctance(float disctance) {
        this.disctance = disctance;
    }
}
