package com.dorverex.yashiji.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.Constants;

/**
 * Stores the signed-in user and the app's flags in SharedPreferences. Not to be confused with
 * ShareUtils, which shares to other apps.
 */
public class SharedUtils {

    private static final String FILE_NAME = "yashiji";

    private static final String ID = "id";
    private static final String PHONE = "phone";
    private static final String USER_NAME = "userName";
    private static final String HEAD_IMG = "headImg";
    private static final String SEX = "sex";
    private static final String TYPE = "type";
    private static final String USER_SIGN = "userSign";
    private static final String LOGIN_STATUS = "loginStatus";
    private static final String NAVIGATE = "navigate";
    private static final String FIRST_LOAD = "firstLoad";
    private static final String FIRST_LOGIN = "firstLogin";
    private static final String IS_REGIEST = "isRegiest";
    private static final String ADDRESS = "address";
    private static final String CUSTOMER_PHONE = "customerPhone";
    private static final String LIVE_PHONE = "livePhone_";
    private static final String WX_OPENID = "wxOpenid";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String WX_STATE = "wxState";
    private static final String AUTHORIZATION = "authorization";

    private static SharedPreferences sp() {
        return YSJApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        String value = sp().getString(key, "");
        return value == null ? "" : value;
    }

    private static void putString(String key, String value) {
        sp().edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * The numeric user id as a string; "" when signed out.
     */
    public static String getId() {
        return getString(ID);
    }

    public static void setId(String id) {
        putString(ID, id);
    }

    public static String getPhone() {
        return getString(PHONE);
    }

    public static void setPhone(String phone) {
        putString(PHONE, phone);
    }

    /**
     * Never null: "" when no name is stored.
     */
    public static String getUserName() {
        return getString(USER_NAME);
    }

    public static void setUserName(String userName) {
        putString(USER_NAME, userName);
    }

    public static String getHeadImg() {
        return getString(HEAD_IMG);
    }

    public static void setHeadImg(String headImg) {
        putString(HEAD_IMG, headImg);
    }

    /**
     * 1 or 2.
     */
    public static void setSex(int sex) {
        sp().edit().putInt(SEX, sex).apply();
    }

    /**
     * The user type, stored as a string ("2" for 2).
     */
    public static String getType() {
        return getString(TYPE);
    }

    public static void setType(String type) {
        putString(TYPE, type);
    }

    /**
     * The IM user signature.
     */
    public static String getUserSign() {
        return getString(USER_SIGN);
    }

    public static void setUserSign(String userSign) {
        putString(USER_SIGN, userSign);
    }

    public static boolean getLoginStatus() {
        return sp().getBoolean(LOGIN_STATUS, false);
    }

    public static void setLoginStatus(boolean loginStatus) {
        sp().edit().putBoolean(LOGIN_STATUS, loginStatus).apply();
    }

    /**
     * Whether the first-run guide is still to be shown; true until it has been shown.
     */
    public static boolean getNavigate() {
        return sp().getBoolean(NAVIGATE, true);
    }

    public static void setNavigate(boolean navigate) {
        sp().edit().putBoolean(NAVIGATE, navigate).apply();
    }

    /**
     * Whether the user agreement has been accepted; false until then.
     */
    public static boolean isFirstLoad() {
        return sp().getBoolean(FIRST_LOAD, false);
    }

    public static void setFirstLoad(boolean firstLoad) {
        sp().edit().putBoolean(FIRST_LOAD, firstLoad).apply();
    }

    /**
     * "1" while the first-login dialog is due, "2" once it has been shown.
     */
    public static String getFirstLogin() {
        return getString(FIRST_LOGIN);
    }

    public static void setFirstLogin(String firstLogin) {
        putString(FIRST_LOGIN, firstLogin);
    }

    /**
     * WeChat sign-in state: -1 while the result is pending, 2 when signed in, 0 otherwise.
     */
    public static int getIsRegiest() {
        return sp().getInt(IS_REGIEST, 0);
    }

    public static void setIsRegiest(int isRegiest) {
        sp().edit().putInt(IS_REGIEST, isRegiest).apply();
    }

    /**
     * The chosen address as JSON; "" when none.
     */
    public static String getAddress() {
        return getString(ADDRESS);
    }

    public static void setAddress(String address) {
        putString(ADDRESS, address);
    }

    public static String getCustomerPhone() {
        return getString(CUSTOMER_PHONE);
    }

    public static void setCustomerPhone(String customerPhone) {
        putString(CUSTOMER_PHONE, customerPhone);
    }

    /**
     * The customer-service peer remembered for one live room; "" when none.
     */
    public static String getLivePhone(String liveId) {
        return getString(LIVE_PHONE + liveId);
    }

    public static void setLivePhone(String liveId, String phone) {
        putString(LIVE_PHONE + liveId, phone);
    }

    public static String getWXOpenid() {
        return getString(WX_OPENID);
    }

    public static void setWXOpenid(String openid) {
        putString(WX_OPENID, openid);
    }

    /**
     * The state sent with the pending WeChat login request; "" when none is pending.
     */
    public static String getWXState() {
        return getString(WX_STATE);
    }

    public static void setWXState(String state) {
        putString(WX_STATE, state);
    }

    public static String getAccessToken() {
        return getString(ACCESS_TOKEN);
    }

    public static void setAccessToken(String accessToken) {
        putString(ACCESS_TOKEN, accessToken);
    }

    /**
     * The sign-in token; "" when signed out.
     */
    public static String getAuthorization() {
        return getString(AUTHORIZATION);
    }

    /**
     * Stores the sign-in token and makes it the one requests carry.
     */
    public static void setAuthorization(String authorization) {
        putString(AUTHORIZATION, authorization);
        Constants.authorization = authorization == null ? "" : authorization;
    }

    /**
     * Clears the signed-in user. The first-run guide and agreement flags are kept.
     */
    public static void logOut() {
        boolean navigate = getNavigate();
        boolean firstLoad = isFirstLoad();
        sp().edit().clear()
                .putBoolean(NAVIGATE, navigate)
                .putBoolean(FIRST_LOAD, firstLoad)
                .apply();
        Constants.authorization = "";
    }
}
