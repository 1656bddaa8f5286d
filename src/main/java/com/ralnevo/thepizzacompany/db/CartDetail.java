/*
 * Record for one cart line, holding its quantity, price, size and the item it refers to.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

/**
 * Maps to table "cart_detail". A line with cart_detail_id 0 is a top line; other lines belong to
 * the line whose id they hold.
 */
@Table(name = "cart_detail")
public class CartDetail extends SugarRecord {
    @Column(name = "id")
    Long id;
    /**
     * Holds the cart_id column despite its field name; getCardId and setCardId read and write it.
     */
    @Column(name = "cart_id")
    long cardId;
    /**
     * 0 marks a top line; any other value is the id of the line this one belongs to.
     */
    @Column(name = "cart_detail_id")
    long cart_detail_id;
    @Column(name = "item_id")
    String itemId;
    @Column(name = "item_type")
    String item_type;
    @Column(name = "size")
    String size;
    @Column(name = "price")
    float price;
    @Column(name = "qty")
    int qty;
    /**
     * Stored as set; this class does not compute it from price and qty, so whoever changes either
     * must keep it in step.
     */
    @Column(name = "amount")
    float amount;
    /**
     * Has a setter but no getter here; only its stored column value is reachable elsewhere.
     */
    @Column(name = "id_tmp")
    Long id_tmp;

    /**
     * Returns the mapped id column, which is null until a value is assigned.
     */
    public Long getId() {
        return id;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getCart_detail_id() {
        return cart_detail_id;
    }

    public void setCart_detail_id(long cart_detail_id) {
        this.cart_detail_id = cart_detail_id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setId_tmp(Long id_tmp) {
        this.id_tmp = id_tmp;
    }
}
