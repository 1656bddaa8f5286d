/*
 * Record for one address area row, holding its id and display name.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * Maps to table "address_area".
 */
@Table(name = "address_area")
public class AddressArea extends SugarRecord {
    @Column(name = "id")
    long id;
    @Column(name = "name")
    String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the stored name, so wherever this record is shown as text, its name is what
        // appears.
        return name;
    }
}
