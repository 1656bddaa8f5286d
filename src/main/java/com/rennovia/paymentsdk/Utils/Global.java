package com.rennovia.paymentsdk.Utils;

/**
 * Endpoint paths under PaymentActivity.BASEURL; validate and commit take the account number
 * between their two parts.
 */
public class Global {

    public static String AESKey = "AES_KEY_16_BYTES";

    public static String LOGIN_TOKEN = "oauth/token";
    public static String PAYMENT_VALIDATE = "api/v1/account/";
    public static String PAYMENT_VALIDATE_END = "/payment/validate";
    public static String PAYMENT_COMMIT = "api/v1/account/";
    public static String PAYMENT_COMMIT_END = "/payment/commit";

    /** "Bearer " + access token, sent on the calls that ask for it. */
    public static String HEARDER = "";
}
