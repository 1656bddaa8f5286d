/*
 * Maps the order_history table through Sugar ORM: the class extends SugarRecord and annotates each
 * field with its column. A row stores time, status, order type, detail, amount, receipt,
 * remaining, status name and address text, with amounts kept as strings. getCartOrCreateNew
 * repeats Cart's open-row lookup against this table, reusing the first row with status 0 or
 * inserting a new one.
 */
package com.ralnevo.thepizzacompany.db;

import ralnevo.tool.DateTimeUtil;
import ralnevo.tool.Debug;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import java.util.List;

@Table(name = "order_history")
public class OrderHistory extends SugarRecord {
    @Column(name = "id")
    Long id;
    @Column(name = "time")
    String time;
    @Column(name = "status")
    int status;
    @Column(name = "detail")
    String detail;
    @Column(name = "amount")
    String amount;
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

    public String getAddress_info() {
        return address_info;
    }

    public void setAddress_info(String address_info) {
        this.address_info = address_info;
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

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Long getId() {
        return id;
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
     * Queries only the id of rows with status 0 and returns the first; the found id is passed to
     * Debug.log together with a new Exception. When the result is null or empty, a new row is
     * saved with status 0 and the current time in SQLite format.
     */
    public static OrderHistory getCartOrCreateNew() {
        String qry = "select id from order_history where status=0";
        List<OrderHistory> carts = SugarRecord.findWithQuery(OrderHistory.class, qry);
        OrderHistory cart;
        if (carts != null && carts.size() > 0) {
            cart = carts.get(0);
            Debug.log(new Exception(), cart.getId());
        } else {
            //creaste new
            cart = new OrderHistory();
            cart.setStatus(0);
            cart.setTime(DateTimeUtil.getTimeNowForSqlite());
            // The id returned by SugarRecord.save is copied onto the object, so later calls see
            // the inserted row's id.
            cart.setId(SugarRecord.save(cart));
        }
        return cart;
    }
}
