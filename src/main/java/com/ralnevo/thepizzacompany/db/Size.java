package com.ralnevo.thepizzacompany.db;

import android.content.Context;

import ralnevo.tool.Tools;

/**
 * A size the pizza can be ordered in, built from a product's SizeN and UnitPriceN columns.
 */
public class Size {
    String name1;
    String name2;
    float price;
    int ordering;
    String column_name;

    /**
     * "km" selects name2 and any other language gets name1.
     */
    public String getName(Context context) {
        return Tools.getLanguage(context).equalsIgnoreCase("km") ? name2 : name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }
}
