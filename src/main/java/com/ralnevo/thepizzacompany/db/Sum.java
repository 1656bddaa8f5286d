/*
 * Sugar ORM record for the "sum" table, holding a single float total per row.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "sum")
public class Sum extends SugarRecord {
    @Column(name = "total")
    float total;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
