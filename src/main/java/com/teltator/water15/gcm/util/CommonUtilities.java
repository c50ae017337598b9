/*
 * Holds shared constants for push messaging: a sender id, a server address with relative register
 * and unregister paths, an app path, an action name and the key names of push payload fields. It
 * also has one helper that writes a push-related message to the debug log.
 */
package com.teltator.water15.gcm.util;

import android.content.Context;

import com.dev.team.util.LogUtil;

public final class CommonUtilities {
    public static final String TAG = "[CommonUtilities]";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // GCM 발신자 ID
    public static final String SERVER_URL = "http://app.push.example"; // GCM 서버 주소
    public static final String REGISTER_URL = "/gcm/gcm_auto.asp"; // GCM Server Data 등록 URL
    public static final String UNREGISTER_URL = "/gcm/gcm_auto_unregister.asp"; // GCM Server Data 삭제 URL

    // 워터15
    public static final String APP_PATH = "WATER";


    /**
     * Key names for push payload fields: message text, title, link URL and type, small and big
     * image URLs, and push id.
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LINK_URL = "linkUrl";
    public static final String EXTRA_LINK_TYPE = "linkType";
    public static final String EXTRA_IMAGE_URL = "imgUrl";
    public static final String EXTRA_BIG_IMAGE_URL = "bigImgUrl";
    public static final String EXTRA_PUSH_ID = "pushId";
    public static final String DISPLAY_MESSAGE_ACTION = "com.munets.android.bell365hybrid.gcm.DISPLAY_MESSAGE";

    /**
     * Key names for a reply's push type and content id.
     */
    public static final String EXTRA_REPLY_PUSH_TYPE = "gcm_type";
    public static final String EXTRA_REPLY_CONTENTS_ID = "contentId";

    /**
     * gcm 로그 작성
     */
    public static void displayMessage(Context context, String message) {
        // Concatenating with an empty string turns a null message into the text "null", so the
        // logger never gets a null argument.
        LogUtil.d("" + message);
    }
}
