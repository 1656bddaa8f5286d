package com.ralnevo.thepizzacompany.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * Maps to table "option": a named setting; some values hold JSON.
 */
@Table(name = "option")
public class Option extends SugarRecord {
    @Column(name = "id")
    Long id;
    @Column(name = "name")
    String name;
    @Column(name = "value")
    String value;

    public String getValue() {
        return value;
    }
}
