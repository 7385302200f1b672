/*
 * Robolectric tests that start the messaging service with push intents and check which pushes
 * become shown notifications, what a shown notification and its tap intent carry, which pushes are
 * stored per user, and that a push arriving while MainActivity runs makes the page's WebView
 * evaluate a script. The push helper starts the service and polls until it has stopped itself,
 * because the push is handled on another thread. The setting helper writes a per-user switch
 * through onPageThread. Each test writes its settings before sending pushes.
 */
package com.calvoto.asreq.firebase;

import static com.calvoto.asreq.MainActivityTest.onPageThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.calvoto.asreq.MainActivity;
import com.calvoto.asreq.R;
import com.calvoto.asreq.common.Constants;
import com.calvoto.asreq.database.CalvotoAppDB;
import com.calvoto.asreq.database.notifications.NotificationEntity;
import com.calvoto.asreq.database.settings.SettingEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalvotoFirebaseMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CalvotoAppDB db = CalvotoAppDB.getAppDatabase(context);
    private final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Starts the service as the host does for a push with a notification payload beside its data,
     * and waits until it has handled it.
     */
    private void push(String userId, String type, String body) throws InterruptedException {
        // The fixed extras asstatus "20" and asNumber "AS-7" are what the first test reads back
        // from the stored row and the tap intent.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "A/S").putExtra("body", body).putExtra("type", type).putExtra("userId", userId)
                .putExtra("asstatus", "20").putExtra("asNumber", "AS-7").putExtra("date", "2026-12-17")
                .putExtra("gcm.notification.title", "A/S").putExtra("gcm.notification.body", body)
                .putExtra("gcm.notification.sound", "default");
        // startCommand passes flags 0 and startId 1; the service's onStartCommand hands the intent
        // to a new thread and calls stopSelf with that id when done.
        CalvotoFirebaseMessagingService service = Robolectric.buildService(CalvotoFirebaseMessagingService.class, intent)
                .create().startCommand(0, 1).get();
        // Polls every 10 ms for up to 10 seconds of uptime; the assert after the loop fails the
        // test if the service has not stopped by then.
        long deadline = SystemClock.uptimeMillis() + 10000;
        while (!shadowOf(service).isStoppedBySelf() && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private void setting(String userId, String name, String value) throws Exception {
        // The lambda returns null only because onPageThread takes a callable that yields a value.
        onPageThread(() -> { db.settingDao().insertSetting(new SettingEntity(userId, name, value)); return null; });
    }

    @Test
    public void everyPushIsStoredButShownOnlyWhenItsTypeIsSwitchedOn() throws Exception {
        // Sets reply to "N" and progress to "Y" for pushUser only, so quietUser has no setting row
        // at all.
        setting("pushUser", Constants.NOTI_REPLY, "N");
        setting("pushUser", Constants.NOTI_PROGRESS, "Y");
        // None of these three may show: reply is off, "notice" has no setting, and quietUser has
        // none.
        push("pushUser", Constants.PUSH_TYPE_REPLY, "답변 꺼짐");
        push("pushUser", "notice", "다른 종류");
        push("quietUser", Constants.PUSH_TYPE_PROGRESS, "설정 없음");
        assertEquals(0, shadowOf(notificationManager).size());

        push("pushUser", Constants.PUSH_TYPE_PROGRESS, "진행 상태 변경");
        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(context.getString(R.string.notification_channel_id), notification.getChannelId());
        assertEquals("진행 상태 변경", shadowOf(notification).getContentText());
        assertEquals(context.getString(R.string.notification_channel_name),
                notificationManager.getNotificationChannel(notification.getChannelId()).getName());

        // The saved intent inside the notification's PendingIntent opens MainActivity and carries
        // the push's asNumber and its type as "pushType".
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("AS-7", tap.getStringExtra("asNumber"));
        assertEquals(Constants.PUSH_TYPE_PROGRESS, tap.getStringExtra("pushType"));

        // pushUser's three pushes are all stored, including the two not shown; index 0 is the last
        // one sent, so the test expects newest first.
        List<NotificationEntity> stored = onPageThread(() -> db.notificationDao().getAllNotifications("pushUser"));
        assertEquals(3, stored.size());
        assertEquals("진행 상태 변경", stored.get(0).notiContent);
        assertEquals("20", stored.get(0).asStatusCode);
        assertEquals(1, (int) onPageThread(() -> db.notificationDao().getAllNotifications("quietUser").size()));
    }

    @Test
    public void pushWhileAppRunsTellsThePage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            setting("runningUser", Constants.NOTI_REPLY, "Y");
            push("runningUser", Constants.PUSH_TYPE_REPLY, "답변 등록");
            // Runs work posted to the main looper, so the page call has happened before the
            // WebView is checked.
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = controller.get().findViewById(R.id.webView);
            assertEquals("window.rootVm.getNotifications();", shadowOf(webView).getLastEvaluatedJavascript());
            assertEquals(1, shadowOf(notificationManager).size());
        } finally {
            // Tears the activity down even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }
}
