/*
 * Runs UserController calls against the seeded backend, a throwaway HttpServer and a closed port,
 * and checks which NetObserver callback each reply reaches. Capture turns that callback into one
 * string ("success", "fail:code:message" or "error:message") and await polls until it is set. The
 * first test covers an SMS code and login, envelope codes the backend never sends, a reply cut
 * short and a refused connection, and for each checks whether the server-error toast appears. The
 * second test covers codes that end the session: they reach onFail, and the test checks for the
 * re-login dialog, the cleared sign-in and the start of LoginActivity. The first test reassigns
 * the static Constants.BASE_URL, and tearDown repeats setUp's Host.backend() call afterwards.
 */
package com.dorverex.yashiji.shell;

import android.app.Dialog;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.controller.UserController;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.UserInfoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.ui.activity.LoginActivity;
import com.dorverex.yashiji.util.SharedUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How network/NetObserver hands a reply of the app's server to the caller. */
@RunWith(RobolectricTestRunner.class)
public class NetObserverTest {
    /**
     * The seeded backend from Host.backend(); smsCode(phone) supplies the code the login calls are
     * checked with.
     */
    private BackendServer backend;
    /**
     * The controller under test; each call is handed a Capture, which records the one NetObserver
     * callback the reply reaches.
     */
    private final UserController users = ControllerUtils.getUserControllerInstance();

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    @After
    public void tearDown() {
        Host.backend();
    }

    @Test
    public void replyCodeChoosesCallback() throws Exception {
        String phone = "13800000009";
        Capture<Object> sent = new Capture<>(Object.class);
        users.sendCode(phone, "1", sent);
        sent.await("success");
        Capture<UserInfoBean> wrong = new Capture<>(UserInfoBean.class);
        // Appending "1" to the real code makes it differ from it whatever that code is, so the
        // backend rejects the login and onFail gets code 0103 with the server's message.
        users.login(phone, backend.smsCode(phone) + "1", wrong);
        wrong.await("fail:0103:验证码错误");
        Capture<UserInfoBean> right = new Capture<>(UserInfoBean.class);
        users.login(phone, backend.smsCode(phone), right);
        right.await("success");
        assertEquals(phone, right.data.getUser().getPhone());
        assertFalse(right.data.getToken().isEmpty());

        // codes the backend never sends, from a server answering just the envelope
        String[] code = {""};
        // Port 0 lets the system pick a free port, which is read back when BASE_URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ("{\"code\":\"" + code[0] + "\",\"msg\":\"m" + code[0] + "\",\"errorMessage\":\"e"
                    + code[0] + "\",\"result\":null}").getBytes(StandardCharsets.UTF_8);
            // Cutting to 20 bytes leaves only {"code":"cut","msg": so the JSON cannot parse; the
            // length is sent after the cut, so the HTTP response itself stays complete.
            if ("cut".equals(code[0])) body = java.util.Arrays.copyOf(body, 20);   // a reply cut short
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Constants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // 400 and 402 reach onError with msg, 0555 reaches onFail with code and errorMessage,
            // and the cut body reaches onError with the fixed network text; per the toast check
            // below, only 400 raises the server-error toast.
            String[][] cases = {{"400", "error:m400"}, {"402", "error:m402"}, {"0555", "fail:0555:e0555"}, {"cut", "error:网络异常"}};
            for (String[] c : cases) {
                code[0] = c[0];
                // Clearing the toasts makes each case's toast check see only its own toast; null
                // means none was shown.
                ShadowToast.reset();
                Capture<Object> got = new Capture<>(Object.class);
                users.findByUserId(got);
                got.await(c[1]);
                assertEquals("400".equals(c[0]) ? "服务器异常，请稍后重试" : null, ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop(0);
        }

        // a connection refused: a port with nothing listening
        ServerSocket free = new ServerSocket(0);
        Constants.BASE_URL = "http://127.0.0.1:" + free.getLocalPort() + "/";
        free.close();
        Capture<Object> refused = new Capture<>(Object.class);
        users.findByUserId(refused);
        refused.await("error:网络异常");
        // A refused connection goes to onError and raises the same toast as code 400.
        assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endedSessionAsksToSignInAgain() {
        // The dialog and the LoginActivity start checked below are both observed from this
        // MainActivity.
        MainActivity main = Host.startSignedIn();
        // {token the app holds, code, dialog text}; "" is signed out, "new" a later sign-in elsewhere
        String[][] cases = {
                {"tok-unknown", "100021", "当前登录状态已失效"},
                {"new", "10002", "你的账号已在其他设备上登录"},
                {"", "401", "当前登录状态已失效"}};
        for (String[] c : cases) {
            // Each round signs in again, since the round before it cleared the login status and
            // token.
            Host.signIn("1001", "13800000001", "1", "tok-user-1001");
            if ("new".equals(c[0])) {
                signInElsewhere("13800000001");
            } else {
                SharedUtils.setAuthorization(c[0]);
            }
            // getNextStartedActivity removes each queued start, so after this drain the check at
            // the end of the round sees only the start caused by the dialog.
            while (shadowOf(Host.app()).getNextStartedActivity() != null) {
                // drop what was started before
            }
            Capture<Object> got = new Capture<>(Object.class);
            users.findByUserId(got);
            // The expected message after the code is empty.
            got.await("fail:" + c[1] + ":");
            Dialog dialog = Host.dialog();
            assertTrue(dialog.isShowing());
            assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(c[2] + "\n请重新登录"));
            assertFalse(SharedUtils.getLoginStatus());
            assertEquals("", SharedUtils.getAuthorization());
            Host.click(dialog.getWindow().getDecorView(), "确认");
            assertFalse(dialog.isShowing());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The same account signed in on another phone: a new session replaces the app's token. */
    private void signInElsewhere(String phone) {
        // The app's token is kept and cleared so the second login goes out as a fresh session; the
        // old token is then restored, and the "new" case expects the server to answer it with
        // 10002.
        String token = SharedUtils.getAuthorization();
        SharedUtils.setAuthorization("");
        Capture<Object> sent = new Capture<>(Object.class);
        users.sendCode(phone, "1", sent);
        sent.await("success");
        Capture<UserInfoBean> other = new Capture<>(UserInfoBean.class);
        users.login(phone, backend.smsCode(phone), other);
        other.await("success");
        SharedUtils.setAuthorization(token);
    }

    /** Records which callback NetObserver chose, as "success", "fail:code:message" or "error:message". */
    private static final class Capture<M> extends NetObserver<M> {
        /**
         * Stays null until a callback runs; await polls it through Host.await and then compares.
         */
        String got;
        M data;

        Capture(Class<M> type) {
            super(type);
        }

        void await(String expected) {
            Host.await(() -> got != null);
            assertEquals(expected, got);
        }

        @Override
        protected void onSuccess(M response) {
            // The parsed result is kept so the test can read the user's phone and token from it.
            data = response;
            got = "success";
        }

        @Override
        protected void onFail(String code, String message) {
            got = "fail:" + code + ":" + message;
        }

        @Override
        protected void onError(String msg) {
            got = "error:" + msg;
        }
    }
}
