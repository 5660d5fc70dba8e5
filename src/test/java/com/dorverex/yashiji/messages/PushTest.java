package com.dorverex.yashiji.messages;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.reciver.MyReceiver;
import com.dorverex.yashiji.ui.activity.FlashActivity;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.ui.activity.StartLiveActivity;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push alias and tag set at sign-in, and MyReceiver opening what a tapped notification
 * points at. The test plays the push service (the NOTIFICATION_OPENED broadcast) and the system's
 * list of running tasks, which MyReceiver reads to tell whether MainActivity runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** The payload of a "live started" push for the seed's live 3003 of anchor 1002. */
    private static final String LIVE_3003 = "{\"type\":\"1\",\"rounds\":\"3\",\"liveId\":\"3003\",\"anchorId\":\"1002\","
            + "\"pullUrl\":\"rtmp://127.0.0.1/live/stream-1002-3\",\"backgroundImgUrl\":\"\","
            + "\"liveRoomName\":\"窑火直播间·今晚上新\"}";

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        TIMServer.get().reset();
        // the anchor is broadcasting: the live room's IM group exists
        TIMServer.get().createGroupAs("13800000002", "AVChatRoom", "窑火直播间·今晚上新", "10023003");
    }

    /** Signing in by phone sets the push alias and tag; a tapped live push then opens the room. */
    @Test
    public void signInSetsAliasAndALivePushOpensTheRoom() {
        JPushInterface.setAliasAndTags(Host.app(), "", new HashSet<>(), null); // no earlier session's alias
        SharedUtils.setNavigate(false);
        SharedUtils.setFirstLoad(true);
        Host.launch(FlashActivity.class);
        Host.idle(2100);
        Activity login = Host.follow();
        ((CheckBox) login.findViewById(R.id.ck_confirm)).setChecked(true);
        Host.click(login, "手机号登录");
        Activity phone = Host.follow();
        ((EditText) phone.findViewById(R.id.et_login_phone)).setText("13800000001");
        phone.findViewById(R.id.tv_login_getCode).performClick();
        Host.await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Activity verify = Host.follow();
        ViewGroup code = verify.findViewById(R.id.fpc_code);
        ((EditText) code.getChildAt(1)).setText(backend.smsCode("13800000001"));
        Host.await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Host.followTo(MainActivity.class);
        Host.idle(1000);
        assertEquals("13800000001", JPushInterface.getAlias());
        assertEquals(Collections.singleton("remind"), JPushInterface.getTags());

        running(MainActivity.class);
        new MyReceiver().onReceive(Host.app(), opened(LIVE_3003));
        Activity live = Host.follow();
        assertTrue(live instanceof LiveActivity);
        Host.awaitText(live, "窑火主播");
        assertTrue(Host.texts(live).contains("直播中"));
    }

    /** With the app not running, the tap starts it through the splash, which hands MainActivity the payload. */
    @Test
    public void pushWhileAppIsClosedStartsItThroughFlash() {
        Host.signIn("1001", "13800000001", "1", "tok-user-1001");
        running(null);
        new MyReceiver().onReceive(Host.app(), opened(LIVE_3003));
        Intent started = shadowOf(Host.app()).peekNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), started.getComponent().getClassName());
        Host.follow();
        Host.idle(2100);
        Host.followTo(MainActivity.class);
        Activity live = Host.follow();
        assertTrue(live instanceof LiveActivity);
        Host.awaitText(live, "窑火主播");
        assertTrue(Host.texts(live).contains("直播中"));
    }

    /**
     * While MainActivity runs, type "2" (the anchor's scheduled live) opens StartLiveActivity for
     * it; other types and payloads that do not parse open nothing.
     */
    @Test
    public void pushWhileMainRunsRoutesByType() {
        Host.startAsAnchor();
        running(MainActivity.class);
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 3 * 3600_000L));
        new MyReceiver().onReceive(Host.app(), opened("{\"type\":\"2\",\"liveId\":\"3004\",\"rounds\":\"4\","
                + "\"pushUrl\":\"rtmp://127.0.0.1/live/stream-1002-4\",\"liveName\":\"窑火直播间·周五专场\","
                + "\"startTime\":\"" + start + "\",\"backgroundImgUrl\":\"\"}"));
        Activity scheduled = Host.follow();
        assertTrue(scheduled instanceof StartLiveActivity);
        Host.awaitText(scheduled, "窑火直播间·周五专场");
        assertTrue(Host.texts(scheduled).contains("取消定时直播"));

        new MyReceiver().onReceive(Host.app(), opened("{\"type\":\"3\",\"liveId\":\"3003\"}"));
        new MyReceiver().onReceive(Host.app(), opened(LIVE_3003.replace("\"rounds\":\"3\"", "\"rounds\":\"\"")));
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
    }

    /** The NOTIFICATION_OPENED broadcast the push service sends when the user taps a notification. */
    private static Intent opened(String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.addCategory("com.dorverex.yashiji");
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        return intent;
    }

    /**
     * The system's running tasks: one whose base is the given activity, or (null) only the
     * launcher's.
     */
    private static void running(Class<? extends Activity> base) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = base == null
                ? new ComponentName("com.android.launcher", "com.android.launcher.Launcher")
                : new ComponentName(Host.app(), base);
        task.numActivities = 1;
        ActivityManager am = (ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }
}
