package com.ralnevo.thepizzacompany.db;

/**
 * Part of the order_settings JSON; times are "HH:mm:ss".
 */
public class OptionOpenClose {
    String open_time;
    String close_time;

    public String getOpen_time() {
        return open_time;
    }

    public String getClose_time() {
        return close_time;
    }
}
