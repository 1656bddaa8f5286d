/*
 * Receives push messages and turns those from this app's own sender into a system notification
 * plus an in-app local broadcast. onMessageReceived reads title, message and a numeric type from
 * the message data. It chooses the screen to open from the type and falls back to the app name for
 * a blank title. It then hands these to sendNotification, which wraps the screen in a
 * PendingIntent, posts the notification and broadcasts the same title and message. Topic messages
 * and other senders are only logged.
 */
package com.ralnevo.thepizzacompany.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.trackorder.TrackOrderActivity_;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Keys looked up in the incoming data bundle; the title and message keys are public because
     * they are reused as extras on the local broadcast.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";

    /**
     * Action of the local broadcast sent after every posted notification; in-app receivers must
     * register for this exact string.
     */
    public static final String ACTION_BROADCAST_NOTIFICATION = "com.ralnevo.pizzacomkh.broadcast.notification";

    /**
     * With this fixed request code and FLAG_UPDATE_CURRENT, a newer push rewrites the extras of
     * any still-pending intent instead of creating a second one.
     */
    private static final int REQUEST_CODE_START_ACTIVITY = 612;
    /**
     * One fixed id, so each new push replaces the notification already shown rather than stacking
     * another.
     */
    private static final int NOTIFICATION_ID = 612;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Debug.log(new Exception(), from);
        Debug.log(new Exception(), data);

        String title = data.getString(KEY_TITLE);
        String message = data.getString(KEY_MESSAGE);
        String url = data.getString(KEY_URL);
        // Stays 1 when "type" is absent or not numeric: getString returns null and parseInt(null)
        // throws NumberFormatException, which is caught. For example "10" gives 10, while "abc"
        // keeps 1 and opens MainActivity_.
        int type = 1;

        try {
            type = Integer.parseInt(data.getString(KEY_TYPE));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Topic messages get no notification and no broadcast.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
            Log.e(TAG, "Message received from some topic.");
        } else if (from.equals(getString(R.string.google_project_number))) {

            Intent startActivityIntent = null;
            switch (type) {
                case 10: // order
                    startActivityIntent = new Intent(this, TrackOrderActivity_.class);
                    startActivityIntent.putExtra("fromPush", true);
                    break;

                default:
                    startActivityIntent = new Intent(this, MainActivity_.class);
                    break;
            }

            // isEmpty covers both a missing title (null) and an empty one.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }

            sendNotification(title, message, startActivityIntent);
        } else {
            Log.e(TAG, "Message received from " + from + " which is not ours!!! :/");
        }
    }


    private void sendNotification(String title, String message, Intent startActivityIntent) {

        // Both intents built in onMessageReceived name a class, so from there the back-stack
        // branch is taken; the plain getActivity branch covers intents without a component.
        ComponentName comp = startActivityIntent.getComponent();
        PendingIntent pendingIntentStartActivity;
        if (comp != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the target's manifest-declared parent activities, so Back from the opened
            // screen returns to its parents instead of leaving the app.
            stackBuilder.addParentStack(comp);
            stackBuilder.addNextIntent(startActivityIntent);
            pendingIntentStartActivity = stackBuilder.getPendingIntent(REQUEST_CODE_START_ACTIVITY,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntentStartActivity = PendingIntent
                    .getActivity(this, REQUEST_CODE_START_ACTIVITY, startActivityIntent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Debug.log(new Exception(), title);
        Debug.log(new Exception(), message);

        // Auto-cancel removes the notification on tap, and DEFAULT_ALL applies the default sound,
        // vibration and lights.
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntentStartActivity);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Issue the notification
        mNotificationManager.notify(NOTIFICATION_ID, mNotifyBuilder.build());

        // Sent after notify. Only receivers registered in this process through
        // LocalBroadcastManager get it.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intentUI = new Intent(ACTION_BROADCAST_NOTIFICATION);
        intentUI.putExtra(KEY_TITLE, title);
        intentUI.putExtra(KEY_MESSAGE, message);
        localBroadcastManager.sendBroadcast(intentUI);

    }
}
