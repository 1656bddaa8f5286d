/*
 * Maps the cart table through Sugar ORM annotations without extending SugarRecord, so rows are
 * read and written through SugarRecord's static helpers. The getCartOrCreateNew factory reuses an
 * open cart, meaning a row whose status is 0, or inserts a fresh one when none exists.
 */
package com.ralnevo.thepizzacompany.db;

import ralnevo.tool.DateTimeUtil;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import java.util.List;

@Table(name = "cart")
public class Cart {
    @Column(name = "id")
    Long id;
    @Column(name = "time")
    String time;
    @Column(name = "status")
    int status;
    @Column(name = "order_type")
    int order_type;
    @Column(name = "receipt")
    String receipt;
    @Column(name = "remaining")
    String remaining;
    @Column(name = "status_name")
    String status_name;
    @Column(name = "address_info")
    String address_info;
    @Column(name = "total_amount")
    String total_amount;

    public String getAddress_info() {
        return address_info;
    }

    public void setAddress_info(String address_info) {
        this.address_info = address_info;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public Long getId() {
        return id;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the first row with status 0; if several open rows exist, the rest are ignored. When
     * the query yields null or an empty list, a new Cart is inserted with status 0 and the current
     * time from DateTimeUtil.getTimeNowForSqlite. Only the id column is selected, so this query
     * reads nothing but the id of a found cart.
     */
    public static Cart getCartOrCreateNew() {
        String qry = "select id from cart where status=0";
        List<Cart> carts = SugarRecord.findWithQuery(Cart.class, qry);
        Cart cart;
        if (carts != null && carts.size() > 0) {
            cart = carts.get(0);
        } else {
            //creaste new
            cart = new Cart();
            cart.setStatus(0);
            cart.setTime(DateTimeUtil.getTimeNowForSqlite());
            // SugarRecord.save returns the row id of the inserted record, and storing it back lets
            // the caller use the new cart's id at once.
            cart.setId(SugarRecord.save(cart));
        }
        return cart;
    }
}
