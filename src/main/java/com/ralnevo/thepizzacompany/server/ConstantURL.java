/*
 * Holds the server root and the endpoint paths used by Server's annotations. Every URL_ constant
 * is a path relative to SERVER and is built on the API prefix, so URL_LOGIN_PHONE resolves to
 * SERVER followed by api/v11/loginPhone.json. Endpoint paths are package-private, for use inside
 * the server package only.
 */
package com.ralnevo.thepizzacompany.server;

public class ConstantURL {

    public static final String SERVER = "https://203.0.113.10/thepizzacompany/";
    /**
     * Shared version prefix, so changing it moves every endpoint together.
     */
    private static final String API = "api/v11/";

    static final String URL_LOGIN_PHONE = API + "loginPhone.json";
    static final String URL_LOGIN_FACEBOOK = API + "loginFacebook.json";
    static final String URL_LOGIN_TOKEN = API + "loginToken.json";
    static final String URL_REGISTER = API + "register.json";

    static final String URL_ADD_ADDRESS = API + "addAddress.json";
    static final String URL_EDIT_ADDRESS = API + "editAddress.json";
    static final String URL_DELETE_ADDRESS = API + "deleteAddresses.json";

    static final String URL_GET_ORDER_BY_ID = API + "getOrderById.json";
    static final String URL_GET_UPDATE = API + "getUpdate.json";

    static final String URL_CHECKOUT_ORDER = API + "checkoutOrder.json";
    static final String URL_GET_ORDER_HISTORY = API + "getOrderHistory.json";
    static final String URL_GET_NOTIFICATION = API + "getNotifications.json";

    static final String URL_ADD_LOVE_PRODUCT = API + "addMyLoveProduct.json";
    static final String URL_REMOVE_LOVE_PRODUCT = API + "deleteMyLoveProduct.json";

    static final String URL_CHANGE_USER_PROFILE = API + "changeProfile.json";

    static final String URL_FORGET_PASSWORD = API + "forgotPassword.json";
    static final String URL_RESET_PASSWORD = API + "resetPassword.json";

    static final String URL_REGISTER_TOKEN_PUSH = API + "registerTokenAndroid.json";
    static final String URL_UN_REGISTER_TOKEN_PUSH = API + "unregisterTokenAndroid.json";

    static final String URL_VERIFY_PHONE = API + "verifyPhoneNumber.json";
    static final String URL_RESEND_CODE = API + "resendVerificationCode.json";


}
