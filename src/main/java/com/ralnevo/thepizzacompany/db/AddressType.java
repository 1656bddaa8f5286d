package com.ralnevo.thepizzacompany.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * Maps to table "address_type". Type 1 uses the house form, any other the building form.
 */
@Table(name = "address_type")
public class AddressType extends SugarRecord {
    @Column(name = "id")
    long id;
    @Column(name = "name")
    String name;
    @Column(name = "type")
    int type;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
