package com.calvoto.asreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calvoto.asreq.common.Constants;
import com.calvoto.asreq.database.CalvotoAppDB;
import com.calvoto.asreq.database.notifications.NotificationEntity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.DurationInFileRetriever.class, MainActivityTest.ChooserResultParser.class})
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private MainActivity.WebAppInterface page;

    private void launch(Intent intent) throws Exception {
        // FileProvider keeps each authority's folders for the process; each test has new ones.
        Field pathCache = FileProvider.class.getDeclaredField("sCache");
        pathCache.setAccessible(true);
        ((Map<?, ?>) pathCache.get(null)).clear();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
        page = (MainActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("CALVOTO_AS_JS_INTERFACE");
    }

    private void launch() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The page calls the interface on the WebView's own thread (a looper thread), not the main one. */
    public static <T> T onPageThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(() -> {
            Looper.prepare();
            task.run();
        }).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    private String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void pageFinished() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Constants.LOGIN_URL);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    private String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertTrue(dialog.isShowing());
        Button ok = dialog.findViewById(R.id.dialogOkButton);
        assertEquals(activity.getString(R.string.alert_ok), ok.getText().toString());
        return ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
    }

    @Test
    public void launchShowsIntroLoadsLoginPageAndKeepsPushDataForOneRead() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).putExtra("title", "답변").putExtra("body", "답변이 등록되었습니다")
                .putExtra("userId", "kim").putExtra("asNumber", "AS-1"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.introLayout).getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(Constants.LOGIN_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        String pushData = onPageThread(() -> page.getPushData());
        assertTrue(pushData.contains("\"body\":\"답변이 등록되었습니다\""));
        assertTrue(pushData.contains("\"asNumber\":\"AS-1\""));
        assertEquals("", onPageThread(() -> page.getPushData()));
    }

    @Test
    public void launchGoesOnWhileTheMarketVersionIsFetched() throws Exception {
        CountDownLatch launched = new CountDownLatch(1);
        AtomicBoolean fetchStarted = new AtomicBoolean();
        Thread[] fetch = new Thread[1];
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            fetch[0] = new Thread(() -> {
                try {
                    launched.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                fetchStarted.set(true);
                task.run();
            });
            fetch[0].start();
        });
        launch();
        assertFalse(fetchStarted.get());

        launched.countDown();
        fetch[0].join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0.0", onPageThread(() -> page.getMarketVersionName()));
    }

    @Test
    public void siteLinksLoadInWebViewAndForeignLinksOpenOutside() throws Exception {
        launch();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/afterService"));
        assertEquals("http://localhost:8080/afterService", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
        assertEquals("http://localhost:8080/afterService", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Uri.parse("https://example.com/page"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void launchWithoutPushHasNoPushData() throws Exception {
        launch();
        assertEquals("", onPageThread(() -> page.getPushData()));
    }

    @Test
    public void loadedPageShowsWebViewAndGetsPushTokenOnceNotificationsAreGranted() throws Exception {
        launch();
        pageFinished();

        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.introLayout).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQ_POST_NOTIFICATIONS, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertNull(lastScript());

        grant(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(MainActivity.PERMISSION_REQ_POST_NOTIFICATIONS,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals("window.setPushToken('" + token + "');", lastScript());
    }

    @Test
    public void loadedPageWithPermissionAlreadyGrantedGetsTokenAtOnce() throws Exception {
        launch();
        grant(Manifest.permission.POST_NOTIFICATIONS);
        pageFinished();
        assertTrue(lastScript().startsWith("window.setPushToken('"));
    }

    @Test
    public void loadedPageWithoutNetworkShowsAlertAndKeepsIntro() throws Exception {
        launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pageFinished();

        assertEquals(activity.getString(R.string.alert_network_text), alertMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.introLayout).getVisibility());
    }

    @Test
    public void lostNetworkShowsAlertAndMonitorLeavesWithActivity() throws Exception {
        launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());

        ConnectivityManager.NetworkCallback monitor = shadowOf(cm).getNetworkCallbacks().iterator().next();
        monitor.onLost(ShadowNetwork.newInstance(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.alert_network_text), alertMessage());

        controller.pause().stop().destroy();
        controller = null;
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void backKeyGoesBackThroughPageAndOtherwiseWarnsBeforeExit() throws Exception {
        launch();
        shadowOf(webView).setCanGoBack(true);
        webView.loadUrl("http://localhost:8080/list");
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("window.rootVm.globalBack();", lastScript());

        webView.loadUrl("http://localhost:8080/afterService");
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("window.rootVm.backAfterService();", lastScript());

        // A second press within 2 s would end the process, so only the first is made here.
        webView.loadUrl("http://localhost:8080/receive");
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(activity.getString(R.string.back_button_pressed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyWithoutHistoryWarns() throws Exception {
        launch();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(activity.getString(R.string.back_button_pressed), ShadowToast.getTextOfLatestToast());
        assertNull(lastScript());
    }

    @Test
    public void autoLoginInfoIsSavedAndReadBackOnlyWithIdAndPassword() throws Exception {
        launch();
        assertEquals("", onPageThread(() -> page.getAutoLoginInfo()));

        onPageThread(() -> { page.setAutoLoginInfo("kim", "pw1", "owner1", "A"); return null; });
        String info = onPageThread(() -> page.getAutoLoginInfo());
        assertTrue(info.contains("\"id\":\"kim\"") && info.contains("\"pwd\":\"pw1\"") && info.contains("\"fcYn\":\"\""));

        onPageThread(() -> { page.setAutoLoginInfo("kim", "pw2", "owner1", "A", "Y"); return null; });
        info = onPageThread(() -> page.getAutoLoginInfo());
        assertTrue(info.contains("\"pwd\":\"pw2\"") && info.contains("\"ownerId\":\"owner1\"") && info.contains("\"fcYn\":\"Y\""));

        onPageThread(() -> { page.setAutoLoginInfo("kim", "", "owner1", "A"); return null; });
        assertEquals("", onPageThread(() -> page.getAutoLoginInfo()));
    }

    @Test
    public void settingsAreSavedPerUserWithPopupAndAgreementFlags() throws Exception {
        launch();
        assertEquals("N", onPageThread(() -> page.getNotiAgreeSetYn("setUser")));
        assertEquals("N", onPageThread(() -> page.getPopupShownYn("setUser")));

        onPageThread(() -> {
            page.updateSetting("setUser", Constants.NOTI_REPLY, "Y");
            page.updateSetting("setUser", Constants.NOTI_REPLY, "N");
            page.updateSetting("setUser", "notiAgreeSetYn", "Y");
            page.updateSetting("otherSetUser", Constants.NOTI_PROGRESS, "Y");
            page.setPopupShownYn("setUser");
            return null;
        });

        String settings = onPageThread(() -> page.getSettings("setUser"));
        assertTrue(settings.contains("\"settingName\":\"" + Constants.NOTI_REPLY + "\",\"settingValue\":\"N\""));
        assertFalse(settings.contains(Constants.NOTI_PROGRESS));
        assertEquals("Y", onPageThread(() -> page.getNotiAgreeSetYn("setUser")));
        assertEquals("Y", onPageThread(() -> page.getPopupShownYn("setUser")));
        assertEquals("N", onPageThread(() -> page.getPopupShownYn("otherSetUser")));
    }

    @Test
    public void notificationsAreListedNewestFirstForTheirUserAndMarkedRead() throws Exception {
        launch();
        assertEquals("", onPageThread(() -> page.getNotifications("listUser")));

        CalvotoAppDB db = CalvotoAppDB.getAppDatabase(activity);
        onPageThread(() -> {
            db.notificationDao().insertNotification(new NotificationEntity("t1", "first", "reply", "listUser", "10", "AS-1", "2026-12-01"));
            db.notificationDao().insertNotification(new NotificationEntity("t2", "other", "reply", "otherListUser", "10", "AS-2", "2026-12-02"));
            db.notificationDao().insertNotification(new NotificationEntity("t3", "second", "progress", "listUser", "20", "AS-1", "2026-12-03"));
            return null;
        });
        String list = onPageThread(() -> page.getNotifications("listUser"));
        assertTrue(list.indexOf("second") < list.indexOf("first"));
        assertFalse(list.contains("other"));

        int seq = onPageThread(() -> db.notificationDao().getAllNotifications("listUser").get(1).seq);
        assertEquals(0, (int) onPageThread(() -> page.setNotificationRead("otherListUser", seq)));
        assertEquals(1, (int) onPageThread(() -> page.setNotificationRead("listUser", seq)));
        assertEquals("Y", onPageThread(() -> db.notificationDao().getNotification("listUser", seq).readYn));
        assertEquals("N", onPageThread(() -> db.notificationDao().getAllNotifications("listUser").get(0).readYn));
    }

    @Test
    public void newIntentAndPageHandPushToPage() throws Exception {
        launch();
        controller.newIntent(new Intent().putExtra("body", "진행 상태 변경").putExtra("asNumber", "AS-9"));
        String script = lastScript();
        assertTrue(script.startsWith("window.rootVm.pushAction('"));
        assertTrue(script.contains("\"body\":\"진행 상태 변경\"") && script.contains("\"asNumber\":\"AS-9\""));

        onPageThread(() -> { page.pushActionFromWeb("{\"body\":\"from web\",\"userId\":\"kim\"}"); return null; });
        assertTrue(lastScript().contains("\"body\":\"from web\""));
    }

    private static class Chooser extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }

    /** Robolectric has no WebView provider: this parses a chooser's result as the WebView does. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResultParser {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    private Uri[][] openChooser(String uploadType) throws Exception {
        onPageThread(() -> { page.setUploadType(uploadType); return null; });
        Uri[][] received = {new Uri[]{Uri.EMPTY}};
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, new Chooser()));
        return received;
    }

    @Test
    public void uploadChooserHandsBackGalleryPickCameraPhotoOrNullOnCancel() throws Exception {
        launch();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Uri[][] received = openChooser(Constants.UPLOAD_TYPE_GALLERY_PHOTO);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0][0]);

        received = openChooser(Constants.UPLOAD_TYPE_GALLERY_VIDEO);
        assertEquals("video/*", shadowOf(activity).getNextStartedActivityForResult().intent.getType());

        received = openChooser(Constants.UPLOAD_TYPE_CAMERA_PHOTO);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.calvoto.asreq.fileprovider", output.getAuthority());
        Files.write(new File(activity.getFilesDir(), output.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(output, received[0][0]);

        received = openChooser(Constants.UPLOAD_TYPE_CAMERA_VIDEO);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void cameraResultWithoutWrittenFileHandsBackNull() throws Exception {
        launch();
        Uri[][] received = openChooser(Constants.UPLOAD_TYPE_CAMERA_VIDEO);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertNull(received[0]);
    }

    /** Robolectric reads no media: here a file's text is its duration in ms. */
    @Implements(MediaMetadataRetriever.class)
    public static class DurationInFileRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            try {
                String duration = new String(Files.readAllBytes(new File(uri.getPath()).toPath()));
                addMetadata(DataSource.toDataSource(context, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException(e);
            }
            super.setDataSource(context, uri);
        }
    }

    private static String base64(String text, String mime) {
        return "data:" + mime + ";base64," + Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void mediaUnder31sMayBeUploadedAndPlaysThroughFileProvider() throws Exception {
        launch();
        assertTrue(onPageThread(() -> page.checkPossibleUpload(base64("30999", "video/mp4"))));
        assertFalse(onPageThread(() -> page.checkPossibleUpload(base64("31000", "video/mp4"))));

        onPageThread(() -> { page.playMedia(base64("png", "image/png"), false); return null; });
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        assertEquals("com.calvoto.asreq.fileprovider", viewer.getData().getAuthority());
        assertTrue(viewer.getData().getPath().endsWith(".png"));
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void permissionsAreRequestedAndTheirResultsCallBackIntoPage() throws Exception {
        launch();
        pageFinished();
        onPageThread(() -> { page.requestPermission(); return null; });
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQ_PHONE_NUMBER, request.requestCode);
        assertEquals(6, request.requestedPermissions.length);

        assertFalse(onPageThread(() -> page.requestPhoneNumberPermission()));
        assertEquals("Y", onPageThread(() -> page.requestStoragePermission()));
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQ_STORAGE_FROM_WEB, request.requestCode);

        activity.onRequestPermissionsResult(MainActivity.PERMISSION_REQ_STORAGE_FROM_WEB, request.requestedPermissions, new int[]{-1, -1, -1});
        assertNull(lastScript());
        grant(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(MainActivity.PERMISSION_REQ_STORAGE_FROM_WEB, request.requestedPermissions, new int[]{-1, -1, 0});
        assertEquals("window.currentVm.openUpload(true);", lastScript());
        assertEquals("N", onPageThread(() -> page.requestStoragePermission()));

        grant(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        assertTrue(onPageThread(() -> page.requestPhoneNumberPermission()));
        activity.onRequestPermissionsResult(MainActivity.PERMISSION_REQ_PHONE_NUMBER, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, new int[]{0});
        assertEquals("window.currentVm.getDevicePhoneNumber();", lastScript());
    }

    @Test
    public void deviceInfoComesFromThePhone() throws Exception {
        launch();
        assertEquals(Build.MODEL, onPageThread(() -> page.getDeviceName()));
        assertEquals("1.0.0", onPageThread(() -> page.getVersionName()));
        // The Play Store can't be reached, so the market version falls back to the app's own.
        assertEquals("1.0.0", onPageThread(() -> page.getMarketVersionName()));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("01012345678");
        assertEquals("", onPageThread(() -> page.getPhoneNumber()));
        grant(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        assertEquals("01012345678", onPageThread(() -> page.getPhoneNumber()));
    }

    @Test
    public void fullScreenVideoCoversWindowUntilHidden() throws Exception {
        launch();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        View video = new View(activity);
        boolean[] hidden = {false};

        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(children + 1, decor.getChildCount());
        assertNotNull(video.getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        chrome.onHideCustomView();
        assertEquals(children, decor.getChildCount());
        assertTrue(hidden[0]);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void pageHelpersToastLogResizeAndOpenYoutube() throws Exception {
        launch();
        onPageThread(() -> { page.showToast("저장되었습니다"); return null; });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("저장되었습니다", ShadowToast.getTextOfLatestToast());

        onPageThread(() -> { page.logDebug("page log"); return null; });
        assertTrue(shadowOf(webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage("console log", "", 1, ConsoleMessage.MessageLevel.LOG)));
        assertTrue(ShadowLog.getLogsForTag("CalvotoAsReqAppTag").stream().anyMatch(log -> log.msg.equals("page log")));
        assertTrue(ShadowLog.getLogsForTag("CalvotoAsReqAppTag").stream().anyMatch(log -> log.msg.equals("console log")));

        onPageThread(() -> { page.telInputFocused(); return null; });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        onPageThread(() -> { page.telInputBlurred(); return null; });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        onPageThread(() -> { page.openYoutubeApp("abc123"); return null; });
        assertEquals(Uri.parse("vnd.youtube://abc123"), shadowOf(activity).getNextStartedActivity().getData());

        // Without the YouTube app the video opens in the browser.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/watch?v=abc123"));
        ResolveInfo browserInfo = new ResolveInfo();
        browserInfo.activityInfo = new ActivityInfo();
        browserInfo.activityInfo.packageName = "browser";
        browserInfo.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, browserInfo);
        shadowOf(activity.getApplication()).checkActivities(true);
        onPageThread(() -> { page.openYoutubeApp("abc123"); return null; });
        assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
