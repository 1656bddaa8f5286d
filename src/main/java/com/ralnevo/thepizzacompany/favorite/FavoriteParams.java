/*
 * Pairs an access token with a product code in one plain object. The no-argument constructor
 * leaves both fields null.
 */
package com.ralnevo.thepizzacompany.favorite;

public class FavoriteParams {
    String access_token;
    String product_code;

    public FavoriteParams() {
    }

    public FavoriteParams(String access_token,String productCode) {
        this.access_token = access_token;
        this.product_code = productCode;
    }
}
