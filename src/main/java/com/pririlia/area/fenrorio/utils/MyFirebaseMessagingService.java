/*
 * Handles each incoming cloud message by writing its message id, notification payload and data map
 * to the verbose log, and takes no other action.
 */
package com.pririlia.area.fenrorio.utils;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.v("ASG.Log", "FCM Message Id: " + message.getMessageId());
        Log.v("ASG.Log", "FCM Notification Message: " + message.getNotification());
        Log.v("ASG.Log", "FCM Data Message: " + message.getData());
    }
}
