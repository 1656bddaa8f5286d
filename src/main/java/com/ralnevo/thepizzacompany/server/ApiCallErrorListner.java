/*
 * Callbacks through which HttpInterceptor reports no connectivity or a request timeout.
 */
package com.ralnevo.thepizzacompany.server;

public interface ApiCallErrorListner {
    void onNoInternetConnection();
    void onRequesTimeout();

}
