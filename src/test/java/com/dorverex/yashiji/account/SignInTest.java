/*
 * Robolectric tests that walk the sign-in paths end to end against the in-process backend: the
 * agreement dialog and web pages, WeChat sign-in, SMS codes with their errors and resend
 * countdown, and a forced re-login. Under Robolectric there is no WeChat app, so weChatAnswers
 * plays its part by handing WXEntryActivity a SendAuth.Resp with a backend-issued code and the
 * state the app stored. SMS codes are read from the backend instead of a phone, and call posts
 * directly to the backend to act as another device. The outcome is then checked on screen and in
 * the session SharedUtils holds.
 */
package com.dorverex.yashiji.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.FlashActivity;
import com.dorverex.yashiji.ui.activity.LoginActivity;
import com.dorverex.yashiji.ui.activity.MyCouponActivity;
import com.dorverex.yashiji.ui.activity.PhoneActivity;
import com.dorverex.yashiji.ui.activity.VerificationCodeActivity;
import com.dorverex.yashiji.ui.activity.WebActivity;
import com.dorverex.yashiji.util.SharedUtils;
import com.dorverex.yashiji.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide, the agreement and web pages, WeChat and SMS sign-in, forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /** The agreement dialog shows once, its link and the login links open the agreement page. */
    @Test
    public void agreementShownOnceAndLinksOpenWebPages() {
        // Navigate set to false skips the first-run guide; the agreement flag stays at its false
        // default, so the dialog is due.
        SharedUtils.setNavigate(false);
        LoginActivity login = startLogin();
        Dialog agreement = Host.dialog();
        assertTrue(agreement.isShowing());
        Host.click(agreement.getWindow().getDecorView(), "查看协议");
        assertFalse(agreement.isShowing());
        WebActivity web = Host.followTo(WebActivity.class);
        assertTrue(Host.texts(web).contains("用户协议"));

        Host.click(login, "《隐私政策》");
        assertTrue(Host.texts(Host.followTo(WebActivity.class)).contains("服务协议及隐私政策"));

        // a second start of the login screen shows no agreement dialog
        Host.launch(LoginActivity.class);
        // Host.dialog() still returning the first dialog object shows that the second start opened
        // no new one.
        assertTrue(Host.dialog() == agreement);
    }

    /** Rule: WebActivity's links by type: 1 用户协议, 2 联系我们, 3 the share dialog; others stay put. */
    @Test
    public void webLinkTypes() {
        LoginActivity login = startLogin();
        Host.click(login, "《服务协议》");
        WebActivity web = Host.followTo(WebActivity.class);
        android.webkit.WebView page = web.findViewById(R.id.webView);
        // The page's WebViewClient is called directly with made-up URLs; every call returns true,
        // and the type query decides whether a screen, a dialog or nothing follows.
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        String base = backend.baseUrl() + "protocol1/about/";

        assertTrue(client.shouldOverrideUrlLoading(page, base + "a.html?type=1"));
        assertTrue(Host.texts(Host.followTo(WebActivity.class)).contains("用户协议"));
        assertTrue(client.shouldOverrideUrlLoading(page, base + "b.html?type=2"));
        assertTrue(Host.texts(Host.followTo(WebActivity.class)).contains("联系我们"));
        // a link without a query carries no type of the link before it
        assertTrue(client.shouldOverrideUrlLoading(page, base + "e.html"));
        assertNull(Host.follow());
        assertTrue(client.shouldOverrideUrlLoading(page, base + "c.html?from=app"));
        assertNull(Host.follow());
        assertTrue(client.shouldOverrideUrlLoading(page, base + "d.html?type=3"));
        // Type 3 opens a share dialog rather than an activity, and the idle lets it show before
        // the check.
        Host.idle(100);
        assertTrue(Host.dialog().isShowing());
        assertNull(Host.follow());
    }

    /** WeChat sign-in; no WeChat app here, then WeChat's part played: a known user is signed in. */
    @Test
    public void weChatSignInOfKnownUser() {
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.ck_confirm)).setChecked(true);
        Host.click(login, "微信登录");
        // The checks below still need this click to have stored a pending state, because
        // weChatAnswers echoes SharedUtils.getWXState() and onResp rejects an empty state.
        assertEquals("您未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());

        // an answer with another state than the request's signs no one in
        WXEntryActivity forged = Host.launch(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = backend.wechatCode("wx-openid-1001");
        resp.state = "wechat_sdk_demo_test";
        // Only the state is wrong, so onResp goes through loginFailed(null): the flag becomes 0,
        // no toast is shown and the screen finishes, while the stored state is kept, so the real
        // answer below still matches.
        forged.onResp(resp);
        Host.idle(200);
        assertTrue(forged.isFinishing());
        assertEquals(0, SharedUtils.getIsRegiest());

        weChatAnswers("wx-openid-1001");
        // WXEntryActivity.login sets the flag to 2 as its last store before finishing, so reaching
        // 2 means the whole session has been stored.
        Host.await(() -> SharedUtils.getIsRegiest() == 2);
        // LoginActivity moves on to the main screen when it resumes after the entry screen closes;
        // the resume is triggered by hand here.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        MainActivity main = Host.followTo(MainActivity.class);
        assertEquals("13800000001", SharedUtils.getPhone());
        Host.click(main, "我的");
        Host.awaitText(main, "青瓷爱好者");
    }

    /** A new WeChat user binds a phone with a code and lands on the main screen as that user. */
    @Test
    public void weChatSignInOfNewUserBindsPhone() {
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.ck_confirm)).setChecked(true);
        Host.click(login, "微信登录");
        weChatAnswers("wx-openid-new");
        // No user is bound to this openid, so getWxUserInfo resets the flag to 0 and opens
        // PhoneActivity with type 2, whose prompt asks for a number to bind.
        PhoneActivity phone = awaitStarted(PhoneActivity.class);
        assertTrue(Host.texts(phone).contains("请输入绑定手机号"));
        VerificationCodeActivity verify = requestCode(phone, "13900000099");
        type(verify.findViewById(R.id.fpc_code), backend.smsCode("13900000099"));
        MainActivity main = awaitMain();
        Host.click(main, "我的");
        Host.awaitText(main, "微信新朋友");
        assertEquals("13900000099", SharedUtils.getPhone());
        // The first login of the new account shows a welcome dialog; clicking its view leads to
        // the coupon screen.
        Host.dialog().getWindow().getDecorView().findViewById(R.id.view).performClick();   // the newcomer's welcome
        Host.awaitText(Host.followTo(MyCouponActivity.class), "新人礼·满100减30");
    }

    /** SMS sign-in: number → code sent → the code typed → main screen, session stored. */
    @Test
    public void smsSignIn() {
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.ck_confirm)).setChecked(true);
        Host.click(login, "手机号登录");
        PhoneActivity phone = Host.followTo(PhoneActivity.class);
        VerificationCodeActivity verify = requestCode(phone, "13800000001");
        // The code screen shows the number with its middle four digits masked.
        assertTrue(Host.texts(verify).contains("验证码已发送至 138 **** 0001"));
        type(verify.findViewById(R.id.fpc_code), backend.smsCode("13800000001"));
        MainActivity main = awaitMain();
        assertTrue(SharedUtils.getLoginStatus());
        assertNotEquals("", SharedUtils.getAuthorization());
        Host.click(main, "我的");
        Host.awaitText(main, "青瓷爱好者");
    }

    /** Rules: the consent box, the SMS error codes and a wrong code. */
    @Test
    public void smsRules() {
        LoginActivity login = startLogin();
        Host.click(login, "手机号登录");
        // With the consent box unchecked, number login only toasts and starts nothing.
        assertEquals("请勾选同意后在登录", ShadowToast.getTextOfLatestToast());
        assertNull(Host.follow());
        ((CheckBox) login.findViewById(R.id.ck_confirm)).setChecked(true);
        Host.pause();
        Host.click(login, "手机号登录");
        PhoneActivity phone = Host.followTo(PhoneActivity.class);

        // codeError resets the toast shadow first, so each result is the toast of that one
        // request.
        assertEquals("请输入正确的手机号码", codeError(phone, "12345678901"));
        assertEquals("您的账号存在异常，请联系客服", codeError(phone, "13800000005"));
        // The first request for this number succeeds and opens the code screen; asking again at
        // once is refused as too frequent.
        VerificationCodeActivity verify = requestCode(phone, "13800000004");
        assertEquals("您的操作太频繁了，休息一下吧", codeError(phone, "13800000004"));

        String code = backend.smsCode("13800000004");
        // Changes only the last character: a final 0 becomes 1 and any other becomes 0, so 482915
        // gives 482910 and 482910 gives 482911, never the real code.
        String wrong = code.substring(0, code.length() - 1) + (code.endsWith("0") ? "1" : "0");
        View input = verify.findViewById(R.id.fpc_code);
        type(input, wrong);
        Host.await(() -> "请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code clears the input and leaves the user signed out.
        assertEquals("", editText(input).getText().toString());
        assertFalse(SharedUtils.getLoginStatus());

        // binding a number that already belongs to another WeChat account
        PhoneActivity bind = Host.launch(PhoneActivity.class,
                new android.content.Intent(Host.app(), PhoneActivity.class).putExtra("type", 2));
        // 13800000001 already belongs to user 1001, the one weChatSignInOfKnownUser signs in
        // through wx-openid-1001.
        assertEquals("您的手机号已绑定了其它的微信号", codeError(bind, "13800000001"));
    }

    /** Rule: the 60 s resend countdown; a resend the server refuses leaves the button as it is. */
    @Test
    public void resendCountdown() {
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.ck_confirm)).setChecked(true);
        Host.click(login, "手机号登录");
        VerificationCodeActivity verify = requestCode(Host.followTo(PhoneActivity.class), "13800000004");
        TextView resend = verify.findViewById(R.id.tv_getToken);
        assertEquals("59s后重新发送", resend.getText().toString());
        assertFalse(resend.isEnabled());
        // Right after the send the text reads 59s; after 30 s it reads 29 or 30, depending on
        // where the ticks fall, and after 61 s in all the countdown is over and the button is
        // enabled as 重新获取.
        Host.idle(30000);
        assertTrue(resend.getText().toString().matches("(29|30)s后重新发送"));
        Host.idle(31000);
        assertEquals("重新获取", resend.getText().toString());
        assertTrue(resend.isEnabled());
    }

    /** A sign-in on another device (10002) shows the dialog on the top screen and clears the session. */
    @Test
    public void signedInElsewhereForcesReLogin() throws IOException {
        MainActivity main = Host.startSignedIn();
        call("user/sendSmsCode", "{\"phone\":\"13800000001\",\"type\":\"1\"}");
        // Signing the same number in again through call, outside the app, acts as the other
        // device; the app's next request with its old session is then expected to trigger the
        // re-login dialog.
        call("user/login", "{\"phone\":\"13800000001\",\"code\":\"" + backend.smsCode("13800000001") + "\"}");
        // Older starts are cleared so that followTo at the end finds the login screen started from
        // the dialog.
        shadowOf(Host.app()).clearNextStartedActivities();
        Host.click(main, "我的");
        Host.await(() -> Host.dialog() != null && Host.dialog().isShowing()
                && Host.texts(Host.dialog().getWindow().getDecorView()).contains("你的账号已在其他设备上登录\n请重新登录"));
        // The session is already cleared while the dialog is still up, before its confirm is
        // clicked.
        assertEquals("", SharedUtils.getAuthorization());
        assertFalse(SharedUtils.getLoginStatus());
        Host.click(Host.dialog().getWindow().getDecorView(), "确认");
        Host.followTo(LoginActivity.class);
    }

    // ---------------------------------------------------------------------------------------------

    /** Signed out, past the guide: the launcher leads to the login screen. */
    private static LoginActivity startLogin() {
        SharedUtils.setNavigate(false);
        Host.launch(FlashActivity.class);
        // Lets 2100 ms of scheduled work run so the launcher screen can move on to login.
        Host.idle(2100);
        return Host.followTo(LoginActivity.class);
    }

    /**
     * WeChat's part: the user agreed, WeChat hands the entry activity a code for this openid and
     * the state of the app's request.
     */
    private void weChatAnswers(String openid) {
        WXEntryActivity entry = Host.launch(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is BaseResp.ErrCode.ERR_OK, and the state is the one stored for the app's
        // pending request, so onResp passes both checks and starts the code exchange.
        resp.errCode = 0;
        resp.code = backend.wechatCode(openid);
        resp.state = SharedUtils.getWXState();
        entry.onResp(resp);
        Host.idle(200);
    }

    private static VerificationCodeActivity requestCode(PhoneActivity phone, String number) {
        ((EditText) phone.findViewById(R.id.et_login_phone)).setText(number);
        Host.pause();
        phone.findViewById(R.id.tv_login_getCode).performClick();
        // The code screen opens only after the send request returns, so the test waits for a
        // started activity before following it.
        Host.await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        return Host.followTo(VerificationCodeActivity.class);
    }

    private static String codeError(PhoneActivity phone, String number) {
        ShadowToast.reset();
        ((EditText) phone.findViewById(R.id.et_login_phone)).setText(number);
        Host.pause();
        phone.findViewById(R.id.tv_login_getCode).performClick();
        // Returns as soon as any toast appears, which is why the reset above is needed.
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static MainActivity awaitMain() {
        return awaitStarted(MainActivity.class);
    }

    private static <T extends Activity> T awaitStarted(Class<T> cls) {
        // Waits for any started activity; followTo then expects it to be of class cls.
        Host.await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        return Host.followTo(cls);
    }

    private static void type(View codeInput, String code) {
        // The code input is a composite view, so the first EditText inside it takes the text, and
        // the idle lets the screen react to the full code.
        editText(codeInput).setText(code);
        Host.idle(100);
    }

    /**
     * Depth-first search that returns the first EditText at or under v, or null when there is
     * none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private static JsonObject call(String path, String json) throws IOException {
        // Posts straight to the backend, bypassing the app's screens and session; backendUrl reads
        // Constants.BASE_URL anew at each call.
        Request request = new Request.Builder().url(backendUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static String backendUrl() {
        return com.dorverex.yashiji.common.Constants.BASE_URL;
    }
}
