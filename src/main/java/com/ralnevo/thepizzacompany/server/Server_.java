/*
 * Sends the app's REST calls to one backend through a single configured Spring RestTemplate. GET
 * endpoints take their query values from a map of URI variables, POST endpoints send a params
 * object as the request body, and each decodes the reply into Response. Every endpoint method
 * shares the same failure path: a NestedRuntimeException is rethrown when no error handler has
 * been set, or passed to the handler with null returned when one has. Among the endpoint methods,
 * only changeUserProfile reads the headers stored through setHeader, so its Content-Type must be
 * stored before that call.
 */
package com.ralnevo.thepizzacompany.server;

import android.content.Context;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class Server_
  implements Server
{
  /**
   * Name-to-value store filled by setHeader. A later put with the same name replaces the earlier
   * value, and a name never stored reads back as null.
   */
  private HashMap<String, String> availableHeaders;
  /**
   * Null until setRestErrorHandler is called. While it is null, each endpoint method lets client
   * exceptions reach its caller instead of returning null.
   */
  private RestErrorHandler restErrorHandler;
  /**
   * Base that every endpoint path is appended to with plain concat. The paths begin with api/ and
   * no separator is inserted, so this value must end with a slash.
   */
  private String rootUrl;
  private RestTemplate restTemplate;

  public Server_(Context context)
  {
    this.availableHeaders = new HashMap();
    // A server.url system property, when present, replaces the built-in base URL. The replacement
    // needs the same trailing slash.
    this.rootUrl = System.getProperty("server.url", "https://203.0.113.10/thepizzacompany/");
    this.restTemplate = new RestTemplate();
    // Clearing drops RestTemplate's default converters, so only the three added below are used.
    // RestTemplate tries converters in list order and takes the first that can handle the type and
    // media type, so the custom form converter is consulted before Gson, and Gson before the
    // string converter.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new CustomFormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    // A fresh list is set before adding, so the interceptor list holds exactly the one
    // HttpInterceptor added next.
    this.restTemplate.setInterceptors(new ArrayList());
    this.restTemplate.getInterceptors().add(new HttpInterceptor());
    // Requests are opened through the factory obtained from AppRequestFactoryTimeout_ for this
    // context, not through RestTemplate's default factory.
    this.restTemplate.setRequestFactory(AppRequestFactoryTimeout_.getInstance_(context));
  }

  /**
   * Returns the value last stored with setHeader for this name, or null if none was stored. It
   * reads only the local map and never headers from a response.
   */
  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  /**
   * Fetches changes relative to last_updated_date. Both values travel as query parameters taken
   * from the URI variable map, and the request has no body and no extra headers.
   */
  public Response getUpdate(String last_updated_date, String access_token)
  {
    Response body;
    try
    {
      HttpMethod httpMethod = HttpMethod.GET;
      HashMap urlVariables = new HashMap();
      urlVariables.put("access_token", access_token);
      urlVariables.put("last_updated_date", last_updated_date);
      // exchange expands each {name} placeholder from urlVariables, so the map keys must match the
      // placeholder names exactly. The reply is decoded into Response by the first converter that
      // accepts it, and an empty reply body gives null.
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/getUpdate.json?last_updated_date={last_updated_date}&access_token={access_token}"), httpMethod, null, Response.class, urlVariables).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      // Without a handler the exception reaches the caller unchanged. With one, the handler is
      // notified and the method falls through to return null, so callers must be ready for a null
      // Response.
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Same GET pattern as getUpdate, with the access token as the only query value.
   */
  public Response getOrderHistory(String access_token)
  {
    Response body;
    try
    {
      HttpMethod httpMethod = HttpMethod.GET;
      HashMap urlVariables = new HashMap();
      urlVariables.put("access_token", access_token);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/getOrderHistory.json?access_token={access_token}"), httpMethod, null, Response.class, urlVariables).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * The token and order_id are both passed as URI variables, so template expansion places each
   * into the query string rather than string concatenation.
   */
  public Response getOrderById(String access_token, String order_id)
  {
    Response body;
    try
    {
      HttpMethod httpMethod = HttpMethod.GET;
      HashMap urlVariables = new HashMap();
      urlVariables.put("access_token", access_token);
      urlVariables.put("order_id", order_id);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/getOrderById.json?access_token={access_token}&order_id={order_id}"), httpMethod, null, Response.class, urlVariables).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Same single-token GET pattern, aimed at the getNotifications path. The decoded Response is
   * returned without any checks.
   */
  public Response getNotification(String access_token)
  {
    Response body;
    try
    {
      HttpMethod httpMethod = HttpMethod.GET;
      HashMap urlVariables = new HashMap();
      urlVariables.put("access_token", access_token);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/getNotifications.json?access_token={access_token}"), httpMethod, null, Response.class, urlVariables).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * POSTs the login params as the request body. HttpEntity is built without headers, so the
   * Content-Type comes from whichever converter writes params, and the empty Object array means
   * the URL has no template variables.
   */
  public Response loginPhone(LoginParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/loginPhone.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Sends the token params to the loginToken path. HTTP error statuses surface from RestTemplate
   * as client exceptions and take the shared catch path below, so a returned Response comes from a
   * successful exchange.
   */
  public Response checkToken(LoginTokenParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/loginToken.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Takes the same LoginTokenParams type as checkToken and resendCode. Only the target path
   * differs.
   */
  public Response loginFacebook(LoginTokenParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/loginFacebook.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Posts the registration params unchanged. Any validation result can only be read from the
   * returned Response.
   */
  public Response register(RegisterParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/register.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Posts to forgotPassword.json. The method name and the path spell the action differently, so
   * search by path when tracing this server call.
   */
  public Response forgetPassword(ForgetPasswordParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/forgotPassword.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Same POST pattern as forgetPassword, sent to the resetPassword path.
   */
  public Response resetPassword(ResetPasswordParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/resetPassword.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Unlike the other POSTs, the body is a MultiValueMap and the Content-Type header is copied from
   * availableHeaders, so setHeader("Content-Type", ...) must be called first. That header,
   * together with the converter order set in the constructor, decides which converter writes the
   * map.
   */
  public Response changeUserProfile(MultiValueMap params)
  {
    Response body;
    try
    {
      HttpHeaders httpHeaders = new HttpHeaders();
      // If Content-Type was never stored, get returns null and that null is what is handed to the
      // header here.
      httpHeaders.set("Content-Type", this.availableHeaders.get("Content-Type"));
      HttpEntity requestEntity = new HttpEntity(params, httpHeaders);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/changeProfile.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Posts the verification params. resendCode below reaches a related path with LoginTokenParams
   * instead.
   */
  public Response verifyPhoneNumber(VerifyPhoneParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/verifyPhoneNumber.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Posts a new address as the request body. Editing and deleting go through editAddresses and
   * deleteAddresses, each on its own path.
   */
  public Response addAddress(AddAddressParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/addAddress.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Sends the push registration params to registerTokenAndroid.json. unregisterPush below is the
   * counterpart on unregisterTokenAndroid.json.
   */
  public Response registerPush(RegisterPushParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/registerTokenAndroid.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  public Response unregisterPush(UnregisterPushParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/unregisterTokenAndroid.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Submits the whole PlaceOrderRequestObject as one body. A null return means either an empty
   * reply body or a failure passed to the handler, and this method cannot tell the two apart.
   */
  public Response checkoutOrder(PlaceOrderRequestObject params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/checkoutOrder.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Reuses LoginTokenParams for the resend request, so its fields must carry whatever the
   * resendVerificationCode path expects.
   */
  public Response resendCode(LoginTokenParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/resendVerificationCode.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Deletion is sent as a POST with a params body, not as an HTTP DELETE, so it runs through the
   * same converters as the other POSTs.
   */
  public Response deleteAddresses(DeleteAddressesParam params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/deleteAddresses.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Also a POST rather than a PUT. Note the singular editAddress.json path behind the plural
   * method name.
   */
  public Response editAddresses(EditAddressesParam params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/editAddress.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Adds a favourite product using FavoriteParams. removeMyLoveProduct sends the same params type.
   */
  public Response addMyLoveProduct(FavoriteParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/addMyLoveProduct.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Removal posts to deleteMyLoveProduct.json, so the method name and the path use different
   * verbs.
   */
  public Response removeMyLoveProduct(FavoriteParams params)
  {
    Response body;
    try
    {
      HttpEntity requestEntity = new HttpEntity(params);
      body = ((Response)this.restTemplate.exchange(this.rootUrl.concat("api/v11/deleteMyLoveProduct.json"), HttpMethod.POST, requestEntity, Response.class, new Object[0]).getBody());
      return body;
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler == null)
        throw e;
      this.restErrorHandler.onRestClientExceptionThrown(e);
      body = null;
    }
    return body;
  }

  /**
   * Overwrites any earlier value for the name. Among the endpoint methods, the stored value takes
   * effect only where changeUserProfile reads Content-Type.
   */
  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }

  /**
   * Passing null restores the rethrow behaviour. The field is read when each failure is caught, so
   * a change affects only later failures.
   */
  public void setRestErrorHandler(RestErrorHandler handler)
  {
    this.restErrorHandler = handler;
  }
}
