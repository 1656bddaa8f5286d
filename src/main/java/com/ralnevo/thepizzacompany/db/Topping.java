/*
 * Holds only a topping's id, exposed through getId.
 */
package com.ralnevo.thepizzacompany.db;

public class Topping {
    long id;

    public long getId() {
        return id;
    }
}
