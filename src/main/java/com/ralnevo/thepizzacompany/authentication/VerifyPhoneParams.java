/*
 * Carries an access token and a verification code together as one request value; the constructor
 * stores both as given, nulls included.
 */
package com.ralnevo.thepizzacompany.authentication;

/**
 * Request body for Server.verifyPhoneNumber.
 */
public class VerifyPhoneParams {
    String access_token;
    String verification_code;

    public VerifyPhoneParams(String accessToken, String code) {
        this.access_token = accessToken;
        this.verification_code = code;
    }
}
