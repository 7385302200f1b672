/*
 * Receives Firebase Cloud Messaging pushes and stores each one in the local database. It shows a
 * system notification only when the user's setting for that push type is "Y". handleIntent runs
 * first and strips notification-payload keys from a copy of the incoming intent before passing it
 * to the base class, so messages reach onMessageReceived as data. Tapping the notification opens
 * MainActivity with the push fields as extras. If MainActivity is already running, its current
 * intent is reused and the web side is notified first; otherwise a fresh task is started.
 */
package com.calvoto.asreq.firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.calvoto.asreq.MainActivity;
import com.calvoto.asreq.R;
import com.calvoto.asreq.common.Constants;
import com.calvoto.asreq.database.CalvotoAppDB;
import com.calvoto.asreq.database.notifications.NotificationEntity;
import com.calvoto.asreq.database.settings.SettingEntity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalvotoFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag shared by every Log.d call in this service.
     */
    private final String CALVOTO_AS_REQ_TAG = "CalvotoAsReqAppTag";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }

    @Override
    public void handleIntent(Intent intent) {

        // Works on a copy of the intent; a null intent stays null and is handed to the base class
        // unchanged.
        Intent cloneIntent = null;
        if(intent != null){
            cloneIntent = new Intent(intent);
        }
        if(cloneIntent != null){
            Bundle bundle = cloneIntent.getExtras();

            /* Drop notification payload keys so onMessageReceived handles the message */
            if(bundle != null){
                // Iterates over a snapshot of the keys, because removing entries from the bundle
                // while looping over its live key set would throw a
                // ConcurrentModificationException.
                Set<String> keySet = new HashSet<>(bundle.keySet());
                for(String key : keySet){
                    if(!TextUtils.isEmpty(key)){
                        // Matches by substring, so any key containing "notification" anywhere in
                        // its name is removed, not only an exact key.
                        if(key.contains("notification")){
                            bundle.remove(key);
                        }
                    }
                }
            }

            // Writes the edited bundle back so the base class sees the intent without the removed
            // keys.
            cloneIntent.replaceExtras(bundle);
        }

        super.handleIntent(cloneIntent);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        /* Firebase Message Receive */
        String title = remoteMessage.getData().get("title");
        // Any data key absent from the push yields null, which is then logged, stored and put into
        // the extras as null.
        String body = remoteMessage.getData().get("body");
        String pushType = remoteMessage.getData().get("type");
        String userId = remoteMessage.getData().get("userId");
        String asStatusCode = remoteMessage.getData().get("asstatus");
        String asNumber = remoteMessage.getData().get("asNumber");
        String pushDate = remoteMessage.getData().get("date");

        Log.d(CALVOTO_AS_REQ_TAG, "title : " + title);
        Log.d(CALVOTO_AS_REQ_TAG, "body : " + body);
        Log.d(CALVOTO_AS_REQ_TAG, "pushType : " + pushType);
        Log.d(CALVOTO_AS_REQ_TAG, "userId : " + userId);
        Log.d(CALVOTO_AS_REQ_TAG, "asStatusCode : " + asStatusCode);
        Log.d(CALVOTO_AS_REQ_TAG, "asNumber : " + asNumber);
        Log.d(CALVOTO_AS_REQ_TAG, "pushDate : " + pushDate);

        /* Notification Settings Check */
        boolean isEnableNotification = false;
        CalvotoAppDB calvotoAppDB = CalvotoAppDB.getAppDatabase(this);

        NotificationEntity notificationEntity = new NotificationEntity(
                title,
                body,
                pushType,
                userId,
                asStatusCode,
                asNumber,
                pushDate
        );
        // Every message is saved before the settings check, so pushes are recorded even when their
        // notification is turned off.
        calvotoAppDB.notificationDao().insertNotification(notificationEntity);

        // Settings are looked up per userId from the push. For example, pushType PUSH_TYPE_REPLY
        // with a NOTI_REPLY row valued "Y" enables the notification, and "N" disables it. If no
        // row matches, or the type is neither reply nor progress, the flag stays false.
        List<SettingEntity> settingEntityList = calvotoAppDB.settingDao().getAllSettings(userId);
        for(SettingEntity settingEntity : settingEntityList){
            if(Constants.PUSH_TYPE_REPLY.equals(pushType)){
                if(settingEntity.settingName.equals(Constants.NOTI_REPLY)){
                    isEnableNotification = settingEntity.settingValue.equals("Y");
                    // Stops at the first row whose name matches, so a later duplicate row for the
                    // same name is ignored.
                    break;
                }
            }else if(Constants.PUSH_TYPE_PROGRESS.equals(pushType)){
                if(settingEntity.settingName.equals(Constants.NOTI_PROGRESS)){
                    isEnableNotification = settingEntity.settingValue.equals("Y");
                    break;
                }
            }

        }

        if(!isEnableNotification){
            return;
        }



        /* Notification Shows - Show popup when app running / Go to putExtra */
        Intent intent = null;
        // When the activity is live, its own current intent is reused, so the extras below are
        // also written onto the intent that activity already holds.
        if(MainActivity.getInstance() != null) {
            /* App is running */
            intent = MainActivity.getInstance().getIntent();
            MainActivity.getInstance().sendNotificationToWeb();
        }else{
            /* App run after received */
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Extra names differ from the push keys: "asstatus" is passed as "asStatusCode" and "date"
        // as "pushDate".
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("userId", userId);
        intent.putExtra("pushType", pushType);
        intent.putExtra("asStatusCode", asStatusCode);
        intent.putExtra("asNumber", asNumber);
        intent.putExtra("pushDate", pushDate);

        PendingIntent pendingIntent = null;
        // Android 12 and later require an explicit mutability flag. Request code 0 with
        // FLAG_UPDATE_CURRENT makes each new push overwrite the extras of the previous pending
        // intent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Android O and later need a channel before notifying. The channel is created on every
        // message, and creating one with an existing id leaves the user's channel settings in
        // place.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            String channelId = getString(R.string.notification_channel_id);
            String channelName = getString(R.string.notification_channel_name);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.notification_channel_description));
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setVibrationPattern(new long[]{1000, 1000});
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.noti_icon)
                    .setColor(getResources().getColor(android.R.color.white))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            // The fixed id 9999 means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(9999, builder.build());
        }else {

            // Below Android O no channel exists, so the builder's channel id goes unused and no
            // color is set.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "")
                    .setSmallIcon(R.mipmap.noti_icon)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Uses the same fixed id 9999 as the O-and-later branch, so only one notification is
            // shown at a time here as well.
            notificationManager.notify(9999, builder.build());
        }
    }
}
