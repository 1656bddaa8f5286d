/*
 * Holds the backend's JSON reply as read by Gson.
 */
package com.ralnevo.thepizzacompany.server;

import com.ralnevo.thepizzacompany.db.Notification;

import java.util.List;

/**
 * The backend's reply {code, name, result}, read by Gson; field names are the JSON keys.
 */
public class Response {
    /**
     * A key missing from the JSON leaves the default: 0 for numbers, null for objects.
     */
    int code;
    String name;
    Result result;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints only code and name; result is left out.
        return "Response{code=" + code + ", name=" + name + "}";
    }

    /**
     * Each reply fills only some of these keys; absent ones stay 0, 0.0 or null, so callers must
     * check the fields they rely on.
     */
    public static class Result {
        String[] queries;
        String access_token;
        String payment_url;
        long order_id;
        double total_amount;
        String receipt_html;
        List<Notification> notifications;

        public String[] getQueries() {
            return queries;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getPayment_url() {
            return payment_url;
        }

        public long getOrder_id() {
            return order_id;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public String getReceipt_html() {
            return receipt_html;
        }

        public List<Notification> getNotifications() {
            return notifications;
        }
    }
}
