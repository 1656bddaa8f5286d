/*
 * Carries the access token, verification code and new password for the reset request; the
 * no-argument constructor allows an empty instance.
 */
package com.ralnevo.thepizzacompany.authentication;

public class ResetPasswordParams {
    String access_token;
    String verification_code;
    String new_password;

    public ResetPasswordParams() {
    }

    public ResetPasswordParams(String access_token, String verification_code, String new_password) {
        this.access_token = access_token;
        this.verification_code = verification_code;
        this.new_password = new_password;
    }
}
