package com.dorverex.yashiji.common;

import android.content.Context;

/**
 * App-wide settings and keys shared by the app and its common module.
 */
public class Constants {

    /**
     * Base URL of the app's server. It must end with "/" and carry no path segment, because most
     * ApiService paths start with "/" and a few are relative. Read from the system property
     * "yashiji.baseUrl", so a run or a test can point the app at a server on loopback.
     */
    public static String BASE_URL = System.getProperty("yashiji.baseUrl", "https://api.app.example/");

    /**
     * WeChat open platform app id, used for login, pay and share.
     */
    public static String WX_APP_ID = "wxd0a0e0c0b0a09080";

    /**
     * WeChat app secret, sent with the login code to sns/oauth2/access_token.
     */
    public static String WX_APP_SECRET = "c0d0e0f0a0b0c0d0e0f0a0b0c0d0e0f0";

    /**
     * Web pages served from the server host: the user agreement and privacy policy, and "about".
     * They are derived from BASE_URL as it is when this class loads.
     */
    public static String USERPROTOCOL = BASE_URL + "protocol1/about/userProtocol/html/userProtocol.html";
    public static String ABOUTUS = BASE_URL + "protocol1/about/aboutUs/html/aboutUs.html";

    /**
     * Intent extras of the chat screen: whether the chat is a group one, and the peer or group id.
     */
    public static final String IS_GROUP = "is_group";
    public static final String INTENT_DATA = "intent_data";

    /**
     * The sign-in token; "" when signed out. Set from SharedUtils at start and at sign-in.
     */
    public static String authorization = "";

    /**
     * The application context, set when the application starts.
     */
    public static Context context;
}
