package com.ralnevo.thepizzacompany.authentication;

/**
 * Request body holding one token: the app's access token, or Facebook's for loginFacebook.
 */
public class LoginTokenParams {
    String access_token;

    public LoginTokenParams(String token) {
        this.access_token = token;
    }
}
