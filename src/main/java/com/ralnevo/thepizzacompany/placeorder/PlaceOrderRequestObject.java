/*
 * Carries the order details (JSON payload, access token, type, remark, contact phone and payment
 * type) between screens as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, which the CREATOR relies on to rebuild an instance.
 */
package com.ralnevo.thepizzacompany.placeorder;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceOrderRequestObject implements Parcelable {

    String data_json;
    String access_token;
    int type;
    String remark;
    String contact_phone_number;
    String payment_type;

    /**
     * Payment-type string constants; setPayment_type accepts any string and does not check against
     * them.
     */
    public static final String CASH = "CASH";
    public static final String WING = "WING";
    public static final String ABA = "ABA";

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getContact_phone_number() {
        return contact_phone_number;
    }

    public void setContact_phone_number(String contact_phone_number) {
        this.contact_phone_number = contact_phone_number;
    }

    public String getData_json() {
        return data_json;
    }

    public void setData_json(String data_json) {
        this.data_json = data_json;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    @Override
    public int describeContents() {
        // Zero means no file descriptors are included in the parcelled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is data_json, access_token, type, remark, contact_phone_number,
        // payment_type; adding a field means adding it at the same position in the Parcel
        // constructor. writeString also accepts null strings.
        dest.writeString(this.data_json);
        dest.writeString(this.access_token);
        dest.writeInt(this.type);
        dest.writeString(this.remark);
        dest.writeString(this.contact_phone_number);
        dest.writeString(this.payment_type);
    }

    public PlaceOrderRequestObject() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later field,
     * e.g. reading type where a string was written.
     */
    protected PlaceOrderRequestObject(Parcel in) {
        this.data_json = in.readString();
        this.access_token = in.readString();
        this.type = in.readInt();
        this.remark = in.readString();
        this.contact_phone_number = in.readString();
        this.payment_type = in.readString();
    }

    /**
     * Used by Bundle.getParcelable to rebuild an instance, such as when injectExtras_ reads the
     * "params" extra.
     */
    public static final Parcelable.Creator<PlaceOrderRequestObject> CREATOR = new Parcelable.Creator<PlaceOrderRequestObject>() {
        @Override
        public PlaceOrderRequestObject createFromParcel(Parcel source) {
            return new PlaceOrderRequestObject(source);
        }

        @Override
        public PlaceOrderRequestObject[] newArray(int size) {
            return new PlaceOrderRequestObject[size];
        }
    };
}
