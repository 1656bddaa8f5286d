/*
 * Declares the app's REST API as an interface that AndroidAnnotations implements over Spring's
 * RestTemplate. Requests go to paths under ConstantURL.SERVER, pass through HttpInterceptor, and
 * use AppRequestFactoryTimeout for 20-second timeouts. Bodies and replies are converted by the
 * first listed converter that handles the type, tried in order: CustomFormHttpMessageConverter,
 * Gson, then plain String. Every call returns a Response. POST methods send a params object as the
 * body, while GET methods put the access token and other values into the query string. Extending
 * RestClientErrorHandling lets callers install an error handler.
 */
package com.ralnevo.thepizzacompany.server;

import com.ralnevo.thepizzacompany.authentication.ForgetPasswordParams;
import com.ralnevo.thepizzacompany.authentication.LoginParams;
import com.ralnevo.thepizzacompany.authentication.LoginTokenParams;
import com.ralnevo.thepizzacompany.authentication.RegisterParams;
import com.ralnevo.thepizzacompany.authentication.ResetPasswordParams;
import com.ralnevo.thepizzacompany.authentication.VerifyPhoneParams;
import com.ralnevo.thepizzacompany.delivery_address.add.AddAddressParams;
import com.ralnevo.thepizzacompany.favorite.FavoriteParams;
import com.ralnevo.thepizzacompany.gcm.RegisterPushParams;
import com.ralnevo.thepizzacompany.gcm.UnregisterPushParams;
import com.ralnevo.thepizzacompany.placeorder.PlaceOrderRequestObject;
import com.ralnevo.thepizzacompany.server.param.DeleteAddressesParam;
import com.ralnevo.thepizzacompany.server.param.EditAddressesParam;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.RequiresHeader;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;

@Rest(rootUrl = ConstantURL.SERVER,
        interceptors = HttpInterceptor.class, converters = {CustomFormHttpMessageConverter.class, GsonHttpMessageConverter.class, StringHttpMessageConverter.class}, requestFactory = AppRequestFactoryTimeout.class)
public interface Server extends RestClientErrorHandling {

    // Stores a header value; methods annotated with @RequiresHeader add the stored value to their
    // request.
    void setHeader(String name, String value);

    String getHeader(String name);




    @Post(ConstantURL.URL_REGISTER) Response register(@Body RegisterParams params);
    @Post(ConstantURL.URL_LOGIN_TOKEN) Response checkToken(@Body LoginTokenParams params);

    @Post(ConstantURL.URL_ADD_ADDRESS) Response addAddress(@Body AddAddressParams params);
    @Post(ConstantURL.URL_EDIT_ADDRESS) Response editAddresses(@Body EditAddressesParam params);
    @Post(ConstantURL.URL_DELETE_ADDRESS) Response deleteAddresses(@Body DeleteAddressesParam params);

    @Post(ConstantURL.URL_LOGIN_PHONE) Response loginPhone(@Body LoginParams params);
    // Sends LoginTokenParams, the same body type used by checkToken and resendCode.
    @Post(ConstantURL.URL_LOGIN_FACEBOOK) Response loginFacebook(@Body LoginTokenParams params);
    @Post(ConstantURL.URL_CHECKOUT_ORDER) Response checkoutOrder(@Body PlaceOrderRequestObject params);

    // Placeholders are filled by name from the @Path values, so the argument order need not follow
    // the query order.
    @Get(ConstantURL.URL_GET_ORDER_BY_ID + "?access_token={access_token}&order_id={order_id}") Response getOrderById(@Path("access_token") String accessToken, @Path("order_id") String orderId);
    @Get(ConstantURL.URL_GET_UPDATE + "?last_updated_date={last_updated_date}&access_token={access_token}") Response getUpdate(@Path("last_updated_date") String lastUpdatedDate, @Path("access_token") String accessToken);

    // @Path without a name binds by parameter name, so the parameter must stay named access_token
    // to match the placeholder.
    @Get(ConstantURL.URL_GET_ORDER_HISTORY + "?access_token={access_token}") Response getOrderHistory(@Path String access_token);
    @Get(ConstantURL.URL_GET_NOTIFICATION + "?access_token={access_token}") Response getNotification(@Path String access_token);


    @Post(ConstantURL.URL_ADD_LOVE_PRODUCT) Response addMyLoveProduct(@Body FavoriteParams params);
    @Post(ConstantURL.URL_REMOVE_LOVE_PRODUCT) Response removeMyLoveProduct(@Body FavoriteParams params);

    // Needs the Content-Type header stored through setHeader before calling, because
    // @RequiresHeader adds it to this request; the body is a MultiValueMap of fields rather than a
    // params object.
    @Post(ConstantURL.URL_CHANGE_USER_PROFILE)
    @RequiresHeader(ServerUtils.HEADER_KEY_CONTENT_TYPE)
        Response changeUserProfile(@Body MultiValueMap params);

    @Post(ConstantURL.URL_FORGET_PASSWORD) Response forgetPassword(@Body ForgetPasswordParams params);
    @Post(ConstantURL.URL_RESET_PASSWORD) Response resetPassword(@Body ResetPasswordParams params);

    @Post(ConstantURL.URL_REGISTER_TOKEN_PUSH) Response registerPush(@Body RegisterPushParams params);
    @Post(ConstantURL.URL_UN_REGISTER_TOKEN_PUSH) Response unregisterPush(@Body UnregisterPushParams params);

    @Post(ConstantURL.URL_VERIFY_PHONE) Response verifyPhoneNumber(@Body VerifyPhoneParams verifyPhoneParams);
    @Post(ConstantURL.URL_RESEND_CODE) Response resendCode(@Body LoginTokenParams params);

}
