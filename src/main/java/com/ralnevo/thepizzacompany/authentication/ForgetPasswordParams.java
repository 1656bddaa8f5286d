/*
 * Request body for the forget-password call, holding only the phone number.
 */
package com.ralnevo.thepizzacompany.authentication;

public class ForgetPasswordParams {

    String phone;

    public ForgetPasswordParams() {
    }

    public ForgetPasswordParams(String phone) {
        this.phone = phone;
    }
}
