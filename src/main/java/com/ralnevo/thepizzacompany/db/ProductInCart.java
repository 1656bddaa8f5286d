/*
 * Holds a cart line joined with its product's names and images, bound to query columns by @Column
 * name. It does not extend SugarRecord, so it has no save or query methods of its own. qty and
 * amount change only through their setters.
 */
package com.ralnevo.thepizzacompany.db;

import android.content.Context;

import ralnevo.tool.Tools;

import com.orm.dsl.Column;

/**
 * One cart line joined with the names and image of its product.
 */
public class ProductInCart {
    @Column(name = "id")
    long id;
    @Column(name = "item_id")
    String item_id;
    @Column(name = "price")
    float price;
    @Column(name = "qty")
    int qty;
    @Column(name = "amount")
    float amount;
    @Column(name = "Name1")
    String Name1;
    @Column(name = "Name2")
    String Name2;
    @Column(name = "Name3")
    String Name3;
    @Column(name = "image")
    String image;
    @Column(name = "thumbnail")
    String thumbnail;

    public long getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    /**
     * Leaves amount unchanged; callers must update it separately.
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * "km" selects Name2 and any other language gets Name1, as in Product.
     */
    public String getName(Context context) {
        // Name3 is never returned here.
        return Tools.getLanguage(context).equalsIgnoreCase("km") ? Name2 : Name1;
    }

    public String getImage() {
        return image;
    }
}
