/*
 * Collects the address, outlet, time and cart lines of one order through setters only.
 */
package com.ralnevo.thepizzacompany.placeorder;

import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.Outlet;

import java.util.List;

/**
 * The order sent as data_json (Gson): the field names are the JSON keys.
 */
public class PlaceOrder {

    Address address;
    Outlet outlet;
    /**
     * Kept as a plain string, so its format is whatever the caller passes.
     */
    String dateTime;
    List<CartDetail> listItem;

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setOutlet(Outlet outlet) {
        this.outlet = outlet;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setListItem(List<CartDetail> listItem) {
        // Keeps the caller's list itself, so later changes to it show up in the order.
        this.listItem = listItem;
    }
}
