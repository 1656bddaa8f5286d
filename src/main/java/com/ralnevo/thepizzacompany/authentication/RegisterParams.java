/*
 * Mutable request body filled by calling the setters one by one. Any field not set stays null, and
 * the class stores values as given without checking them, so password and confirm_password are not
 * compared here.
 */
package com.ralnevo.thepizzacompany.authentication;

/**
 * Request body for Server.register; fields are the JSON keys.
 */
public class RegisterParams {
    String facebook_token;
    String name;
    String phone;
    String gender;
    String birthday;
    String password;
    String confirm_password;

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }
}
