package com.ralnevo.thepizzacompany.authentication;

/**
 * Request body for Server.loginPhone: the phone number as username, and the password.
 */
public class LoginParams {
    String phone;
    String password;

    public LoginParams(String username, String password) {
        this.phone = username;
        this.password = password;
    }
}
