package com.ralnevo.thepizzacompany.db;

/**
 * Part of the order_settings JSON; active 0 means orders are closed.
 */
public class OptionOrderStatus {
    int active;

    public int getActive() {
        return active;
    }
}
