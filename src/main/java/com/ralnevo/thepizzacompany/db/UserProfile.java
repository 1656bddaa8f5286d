/*
 * Holds the signed-in user's profile as mapped from table columns and passes it between components
 * as a Parcelable. The Parcel constructor reads id first and then eight strings in the order
 * writeToParcel writes them. The two lists must stay in step, or each later value lands in the
 * wrong field. There are no setters, so values come only from column mapping or a parcel.
 */
package com.ralnevo.thepizzacompany.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * Maps to table "user_profile": the signed-in user, written by the server's queries.
 */
@Table(name = "user_profile")
public class UserProfile implements Parcelable {
    @Column(name = "id")
    long id;
    @Column(name = "name")
    String name;
    @Column(name = "phone")
    String phone;
    @Column(name = "gender")
    String gender;
    @Column(name = "birthday")
    String birthday;
    @Column(name = "position")
    String position;
    @Column(name = "workplace")
    String workplace;
    @Column(name = "nationality")
    String nationality;
    @Column(name = "image")
    String image;

    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the default
     * no-argument constructor.
     */
    public UserProfile() {
    }

    protected UserProfile(Parcel in) {
        id = in.readLong();
        name = in.readString();
        phone = in.readString();
        gender = in.readString();
        birthday = in.readString();
        position = in.readString();
        workplace = in.readString();
        nationality = in.readString();
        image = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR; createFromParcel delegates to the protected
     * constructor and newArray gives an array of nulls.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first as a long; the eight strings follow, with image last.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(position);
        dest.writeString(workplace);
        dest.writeString(nationality);
        dest.writeString(image);
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPosition() {
        return position;
    }

    public String getWorkplace() {
        return workplace;
    }

    public String getNationality() {
        return nationality;
    }

    public String getImage() {
        return image;
    }
}
