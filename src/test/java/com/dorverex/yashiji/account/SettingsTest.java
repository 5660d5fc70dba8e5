/*
 * Robolectric tests that drive the settings screen of a signed-in user against the in-process
 * BackendServer from Host.backend(), then check both what the app shows and what the server holds.
 * Each test reaches the screen through openSettings and clicks its buttons and dialogs by their
 * visible text, waiting with Host.await wherever a network reply must arrive first. Server-side
 * checks go around the app: call posts JSON straight to the current Constants.BASE_URL, and store
 * reaches into the backend's private state by reflection. Some tests change that state, or the
 * base URL, before acting.
 */
package com.dorverex.yashiji.account;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.ui.activity.FeedBackActivity;
import com.dorverex.yashiji.ui.activity.LoginActivity;
import com.dorverex.yashiji.ui.activity.PhoneVerificationActivity;
import com.dorverex.yashiji.ui.activity.SettingActivity;
import com.dorverex.yashiji.ui.activity.UpdatePhoneActivity;
import com.dorverex.yashiji.util.SharedUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's jobs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set before each test; store reads this server's private state, and Constants.BASE_URL is
     * expected to point at backend.baseUrl(), the value deleteAccount restores.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /** 退出登录 → 退出 signs out locally and opens login. */
    @Test
    public void logOut() {
        SettingActivity settings = openSettings();
        Host.click(settings, "退出登录");
        Dialog confirm = Host.dialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("确定退出当前帐号？"));
        Host.click(confirm.getWindow().getDecorView(), "退出");
        Host.followTo(LoginActivity.class);
        // These follow SharedUtils.logOut: clearing the preferences drops the token and leaves
        // getLoginStatus at its false default; the IM login user may be either null or empty.
        assertEquals("", SharedUtils.getAuthorization());
        assertFalse(SharedUtils.getLoginStatus());
        assertTrue(TIMManager.getInstance().getLoginUser() == null || TIMManager.getInstance().getLoginUser().isEmpty());
    }

    /** 注销账号 → 继续注销: the server forgets the user, the app signs out to login. */
    @Test
    public void deleteAccount() throws IOException {
        SettingActivity settings = openSettings();
        // a deletion that the server refuses keeps the session, and says why
        Constants.BASE_URL = backend.baseUrl() + "gone/";
        // With the base URL pointed at the "gone/" prefix, the delete request lands on
        // gone/user/deleteAccount, a path the backend does not serve, and the toast awaited below
        // carries that path.
        Host.click(settings, "注销账号");
        Host.click(Host.dialog().getWindow().getDecorView(), "继续注销");
        Host.await(() -> "接口不存在: gone/user/deleteAccount".equals(ShadowToast.getTextOfLatestToast()));
        // A null Host.follow() means no screen was started, and the token of the signed-in user
        // 1001 must still be stored.
        assertNull(Host.follow());
        assertEquals("tok-user-1001", SharedUtils.getAuthorization());
        // The base URL is put back before the second attempt; call also builds its URLs from this
        // field, so without it the server checks below would hit the unserved prefix too.
        Constants.BASE_URL = backend.baseUrl();
        Host.pause();

        Host.click(settings, "注销账号");
        Host.click(Host.dialog().getWindow().getDecorView(), "继续注销");
        Host.await(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        Host.followTo(LoginActivity.class);
        assertEquals("", SharedUtils.getAuthorization());
        // the old session is gone and the number signs in as a new user now
        assertEquals("100021", call("user/findByUserId", "{\"token\":\"tok-user-1001\"}").get("code").getAsString());
        // call posts straight to the backend, so a new code is requested and used without any of
        // the app's screens.
        call("user/sendSmsCode", "{\"phone\":\"13800000001\",\"type\":\"1\"}");
        JsonObject login = call("user/login", "{\"phone\":\"13800000001\",\"code\":\"" + backend.smsCode("13800000001") + "\"}");
        // firstLogin "1" is the value SharedUtils documents as the first-login dialog being due,
        // so the same number now counts as a new account.
        assertEquals("1", login.getAsJsonObject("result").get("firstLogin").getAsString());
    }

    /** Change the bound phone with a code to the old and one to the new number. */
    @Test
    public void changeBoundPhone() throws IOException {
        SettingActivity settings = openSettings();
        assertTrue(Host.texts(settings).contains("13800000001"));
        Host.click(settings, "更换手机号");
        UpdatePhoneActivity update = Host.followTo(UpdatePhoneActivity.class);
        Host.click(update, "更换手机号");
        PhoneVerificationActivity step1 = Host.followTo(PhoneVerificationActivity.class);
        Host.click(step1, "获取验证码");
        // The code is read from the backend rather than from an SMS; waiting until one exists for
        // the old number shows that the send request reached the server.
        Host.await(() -> backend.smsCode("13800000001") != null);
        ((EditText) step1.findViewById(R.id.et_addaddress_code)).setText(backend.smsCode("13800000001"));
        Host.pause();
        Host.click(step1, "下一步");
        // The second step opens only after the server accepts the first code, so the test waits
        // for a started activity before following it.
        Host.await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        PhoneVerificationActivity step2 = Host.followTo(PhoneVerificationActivity.class);
        assertTrue(Host.texts(step2).contains("新手机号"));
        ((EditText) step2.findViewById(R.id.et_verification_oldPhone)).setText("13900000077");
        Host.click(step2, "获取验证码");
        Host.await(() -> backend.smsCode("13900000077") != null);
        ((EditText) step2.findViewById(R.id.et_addaddress_code)).setText(backend.smsCode("13900000077"));
        Host.pause();
        Host.click(step2, "确定");
        Host.await(step2::isFinishing);
        assertEquals("更改绑定手机号成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass results between activities by itself, so the result code 200
        // that step2 set is handed to step1 and then to the update screen, and each is expected to
        // finish on it.
        assertEquals(200, shadowOf(step2).getResultCode());
        shadowOf(step1).receiveResult(step2.getIntent(), 200, null);
        assertTrue(step1.isFinishing());
        shadowOf(update).receiveResult(step1.getIntent(), 200, null);
        assertTrue(update.isFinishing());
        // Settings is resumed by hand and is then expected to show the new number, which the
        // server must hold as well.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        assertTrue(Host.texts(settings).contains("13900000077"));
        assertEquals("13900000077", call("user/findByUserId", "{\"token\":\"tok-user-1001\"}")
                .getAsJsonObject("result").get("phone").getAsString());
    }

    /** The cache size shown drops after 清除缓存 → 确认. */
    @Test
    public void clearCache() throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(Host.app().getCacheDir(), "img.cache"))) {
            // 3 * 1024 = 3072 bytes, shown as 3072 / 1024 = 3.00KB, so to two decimals the figure
            // must count only this file.
            out.write(new byte[3 * 1024]);
        }
        SettingActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_setting_cache);
        assertEquals("3.00KB", size.getText().toString());
        Host.click(settings, "清除缓存");
        Host.click(Host.dialog().getWindow().getDecorView(), "确认");
        // The size is read right after the click, with no await, so the clearing and the new
        // figure must both happen before the click returns.
        assertEquals("0.00KB", size.getText().toString());
    }

    /** A newer version shows the update dialog; a forced one downloads the package and installs it. */
    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        // Adding minVersionCode 2 to the backend's appVersion state is what makes this update
        // forced; updateCheckRules leaves it out and gets a store page instead.
        serverState("appVersion").addProperty("minVersionCode", 2);
        // Grants the package-install permission in the shadowed PackageManager, so an install may
        // be started.
        shadowOf(Host.app().getPackageManager()).setCanRequestPackageInstalls(true);
        SettingActivity settings = openSettings();
        Host.click(settings, "检测版本更新");
        Host.await(() -> Host.dialog() != null && Host.dialog().isShowing()
                && Host.texts(Host.dialog().getWindow().getDecorView()).contains("发现新版本"));
        // Earlier starts are dropped so that the next started activity peeked below is the one the
        // update button causes.
        shadowOf(Host.app()).clearNextStartedActivities();
        Host.click(Host.dialog().getWindow().getDecorView(), "立即更新");
        Host.await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The package is handed to the installer through the app's FileProvider authority, not as
        // a file path.
        assertEquals("com.dorverex.yashiji.my.fileProvider", apk.getAuthority());
        assertEquals("app-release.apk", apk.getLastPathSegment());
        File downloaded = new File(android.os.Environment.getExternalStorageDirectory(), "DownloadFileTwo/app-release.apk");
        try (InputStream in = new java.io.FileInputStream(downloaded)) {
            // APK files are ZIP archives, whose content begins with the bytes PK, so this checks
            // that a real package was saved under DownloadFileTwo.
            assertTrue(new String(readAll(in), StandardCharsets.UTF_8).startsWith("PK"));
        }
    }

    /** Rules: a non-forced update goes to a store page; no newer version shows "当前已是最新版本". */
    @Test
    public void updateCheckRules() {
        SettingActivity settings = openSettings();
        Host.click(settings, "检测版本更新");
        Host.await(() -> Host.dialog() != null && Host.dialog().isShowing()
                && Host.texts(Host.dialog().getWindow().getDecorView()).contains("发现新版本"));
        shadowOf(Host.app()).clearNextStartedActivities();
        Host.click(Host.dialog().getWindow().getDecorView(), "立即更新");
        // Read without waiting: the non-forced path starts the store page at once, with the app's
        // package name in its data URI.
        Intent store = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("com.dorverex.yashiji"));

        // Once installedVersionCode 2 is set in the backend's appVersion state, the next check
        // must find no newer version and show the latest-version toast.
        serverState("appVersion").addProperty("installedVersionCode", 2);
        Host.pause();
        Host.click(settings, "检测版本更新");
        Host.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Feedback is saved on the server, the user is thanked and the screen closes. */
    @Test
    public void sendFeedback() throws Exception {
        SettingActivity settings = openSettings();
        Host.click(settings, "意见与反馈");
        FeedBackActivity feedback = Host.followTo(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("直播间能否加个回放倍速");
        Host.click(feedback, "提交");
        Host.await(feedback::isFinishing);
        assertEquals("感谢您为我们提出宝贵意见，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The backend's feedback list is read by reflection, and its last entry must hold the text
        // just sent.
        JsonArray saved = (JsonArray) store("arr", "feedback");
        assertEquals("直播间能否加个回放倍速", saved.get(saved.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    /** Rules: an empty text keeps its message; a longer text is cut to 200 characters. */
    @Test
    public void feedbackRules() {
        SettingActivity settings = openSettings();
        Host.click(settings, "意见与反馈");
        FeedBackActivity feedback = Host.followTo(FeedBackActivity.class);
        Host.click(feedback, "提交");
        assertEquals("请您输入反馈意见", ShadowToast.getTextOfLatestToast());
        // An empty submit only toasts; the screen stays open.
        assertFalse(feedback.isFinishing());
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            longText.append('瓷');
        }
        EditText content = feedback.findViewById(R.id.et_feedback_content);
        content.setText(longText);
        // Setting 250 characters keeps 200, so the input carries a 200-character limit and its
        // counter reads 200/200.
        assertEquals(200, content.getText().length());
        assertTrue(Host.texts(feedback).contains("200/200"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Signed in as 1001: the My tab's gear opens the settings. */
    private static SettingActivity openSettings() {
        // deleteAccount and changeBoundPhone rely on this session carrying the token tok-user-1001
        // and the number 13800000001.
        MainActivity main = Host.startSignedIn();
        Host.click(main, "我的");
        // Waits for the profile's nickname, so the My tab has loaded before its gear is clicked.
        Host.awaitText(main, "青瓷爱好者");
        main.findViewById(R.id.iv_my_setting).performClick();
        return Host.followTo(SettingActivity.class);
    }

    /**
     * The tests add properties to the returned object before the action they expect it to change.
     */
    private JsonObject serverState(String name) {
        return (JsonObject) store("obj", name);
    }

    /** The backend replacement's store, as its operator would see it. */
    private Object store(String method, String name) {
        try {
            // Reads BackendServer's private field store, then calls that object's one-String
            // method named by method on name; callers use "obj" for an object and "arr" for an
            // array.
            Field f = BackendServer.class.getDeclaredField("store");
            f.setAccessible(true);
            Object st = f.get(backend);
            Method m = st.getClass().getDeclaredMethod(method, String.class);
            m.setAccessible(true);
            return m.invoke(st, name);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes unchecked, so a renamed field or method fails the
            // test without a throws clause on every caller.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; before that, with a
        // 4096-byte buffer, it returns at least one byte.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject call(String path, String json) throws IOException {
        // Posts the JSON with no header beyond its content type, parses the reply as one JSON
        // object, and closes the Response through try-with-resources.
        Request request = new Request.Builder().url(com.dorverex.yashiji.common.Constants.BASE_URL + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }
}
