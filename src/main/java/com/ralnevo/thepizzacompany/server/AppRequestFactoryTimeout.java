/*
 * Request factory for the Server client; after injection it sets read and connect timeouts to
 * 20000 ms, 20 seconds each.
 */
package com.ralnevo.thepizzacompany.server;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EBean
class AppRequestFactoryTimeout extends SimpleClientHttpRequestFactory {

    @AfterInject
    void afterinject(){
        setReadTimeout(20000);
        setConnectTimeout(20000);
    }
}
