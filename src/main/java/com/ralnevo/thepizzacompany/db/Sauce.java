package com.ralnevo.thepizzacompany.db;

import android.content.Context;

import ralnevo.tool.Tools;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * Maps to table "sauce", listed by ordering.
 */
@Table(name = "sauce")
public class Sauce {
    @Column(name = "id")
    long id;
    @Column(name = "Name1")
    String Name1;
    @Column(name = "Name2")
    String Name2;
    @Column(name = "thumbnail")
    String thumbnail;
    @Column(name = "ordering")
    int ordering;

    public long getId() {
        return id;
    }

    /**
     * "km" selects Name2 and any other language gets Name1.
     */
    public String getName(Context context) {
        return Tools.getLanguage(context).equalsIgnoreCase("km") ? Name2 : Name1;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
