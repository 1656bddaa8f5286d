/*
 * Maps the OptionMinimumAmount table through Sugar ORM annotations, holding an id and a single
 * float minimum_amount with plain accessors and no range check.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "OptionMinimumAmount")
public class OptionMinimumAmount {
    @Column(name = "id")
    long id;
    @Column(name = "minimum_amount")
    float minimum_amount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getMinimum_amount() {
        return minimum_amount;
    }

    public void setMinimum_amount(float minimum_amount) {
        this.minimum_amount = minimum_amount;
    }
}
