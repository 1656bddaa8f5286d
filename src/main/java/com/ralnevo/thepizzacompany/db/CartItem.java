/*
 * Holds one cart row read through Sugar ORM, each field bound by its @Column name, so the query's
 * column aliases must match those names exactly. Callers read values through getters. Quantity and
 * amount are the only fields with setters, and neither setter recomputes the other.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

/**
 * One top line of the cart as the cart screen's query returns it, with its crust, toppings and
 * the amount of its lines below.
 */
public class CartItem extends SugarRecord {
    @Column(name = "id")
    long id;
    @Column(name = "cart_id")
    long cart_id;
    @Column(name = "crust_id")
    String crust_id;
    @Column(name = "crust_name")
    String crust_name;
    /**
     * Kept as an int flag exactly as the column returns it; the getter passes it through
     * unchanged.
     */
    @Column(name = "IsPizza")
    int IsPizza;
    @Column(name = "item_id")
    String item_id;
    @Column(name = "item_type")
    String item_type;
    @Column(name = "size")
    String size;
    @Column(name = "size_name")
    String size_name;
    @Column(name = "price")
    float price;
    /**
     * Stored apart from price; no method here combines the two.
     */
    @Column(name = "ingredient_price")
    float ingredient_price;
    @Column(name = "quantity")
    int quantity;
    @Column(name = "amount")
    float amount;
    @Column(name = "topping_id")
    String topping_id;
    @Column(name = "topping_names")
    String topping_names;
    @Column(name = "image")
    String image;

    public long getId() {
        return id;
    }

    public String getCrust_id() {
        return crust_id;
    }

    public String getCrust_name() {
        return crust_name;
    }

    public int getIsPizza() {
        return IsPizza;
    }

    public String getSize_name() {
        return size_name;
    }

    public float getPrice() {
        return price;
    }

    public float getIngredient_price() {
        return ingredient_price;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Changes only quantity; amount keeps its old value until setAmount is called too.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getTopping_names() {
        return topping_names;
    }

    public String getImage() {
        return image;
    }
}
