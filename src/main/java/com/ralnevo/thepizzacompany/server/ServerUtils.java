/*
 * Interprets Response objects from Server, treating only code 200 as success and otherwise
 * toasting the response name. checkRespond also runs any SQL queries carried in the result through
 * SugarRecord, using HttpInterceptor.context for its toast. handleServerResponse instead hands the
 * outcome to an optional listener and does not run queries.
 */
package com.ralnevo.thepizzacompany.server;

import android.content.Context;
import android.widget.Toast;

import ralnevo.tool.Dialog;

import com.orm.SugarRecord;

public final class ServerUtils {

    public static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_EXISTING = 404;
    public static final int CODE_UNAUTHORIZED = 401;

    public static boolean checkRespond(final Response res){
        if(res != null){
            if(res.getCode() == CODE_SUCCESS){
                executeResponseResult(res.getResult());
                return true;
            }else {
                Dialog.showToast(HttpInterceptor.context, res.getName());
            }
        }
        // A null response returns false without any toast.
        return false;
    }

    public static void executeResponseResult(Response.Result result){
        if(result != null){
            String[] qrys = result.getQueries();
            if(qrys != null && qrys.length > 0){
                // Runs the query strings supplied by the server against the local SugarRecord
                // database.
                SugarRecord.executeQuerys(qrys);
            }
        }
    }

    public interface ServerResponseListener {

        void onServerResponseSuccess(Response response);

        void onServerResponseError(Response response);

    }

    public static void handleServerResponse(Context context, Response response, ServerResponseListener serverResponseListener) {
        if (response != null) {
            if (response.getCode() == CODE_SUCCESS) {
                if (serverResponseListener != null)
                    serverResponseListener.onServerResponseSuccess(response);

            } else {
                Toast.makeText(context, response.getName(), Toast.LENGTH_SHORT).show();
                if (serverResponseListener != null)
                    serverResponseListener.onServerResponseError(response);
            }
        }else {
            // A null response is passed on as an error with a null argument, so listeners must
            // accept null.
            if (serverResponseListener != null)
                serverResponseListener.onServerResponseError(response);
        }
    }
}
