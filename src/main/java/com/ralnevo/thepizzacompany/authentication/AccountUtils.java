/*
 * Keeps the login flag and access token in shared preferences, and offers helpers for reading
 * them, logging out, confirming logout with a dialog, broadcasting the authentication state within
 * the app, and loading a round profile picture with Picasso. getUserProfile returns a stored
 * profile only while the login flag is set, so setAuthorization must run at sign-in before the
 * profile becomes visible. Logging out clears the flag and token, ends the Facebook session and
 * resets the favourite flag on every product row in the local database.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.UserProfile;
import com.ralnevo.thepizzacompany.utils.Lists;
import com.facebook.login.LoginManager;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.orm.SugarRecord;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.List;

/**
 * Provides convenient utilities for presentation-specific aspects of the user's
 * account.
 */
public final class AccountUtils {

  /**
   * Values carried under EXTRA_STATE_AUTHENTICATION by sendBroadcastAuthenticationState; receivers
   * compare the extra against these.
   */
  public static final int STATE_LOGOUT = 0;
  public static final int STATE_LOGIN = 1;


  public static final String ACTION_AUTHENTICATION = "com.ralnevo.pizzacomkh.authentication.broadcast_action";
  public static final String EXTRA_STATE_AUTHENTICATION = "EXTRA_STATE_AUTHENTICATION";

  public static final int REQUEST_CODE_START_LOGIN_ACTIVITY = 100;
  public static final int REQUEST_CODE_START_REGISTER_ACTIVITY = 101;

  /**
   * Date patterns: the server form is four-digit year, month and day joined by dashes, and the
   * Facebook form is month, day and year joined by slashes.
   */
  public static final String DATE_FORMAT_SERVER = "yyyy-MM-dd";
  public static final String DATE_FORMAT_FACEBOOK = "MM/dd/yyyy";

  /**
   * Preference keys backing isLoggedIn and getAccessToken.
   */
  private static final String PREF_IS_LOGIN = "PREF_IS_LOGIN";
  private static final String PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN";
  /**
   * Package-private, so other classes in this package can read and write the same key.
   */
  static final String PREF_REMEMBER_USERNAME = "PREF_REMEMBER_USERNAME";

  public static final String EXTRA_USER_PROFILE = "EXTRA_USER_PROFILE";

  public enum LOGIN_WITH {
      EMAIL, FACEBOOK
  }

  private AccountUtils() {
  }

  /**
   * Returns the {@link UserProfile} for the signed in user, or null if there
   * is no user signed in.
   */
  public static UserProfile getUserProfile(Context context) {
    // The login flag gates the lookup: when it is false, null is returned even if a profile row is
    // still stored. When several rows exist, the first one listAll returns is used, and a list
    // that Lists.isCollectionEmpty reports empty falls through to null.
    boolean loggedIn = isLoggedIn(context);
    if(loggedIn == true) {
      List<UserProfile> listUserProfile = SugarRecord.listAll(UserProfile.class);
      if(!Lists.isCollectionEmpty(listUserProfile)){
        return listUserProfile.get(0);
      }
    }

    return null;
  }

  public static boolean isLoggedIn(Context context) {
    return SharedPrefUtils.getBoolean(context, PREF_IS_LOGIN);
  }

  /**
   * Writes the flag and the token together; logOut passes false and null to clear the session in a
   * single call.
   */
  public static void setAuthorization(Context context, boolean loggedIn, String accessToken) {
    SharedPrefUtils.setBoolean(context, PREF_IS_LOGIN, loggedIn);
    setAccessToken(context, accessToken);
  }

  public static String getAccessToken(Context context) {
    return SharedPrefUtils.getString(context, PREF_ACCESS_TOKEN);
  }

  public static void setAccessToken(Context context, String accessToken) {
    SharedPrefUtils.setString(context, PREF_ACCESS_TOKEN, accessToken);
  }

  /**
   * The preference flag is cleared first, so getUserProfile returns null at once. The Facebook
   * session then ends, and the SQL update sets isMyLove to '0' on every product row so that no
   * favourite marks remain after the session.
   */
  public static void logOut(Context context){
    setAuthorization(context, false, null);

    // Facebook
    LoginManager.getInstance().logOut();

    // Reset all favorites
    SugarRecord.executeQuerys("UPDATE product SET isMyLove = '0'");
  }

  /**
   * The user must be non-null because getName is called before the dialog is built. Its name fills
   * the alert_message_logout format string. Confirming runs logOut and then onLogOut. The Cancel
   * button and a back-press dismissal both report onCancelLogOut, and a null listener is allowed.
   */
  public static void alertLogout(final Context context, UserProfile user, final LogOutListener logOutListener) {
    final String logoutText = String.format(context.getString(R.string.alert_message_logout), user.getName());
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(logoutText)
        .setCancelable(true)
        .setPositiveButton(R.string.logout,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                logOut(context);
                if (logOutListener != null) {
                  logOutListener.onLogOut();
                }
              }
            })
        .setNegativeButton(R.string.cancel,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                if (logOutListener != null) {
                  logOutListener.onCancelLogOut();
                }
              }
            })
    .setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (logOutListener != null) {
          logOutListener.onCancelLogOut();
        }
      }
    });

    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Sent through LocalBroadcastManager, so only receivers registered in this app for
   * ACTION_AUTHENTICATION get it; state is expected to be STATE_LOGIN or STATE_LOGOUT.
   */
  public static void sendBroadcastAuthenticationState(Context context, int state) {
    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

    Intent intent = new Intent(ACTION_AUTHENTICATION);
    intent.putExtra(EXTRA_STATE_AUTHENTICATION, state);

    broadcastManager.sendBroadcast(intent);
  }

  /**
   * Shapes the picture into an oval. user.getImage() must be non-null because Uri.parse throws on
   * null; a failed load shows the profile drawable instead.
   */
  public static void loadImageProfile(Context context, UserProfile user, ImageView imageView) {
    Transformation transformation = new RoundedTransformationBuilder()
        .cornerRadiusDp(50)
        .oval(true)
        .build();

    RequestCreator requestCreator = getImageRequestCreator(context, Uri.parse(user.getImage()));
    requestCreator.transform(transformation).into(imageView);
  }

  /**
   * fit() scales the image to the target view's measured size, so this request can only finish
   * through into() on a view. The profile drawable is shown both while loading and on error.
   */
  private static RequestCreator getImageRequestCreator(Context context, Uri imgProfileUri) {
    return Picasso.with(context)
        .load(imgProfileUri)
        .fit()
        .error(R.drawable.profile)
        .placeholder(R.drawable.profile);
  }

  /**
   * Callbacks for alertLogout: onLogOut runs after the session is cleared, and onCancelLogOut runs
   * when the user declines.
   */
  public interface LogOutListener {
    void onLogOut();
    void onCancelLogOut();
  }
}
