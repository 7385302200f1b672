package com.calvoto.asreq.common;

/**
 * 앱 공통 상수
 */
public class Constants {
    /**
     * 앱 시작 시 WebView 가 여는 로그인 페이지. The A/S request web site's address is in none of
     * the project's files, so this points at this machine (see README).
     */
    public static final String LOGIN_URL = "http://localhost:8080/login";

    /* 자동 로그인 SharedPreferences 키 */
    public static final String AUTO_LOGIN_ID = "autoLoginId";
    public static final String AUTO_LOGIN_PWD = "autoLoginPwd";
    public static final String AUTO_LOGIN_OWNER_ID = "autoLoginOwnerId";
    public static final String AUTO_LOGIN_TYPE = "autoLoginType";
    public static final String AUTO_LOGIN_FC_YN = "autoLoginFcYn";

    /* 웹에서 setUploadType 으로 넘기는 업로드 방식 */
    public static final String UPLOAD_TYPE_CAMERA_PHOTO = "cameraPhoto";
    public static final String UPLOAD_TYPE_CAMERA_VIDEO = "cameraVideo";
    public static final String UPLOAD_TYPE_GALLERY_PHOTO = "galleryPhoto";
    public static final String UPLOAD_TYPE_GALLERY_VIDEO = "galleryVideo";

    /* 푸시 데이터의 type */
    public static final String PUSH_TYPE_REPLY = "reply";
    public static final String PUSH_TYPE_PROGRESS = "progress";

    /* 푸시 종류별 알림 설정 이름 (updateSetting) */
    public static final String NOTI_REPLY = "notiReply";
    public static final String NOTI_PROGRESS = "notiProgress";
}
