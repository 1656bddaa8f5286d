package com.ralnevo.thepizzacompany.db;

/**
 * A notification as the server sends it; date is text that sorts in time order.
 */
public class Notification {
    String title;
    String date;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
