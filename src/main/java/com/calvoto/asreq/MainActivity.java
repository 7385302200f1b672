/*
 * Runs a web app inside a WebView and bridges it to device features in both directions. onCreate
 * loads the login page, keeps push-notification extras for later pickup, and starts a network
 * monitor and a background lookup of the store version. Page script calls the WebAppInterface
 * methods for stored login data, database settings and notifications, media checks, permissions
 * and soft-input mode. Native code answers back by posting script calls to window.rootVm,
 * window.currentVm or window.setPushToken through executeJavascript. File uploads take three
 * steps: the page sets an upload type, the WebView asks for a file, and onActivityResult hands
 * back the chosen or captured URIs.
 */
package com.calvoto.asreq;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calvoto.asreq.common.Constants;
import com.calvoto.asreq.common.FileUtil;
import com.calvoto.asreq.database.CalvotoAppDB;
import com.calvoto.asreq.database.notifications.NotificationEntity;
import com.calvoto.asreq.database.settings.SettingEntity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import static com.calvoto.asreq.common.Constants.AUTO_LOGIN_FC_YN;
import static com.calvoto.asreq.common.Constants.AUTO_LOGIN_ID;
import static com.calvoto.asreq.common.Constants.AUTO_LOGIN_OWNER_ID;
import static com.calvoto.asreq.common.Constants.AUTO_LOGIN_PWD;
import static com.calvoto.asreq.common.Constants.AUTO_LOGIN_TYPE;
import static com.calvoto.asreq.common.Constants.UPLOAD_TYPE_CAMERA_PHOTO;
import static com.calvoto.asreq.common.Constants.UPLOAD_TYPE_CAMERA_VIDEO;
import static com.calvoto.asreq.common.Constants.UPLOAD_TYPE_GALLERY_PHOTO;
import static com.calvoto.asreq.common.Constants.UPLOAD_TYPE_GALLERY_VIDEO;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code used both by the three-permission request from the page and by the
     * six-permission request in checkSelfPermissionVerify; either grant leads
     * onRequestPermissionsResult to ask the page for the device number.
     */
    public static final int PERMISSION_REQ_PHONE_NUMBER = 100;
    /**
     * Request code for the storage and camera request started from the page; when access is
     * granted, the page's upload flow is reopened.
     */
    public static final int PERMISSION_REQ_STORAGE_FROM_WEB = 101;
    public static final int PERMISSION_REQ_STORAGE_FROM_APP = 102;
    /**
     * Request code for the notification permission; a grant goes on to fetch the messaging token.
     */
    public static final int PERMISSION_REQ_POST_NOTIFICATIONS = 900;
    /**
     * Shared by the camera and picker launches in showFileChooser, so onActivityResult handles
     * both the same way and tells them apart only by the shape of the returned intent.
     */
    public static final int ACTIVITY_RESULT_FILE = 200;
    private WebView webView;
    /**
     * Pending WebView file-chooser callback. Every path that answers it, with URIs or null, also
     * clears it, so a stale callback is never answered twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Target URIs for camera output, rebuilt on each showFileChooser call and read back in
     * onActivityResult when the result intent carries no data.
     */
    private Uri mCameraImageUri = null;
    private Uri mCameraVideoUri = null;

    /**
     * Written together by setUploadType before a chooser opens. If none is true, showFileChooser
     * falls through to the video picker.
     */
    private boolean isCameraPhoto = false;
    private boolean isCameraVideo = false;
    private boolean isGalleryPhoto = false;
    private boolean isGalleryVideo = false;

    /**
     * Written by checkNetwork and by the network callbacks.
     */
    private boolean networkChecked = true;
    private NetworkStatusMonitor networkStatusMonitor;
    /**
     * Set once any non-script page finishes loading; until then, a granted phone permission does
     * not call into the page.
     */
    private boolean mPageLoaded = false;
    private CustomDialog customDialog;
    private ConstraintLayout introLayout;
    /**
     * Starts at 0, so the first back press always shows the toast: any current time is greater
     * than 0 + 2000.
     */
    private long backKeyPressedTime;
    private SharedPreferences sharedPreferences = null;
    /**
     * Holds push extras from the launch intent until the page reads them once through getPushData,
     * which then sets this to null.
     */
    private Map<String, String> mPushDataMap = new HashMap<>();
    /**
     * Static so that getInstance can reach the live activity; it is set in onCreate and cleared in
     * onDestroy.
     */
    private static Context mContext;
    private CalvotoAppDB mCalvotoAppDB;
    private final String CALVOTO_AS_REQ_TAG = "CalvotoAsReqAppTag";

    private String mVersionName;
    private String mMarketVersionName;

    /**
     * Returns the most recently created activity, or null once onDestroy has run.
     */
    public static MainActivity getInstance() {
        return (MainActivity) mContext;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A push opened while the activity already exists goes straight to the page. Unlike the
        // onCreate path, there is no body check, so absent extras are sent as null values.
        Map<String, String> map = new HashMap<>();
        map.put("title", intent.getStringExtra("title"));
        map.put("body", intent.getStringExtra("body"));
        map.put("userId", intent.getStringExtra("userId"));
        map.put("pushType", intent.getStringExtra("pushType"));
        map.put("asStatusCode", intent.getStringExtra("asStatusCode"));
        map.put("asNumber", intent.getStringExtra("asNumber"));
        map.put("pushDate", intent.getStringExtra("pushDate"));
        pushAction(map);

        // The push data is queued for the page before the superclass call; executeJavascript posts
        // the script, so it runs later on the UI thread in any case.
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = this;
        // Opened before the page loads because the bridge's auto-login methods read and write this
        // store.
        sharedPreferences = getSharedPreferences("CALVOTO_AS_PREF", MODE_PRIVATE);
        setViews();

        // An empty builder installs a VM policy with no checks enabled, replacing any policy set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Runs off the main thread; mMarketVersionName stays null until onPostExecute, and
        // getMarketVersionName falls back to the installed version until then.
        VersionChecker versionChecker = new VersionChecker();
        try {
            versionChecker.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setBackPressedEvent();

        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");
            String userId = intent.getStringExtra("userId");
            String pushType = intent.getStringExtra("pushType");
            String asStatusCode = intent.getStringExtra("asStatusCode");
            String asNumber = intent.getStringExtra("asNumber");
            String pushDate = intent.getStringExtra("pushDate");
            // Stored only when a body is present, which matches the "body" key test in
            // getPushData. A launch without push extras therefore leaves the map empty, and the
            // page gets "".
            if (body != null && !body.isEmpty()) {
                mPushDataMap.put("title", title);
                mPushDataMap.put("body", body);
                mPushDataMap.put("userId", userId);
                mPushDataMap.put("pushType", pushType);
                mPushDataMap.put("asStatusCode", asStatusCode);
                mPushDataMap.put("asNumber", asNumber);
                mPushDataMap.put("pushDate", pushDate);
            }
        }
        // Registered here and unregistered in onDestroy; losing the network later shows the exit
        // alert.
        networkStatusMonitor = new NetworkStatusMonitor();
        networkStatusMonitor.register();

        // Opened before loadUrl so bridge calls from the first page can already use it.
        mCalvotoAppDB = CalvotoAppDB.getAppDatabase(mContext);

        // The client, chrome client and JS interface must be in place before loadUrl, or the first
        // page would load without the bridge and without host filtering.
        setWebViewSettings();
        webView.loadUrl(Constants.LOGIN_URL);

        // The installed version name is returned to the page by getVersionName; if the lookup
        // fails, a fixed message string is returned in its place.
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mVersionName = "버전 정보를 찾을 수 없습니다.";
        }
    }

    private void setBackPressedEvent() {
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // While the WebView has history and the page is not the one ending in "/receive",
                // back is handed to page script instead of webView.goBack(), so the page controls
                // its own navigation. The "/afterService" page has its own handler.
                if (webView.canGoBack() && !webView.getUrl().endsWith("/receive")) {
                    if (webView.getUrl().endsWith("/afterService")) {
                        executeJavascript("window.rootVm.backAfterService();");
                    } else {
                        executeJavascript("window.rootVm.globalBack();");
                    }

                } else {
                    // 2초내에 백버튼 두번 눌렀을 때 종료
                    if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                        // Two presses within 2000 ms exit the app. Example: a press at t=10000
                        // with a stored 0 passes 10000 > 2000, so it stores 10000 and shows the
                        // toast; a press at t=11500 fails 11500 > 12000, so the app exits.
                        backKeyPressedTime = System.currentTimeMillis();
                        Toast.makeText(mContext, getString(R.string.back_button_pressed), Toast.LENGTH_SHORT).show();
                    } else {
                        exitApp();
                    }
                }
            }
        };
        // Tied to this activity's lifecycle, so the callback is active only while the activity is
        // at least started.
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void setWebViewSettings() {
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomChromeClient(this));
        // Exposes every @JavascriptInterface method of WebAppInterface to page script under this
        // global name.
        webView.addJavascriptInterface(new WebAppInterface(this), "CALVOTO_AS_JS_INTERFACE");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // Resources are fetched from the network each time instead of from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false); //자동재생 차단해제
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes text scaling at 100%, so the system font-size setting does not change the page
            // layout.
            webView.getSettings().setTextZoom(100);
        }
    }

    /**
     * Safe to call from any thread because the work is posted to the WebView's thread. On KitKat
     * and later the result is discarded; older versions load a "javascript:" URL, and
     * onPageFinished ignores such URLs.
     */
    public void executeJavascript(final String command) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(command, null);
                } else {
                    webView.loadUrl("javascript:" + command);
                }
            }
        });
    }
    private class CustomWebViewClient extends WebViewClient {
        /**
         * A URL with no host, such as a "tel:" link, parses to a null host, so equals returns
         * false and the link is handed to another app. If no app can open it, the exception is
         * printed and the URL is still consumed by returning true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the A/S site's own pages run in the web view, beside the JS bridge; other links open outside.
            if (!Uri.parse(Constants.LOGIN_URL).getHost().equals(Uri.parse(url).getHost())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Same-host URLs are loaded explicitly and true is returned, so every in-site
            // navigation also passes through this method.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skips URLs from the pre-KitKat script path of executeJavascript, so script calls do
            // not repeat the intro and permission steps.
            if (url.indexOf("javascript") > -1) {
                return;
            }
            super.onPageFinished(view, url);
            mPageLoaded = true;
            // Runs after every finished page load. When offline, it shows an alert whose OK button
            // exits the app; when online, it hides the intro and asks for push permission again,
            // which on a grant refreshes the token sent to the page.
            if (!checkNetwork()) {
                showAlert(getString(R.string.alert_network_text));
            } else {
                hideIntroScreen();
                requestPermissionPush();
            }
        }
    }
    /**
     * Handles fullscreen custom views such as HTML5 video, routes console output to logcat, and
     * starts the native file chooser.
     */
    private class CustomChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private FrameLayout mFullscreenContainer;
        private Activity mActivity = null;
        private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        public CustomChromeClient(Activity activity) {
            this.mActivity = activity;
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Only one custom view can be shown at a time; a second request is told right away
                // that it is hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The current orientation is saved so onHideCustomView can restore it, and the
                // sensor is allowed to rotate the screen while the view is full screen.
                mOriginalOrientation = mActivity.getRequestedOrientation();
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                FrameLayout decor = (FrameLayout)mActivity.getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(mActivity);
                // The view is wrapped in a black holder attached to the decor view, so it covers
                // the whole window, WebView included.
                mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
                mCustomView = view;
                setFullscreen(true);
                // The callback is kept because onHideCustomView must notify it when the view is
                // taken down.
                mCustomViewCallback = callback;

            }
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored; the two-argument handler always switches to
            // sensor orientation.
            onShowCustomView(view,callback);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }

            // setFullscreen(false) runs while mCustomView is still set, so its branch that resets
            // system UI visibility on that view actually executes before the field is cleared.
            setFullscreen(false);
            FrameLayout decor = (FrameLayout)mActivity.getWindow().getDecorView();
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            mActivity.setRequestedOrientation(mOriginalOrientation);
        }

        /**
         * Sets or clears only the FLAG_FULLSCREEN bit with OR or AND-NOT, keeping every other
         * window flag, then applies the changed attributes.
         */
        private void setFullscreen(boolean enabled) {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            if (enabled) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                if(mCustomView != null){
                    mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            window.setAttributes(winParams);
        }

        /**
         * The black background fills any space the video leaves, and onTouchEvent returns true so
         * touches in that space do not reach the WebView underneath.
         */
        private class FullscreenHolder extends FrameLayout {
            public FullscreenHolder(Context ctx) {
                super(ctx);
                setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
            }
            @Override
            public boolean onTouchEvent(MotionEvent evt) {
                return true;
            }
        }
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(CALVOTO_AS_REQ_TAG, consoleMessage.message());
            // Returning true marks the message as handled after it has been logged under the app
            // tag.
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still waiting is answered with null before the new one is kept, so the
            // WebView never has two requests open.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
            mFilePathCallback = filePathCallback;
            boolean isCapture = fileChooserParams.isCaptureEnabled();
            showFileChooser(isCapture);
            // Returning true tells the WebView the app will deliver the result, which
            // onActivityResult does later through mFilePathCallback.
            return true;
        }
    }

    private boolean checkNetwork() {
        ConnectivityManager connectivityManager =  (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Also refreshes networkChecked, so this call and the network callbacks write the same
        // flag.
        networkChecked = networkInfo != null && networkInfo.isConnectedOrConnecting();
        return networkChecked;
    }
    /**
     * The dialog's OK listener exits the app, so every alert shown here ends the session.
     */
    public void showAlert(String message) {
        customDialog = new CustomDialog(this, dialogOkClickListener, message);
        customDialog.show();

        Display display = getWindowManager().getDefaultDisplay(); // in case of Activity
        Point size = new Point();
        display.getSize(size);
        int width = (int) (size.x * 0.9f);
        // Width is set after show() to 90% of the display width; for example, a width of 1080 px
        // gives 972 px, with height wrapping the content.
        customDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    private View.OnClickListener dialogOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            customDialog.dismiss();
            exitApp();
        }
    };

    /**
     * The WebView calls these methods on its bridge thread, not the UI thread, so methods that
     * touch the window use runOnUiThread. The mContext field here is the activity passed in and
     * hides the outer static field of the same name.
     */
    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void logDebug(String log) {
            Log.d(CALVOTO_AS_REQ_TAG, log);
        }

        @JavascriptInterface
        public void setUploadType(String uploadType) {
            // All four flags are recomputed on each call, so the last call decides. A value
            // matching none of the constants clears them all, and the next chooser opens the video
            // picker.
            isCameraPhoto = uploadType.equals(UPLOAD_TYPE_CAMERA_PHOTO);
            isCameraVideo = uploadType.equals(UPLOAD_TYPE_CAMERA_VIDEO);
            isGalleryPhoto = uploadType.equals(UPLOAD_TYPE_GALLERY_PHOTO);
            isGalleryVideo = uploadType.equals(UPLOAD_TYPE_GALLERY_VIDEO);
        }

        @JavascriptInterface
        public String getDeviceName() {
            return Build.MODEL;
        }

        @JavascriptInterface
        public void pushActionFromWeb(final String pushDataMap) {
            // Parses the page's JSON into a map and hands it back through pushAction, so the page
            // can replay a notification through the same entry point that native pushes use.
            Map<String, String> map = new Gson().fromJson(pushDataMap, Map.class);
            pushAction(map);
        }

        @JavascriptInterface
        public String getPushData() {
            // One-shot read: the first call returns JSON only if a "body" key is present, then the
            // map is set to null, so every later call returns "".
            String pushData = (mPushDataMap != null && mPushDataMap.containsKey("body")) ? new Gson().toJson(mPushDataMap) : "";
            mPushDataMap = null;
            return pushData;
        }

        @JavascriptInterface
        public void setAutoLoginInfo(String id, String pwd, String ownerId, String type, String fcYn) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(AUTO_LOGIN_ID, id);
            editor.putString(AUTO_LOGIN_PWD, pwd);
            editor.putString(AUTO_LOGIN_OWNER_ID, ownerId);
            editor.putString(AUTO_LOGIN_TYPE, type);
            editor.putString(AUTO_LOGIN_FC_YN, fcYn);
            // This five-argument form writes asynchronously with apply(); the four-argument form
            // below uses commit() and does not touch the fcYn key, so an earlier fcYn value stays.
            editor.apply();
        }
        @JavascriptInterface
        public void setAutoLoginInfo(String id, String pwd, String ownerId, String type) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(AUTO_LOGIN_ID, id);
            editor.putString(AUTO_LOGIN_PWD, pwd);
            editor.putString(AUTO_LOGIN_OWNER_ID, ownerId);
            editor.putString(AUTO_LOGIN_TYPE, type);
            editor.commit();
        }
        @JavascriptInterface
        public String getAutoLoginInfo() {
            String id = sharedPreferences.getString(AUTO_LOGIN_ID, "");
            String pwd = sharedPreferences.getString(AUTO_LOGIN_PWD, "");
            String ownerId = sharedPreferences.getString(AUTO_LOGIN_OWNER_ID, "");
            String type = sharedPreferences.getString(AUTO_LOGIN_TYPE, "");
            String fcYn = sharedPreferences.getString(AUTO_LOGIN_FC_YN, "");

            // Without both an id and a password, nothing is offered for auto-login; other missing
            // keys come back as "" inside the JSON.
            if ("".equals(id) || "".equals(pwd)) return "";

            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            map.put("pwd", pwd);
            map.put("ownerId", ownerId);
            map.put("type", type);
            map.put("fcYn", fcYn);

            return new Gson().toJson(map);
        }

        @JavascriptInterface
        public boolean checkPossibleUpload(String base64) throws IOException {
            //30초 이상 동영상파일 확인
            boolean isPossible = false;
            // The data URL is written to a temporary file because MediaMetadataRetriever reads
            // from a URI. If the file cannot be created, the method returns false.
            File file = createTempFile(base64, true);
            if (file != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(mContext, Uri.fromFile(file));
                    // Duration is in milliseconds: 30500 passes the test below and 31000 fails it,
                    // matching the 30-second camera limit set in showFileChooser.
                    long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); // duration은 단위가 ms(1/1000초)
                    // 31초 이상이면 업로드 불가
                    isPossible = duration < 31000;
                } finally {
                    retriever.release();
                    // The temporary file is removed whether or not the duration could be read.
                    file.delete();
                }
            }
            return isPossible;
        }
        @JavascriptInterface
        public void playMedia(final String base64, final boolean isVideo) throws IOException {
            // The decoded file goes to the cache directory. A viewer app gets it through this
            // app's FileProvider authority with read permission, because another app cannot open a
            // private file path directly.
            File file = createTempFile(base64, isVideo);
            if (file == null) return;
            if (file.exists()) {
                String type = isVideo ? "video/*" : "image/*";
                String packageName = getApplicationContext().getPackageName();
                Uri contentUri = FileProvider.getUriForFile(mContext, packageName + ".fileprovider", file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

                // The file is only marked for deletion at VM exit rather than deleted now, because
                // the viewer reads it after this method returns.
                file.deleteOnExit();
            }
        }

        @JavascriptInterface
        public void exitApp() {
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @JavascriptInterface
        public void telInputFocused() {
            logDebug("focused");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            });
        }

        @JavascriptInterface
        public void telInputBlurred() {
            logDebug("blurred");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            });
        }

        @JavascriptInterface
        public String getPopupShownYn(String userId) {
            // Only the existence of a row matters here; the stored value is never read, so any
            // value, even "N", yields "Y".
            SettingEntity setting = mCalvotoAppDB.settingDao().getSetting(userId, "initPopupShownYn");
            return (setting == null) ? "N" : "Y";
        }

        @JavascriptInterface
        public void setPopupShownYn(String userId) {
            // Stores "Y" under the same key that getPopupShownYn looks up.
            SettingEntity settingEntity = new SettingEntity(userId, "initPopupShownYn", "Y");
            mCalvotoAppDB.settingDao().insertSetting(settingEntity);
        }

        @JavascriptInterface
        public void requestPermission() {
            checkSelfPermissionVerify();
        }
        @JavascriptInterface
        public boolean requestPhoneNumberPermission() {
            // Only READ_PHONE_NUMBERS is checked, but all three phone permissions are requested. A
            // false result means the request is pending, and onRequestPermissionsResult will call
            // the page's getDevicePhoneNumber.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_SMS,
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQ_PHONE_NUMBER);
                return false;
            } else {
                return true;
            }
        }

        @JavascriptInterface
        public String requestStoragePermission() {
            // "Y" means a request was started and the page's upload reopens on a grant; "N" means
            // no request was made.
            return checkStoragePermissionVerify(MainActivity.PERMISSION_REQ_STORAGE_FROM_WEB);
        }

        @JavascriptInterface
        public String getNotifications(String userId) {
            List<NotificationEntity> list = mCalvotoAppDB.notificationDao().getAllNotifications(userId);
            // An empty or null list is returned as "" rather than "[]".
            return (list != null && !list.isEmpty()) ? new Gson().toJson(list) : "";
        }

        @JavascriptInterface
        public int setNotificationRead(String userId, int userNotiId) {
            return mCalvotoAppDB.notificationDao().updateNotificationRead(userId, userNotiId);
        }

        @JavascriptInterface
        public String getNotiAgreeSetYn(String userId) {
            // As with the popup flag, any row for this key yields "Y", whatever its value. A row
            // saved through updateSetting with value "N" still gives "Y".
            SettingEntity setting = mCalvotoAppDB.settingDao().getSetting(userId, "notiAgreeSetYn");
            return (setting == null) ? "N" : "Y";
        }
        @JavascriptInterface
        public String getSettings(String userId) {
            List<SettingEntity> list = mCalvotoAppDB.settingDao().getAllSettings(userId);
            // Always serialized, with no empty-string fallback, so an empty list returns "[]".
            return new Gson().toJson(list);
        }

        @JavascriptInterface
        public void updateSetting(String userId, String settingName, String settingValue) {
            SettingEntity settingEntity = new SettingEntity(userId, settingName, settingValue);
            // Same insert path as setPopupShownYn, so it can also create the rows that the two Yn
            // getters test for.
            mCalvotoAppDB.settingDao().insertSetting(settingEntity);
        }

        @JavascriptInterface
        public void openYoutubeApp(String videoId) {
            try {
                // The YouTube app scheme is tried first; if no app handles it, the web watch page
                // opens instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/watch?v=" + videoId));
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public String getVersionName() {
            return mVersionName;
        }
        @JavascriptInterface
        public String getMarketVersionName() {
            // Falls back to the installed version until the store lookup has finished, or when it
            // found nothing.
            return (mMarketVersionName == null || mMarketVersionName == "") ? mVersionName : mMarketVersionName;
        }

        @JavascriptInterface
        public String getPhoneNumber() {
            String phoneNumber = "";

            // Both phone permissions must be granted; otherwise "" is returned without touching
            // TelephonyManager.
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
             || ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return phoneNumber;
            } else {
                TelephonyManager mgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // Whatever the SIM reports, which can be null or empty on many devices.
                phoneNumber = mgr.getLine1Number();
            }
            return phoneNumber;
        }

    }

    public void pushAction(Map<String, String> map) {
        String json = new Gson().toJson(map);
        // The map's JSON is placed inside a single-quoted script string literal, and the page
        // decodes it there.
        executeJavascript("window.rootVm.pushAction('" + json + "');");
    }

    public void checkSelfPermissionVerify() {
        // If any one of the six permissions is missing, all six are requested. The phone request
        // code is used, so the result handler asks the page for the device number.
        if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
         || checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
         || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
         || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
         || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
         || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQ_PHONE_NUMBER);
        }
    }

    public String checkStoragePermissionVerify(int callbackCode) {
        String retVal = "N";
        // A request is made only when the storage pair is incomplete AND the camera is not
        // granted. For example, with storage granted and camera denied, or camera granted and
        // storage missing, nothing is requested and "N" is returned.
        if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, callbackCode);
            retVal = "Y";
        }
        return retVal;
    }


    @Override
    protected void onDestroy() {
        // Clearing the static reference makes getInstance return null, and unregistering the
        // monitor stops it from showing an alert on a destroyed activity.
        mContext = null;
        networkStatusMonitor.unregister();
        networkStatusMonitor = null;
        super.onDestroy();
    }

    private void requestPermissionPush() {
        // From Android 13, posting notifications needs a runtime grant. Earlier versions fetch the
        // token at once; a denied permission is requested, and a grant fetches the token later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                setPushToken();
            } else {
                //권한 요청
                requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQ_POST_NOTIFICATIONS);
            }
        } else {
            setPushToken();
        }
    }

    private void setPushToken() {
        // The token arrives asynchronously and is sent to the page's global setPushToken. On
        // failure, the error is only logged and the page gets nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(CALVOTO_AS_REQ_TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(CALVOTO_AS_REQ_TAG, "token received");
                        executeJavascript("window.setPushToken('"+token+"');");
                    }
                });
    }

    private void hideIntroScreen() {
        // The intro overlay stays on screen until the first page finishes loading with the network
        // up.
        webView.setVisibility(View.VISIBLE);
        introLayout.setVisibility(View.INVISIBLE);
    }

    private void exitApp() {
        // finish() runs first so the activity closes, then System.exit ends the process.
        finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void setViews(){
        webView = findViewById(R.id.webView);
        introLayout = findViewById(R.id.introLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code, or a cancelled or failed result, goes to the else branch, which
        // answers the chooser with null.
        if (requestCode == ACTIVITY_RESULT_FILE && resultCode == Activity.RESULT_OK) {
            if (mFilePathCallback == null) {
                return;
            }
            Uri[] result = null;
            // An empty intent takes the place of a null one so that the camera branches can put
            // the output URI on it.
            if(intent == null) {
                intent = new Intent();
            }
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            File cameraImageFile = null;
            File cameraVideoFile = null;

            // Results are checked in order: ClipData first, which a multi-select picker returns,
            // so three picked images give a three-element array; then a single data string; and
            // only after that the camera output files.
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri dataUri = item.getUri();
                    result[i] = dataUri;
                }
                mFilePathCallback.onReceiveValue(result);
            } else if (dataString != null) {
                result = new Uri[] {Uri.parse(dataString)};
                mFilePathCallback.onReceiveValue(result);
            } else {
                boolean isImageExist = false;
                boolean isVideoExist = false;

                // A camera URI that FileUtil.from cannot turn into a File leaves its flag false.
                // The image URI is checked before the video URI.
                try {
                    cameraImageFile = FileUtil.from(mContext, mCameraImageUri);
                    isImageExist = true;
                } catch (IOException e) {
                }

                try {
                    cameraVideoFile = FileUtil.from(mContext, mCameraVideoUri);
                    isVideoExist = true;
                } catch (IOException e) {
                }

                if (cameraImageFile != null && isImageExist) {
                    intent.setData(mCameraImageUri);
                    result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    mFilePathCallback.onReceiveValue(result);
                } else if (cameraVideoFile != null && isVideoExist) {
                    String type = null;
                    // The MIME type comes from the URI's extension; the ".mp4" name built in
                    // showFileChooser maps to "video/mp4".
                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(mCameraVideoUri));
                    if(fileExtension != null) {
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                    }
                    intent.setDataAndType(mCameraVideoUri, type);
                    result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    mFilePathCallback.onReceiveValue(result);
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
            }
            // Cleared after every successful result, so the next chooser request starts with no
            // pending callback.
            mFilePathCallback = null;
        } else {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    private void showFileChooser(boolean capture) {
        String mediaType;

        File storageDir = getFilesDir();
        // File names come from the current time in milliseconds, for example "123.png" and
        // "123.mp4", inside the app's private files directory.
        File imageFile = new File(storageDir, Calendar.getInstance().getTimeInMillis() + ".png");
        File videoFile = new File(storageDir, Calendar.getInstance().getTimeInMillis() + ".mp4");
        // From Android N, file URIs cannot be passed to another app, so the camera app gets
        // content URIs from this app's FileProvider instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = getApplicationContext().getPackageName();
            mCameraImageUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", imageFile);
            mCameraVideoUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", videoFile);

        } else {
            mCameraImageUri = Uri.fromFile(imageFile);
            mCameraVideoUri = Uri.fromFile(videoFile);
        }
        // The camera or picker is chosen from the upload-type flags set by the page, not from the
        // capture flag passed in.
        if (isCameraPhoto) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
            startActivityForResult(captureIntent, ACTIVITY_RESULT_FILE);
        } else if (isCameraVideo) {
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraVideoUri);
            // A 30-second limit, which stays below the 31000 ms test in checkPossibleUpload.
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);//30초
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//0: 최저화질(저용량), 1: 고화질
            startActivityForResult(captureIntent, ACTIVITY_RESULT_FILE);
        } else {
            if (isGalleryPhoto) {
                mediaType = "image/*";
            } else {//isGalleryVideo
                mediaType = "video/*";
            }
            // Both the gallery photo and gallery video cases use ACTION_GET_CONTENT, with only the
            // MIME filter changed.
            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.setType(mediaType);
            // Allowing more than one item is why onActivityResult checks ClipData first.
            contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            startActivityForResult(contentIntent, ACTIVITY_RESULT_FILE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case PERMISSION_REQ_PHONE_NUMBER: {
                // The early return happens only when all three phone permissions are denied, so
                // one granted permission is enough. That return also skips the superclass call.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (mPageLoaded) {
                    executeJavascript("window.currentVm.getDevicePhoneNumber();");
                }
                break;
            }
            case PERMISSION_REQ_STORAGE_FROM_WEB: {
                // Reopens the upload when the storage pair is fully granted or the camera alone is
                // granted, matching the condition used to request them.
                if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                      && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                      || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    executeJavascript("window.currentVm.openUpload(true);");
                }
                break;
            }
            case PERMISSION_REQ_POST_NOTIFICATIONS: {
                // The single requested permission is checked through grantResults[0]; an empty
                // array, which a cancelled request returns, is treated as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPushToken();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Follows the default network. onAvailable only sets the flag, while onLost also shows the
     * alert whose OK button exits the app.
     */
    private class NetworkStatusMonitor extends ConnectivityManager.NetworkCallback {
        /**
         * Created as an inner-class field initializer, so it needs the activity to be attached;
         * this holds because it is built in onCreate.
         */
        private final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        public void register() {
            connectivityManager.registerDefaultNetworkCallback(this);
        }

        public void unregister() {
            connectivityManager.unregisterNetworkCallback(this);
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            networkChecked = true;
        }

        @Override
        public void onLost(@NonNull Network network) {
            networkChecked = false;
            // Network callbacks do not run on the UI thread, so the dialog is shown through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert(getString(R.string.alert_network_text));
                }
            });
        }
    }

    /**
     * Reads the store page in the background and stores the first matching version string, or "",
     * in mMarketVersionName.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {
        private String marketVersion = "";
        @Override
        protected String doInBackground(String... params) {
            try {
                // 구글 플레이 스토어에 앱 정보 URL에 접속하여 버전 정보가 있는 부분을 파싱합니다.
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName()).get();
                if (doc == null) return marketVersion;
                Elements divs = doc.select(".htlgb");
                if (divs == null || divs.isEmpty()) return marketVersion;
                Iterator<Element> it = divs.iterator();

                while (it.hasNext()) {
                    String value = it.next().text().trim();
                    // The dots are unescaped, so each one matches any character, and each part
                    // allows one digit only: "1.2.3" matches, while "1.10.0" does not, and the
                    // search goes on.
                    if (Pattern.matches("^[0-9].[0-9].[0-9]$", value)) {
                        marketVersion = value;
                        break;
                    }
                }

            } catch(IOException e) {
                // On a network or parse failure, marketVersion stays "", and getMarketVersionName
                // falls back to the installed version.
                e.printStackTrace();
            }
            return marketVersion;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, so the field is written only once the
            // lookup has finished.
            mMarketVersionName = result;
        }
    }

    public File createTempFile(String base64, boolean isVideo) throws IOException {
        // Drops everything up to the first comma, such as a data URL's "data:...;base64," header.
        // Without a comma, indexOf gives -1, and adding one decodes the whole string.
        byte[] decodeValue = Base64.decode(base64.substring(base64.indexOf(",") + 1), Base64.DEFAULT);
        // Images get a ".png" suffix; for video a null suffix makes File.createTempFile use
        // ".tmp". The file goes in the cache directory, and the caller must delete it.
        File byteFile = File.createTempFile("temp_", isVideo ? null : ".png", getCacheDir());
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(byteFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            byteFile.delete();
            // If the file cannot be opened, it is removed and null is returned; callers treat null
            // as "nothing to use".
            return null;
        }
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        try {
            bufferedOutputStream.write(decodeValue);
        } catch (IOException e) {
            e.printStackTrace();
            // After a write failure, the underlying stream is closed and the partial file deleted;
            // the finally block then also closes the buffered stream.
            fileOutputStream.close();
            byteFile.delete();
            return null;
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure to close the buffered stream also returns null, but does not delete
                // the file.
                return null;
            }
        }
        return byteFile;
    }

    public void sendNotificationToWeb() {
        // Posted through executeJavascript, so this can be called from any thread; it asks the
        // page's root view model to fetch notifications again.
        executeJavascript("window.rootVm.getNotifications();");
    }

}
