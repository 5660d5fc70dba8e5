/*
 * Walks the app's start path from the splash: a first run leads through the guide to login and its
 * agreement, a signed-in start lands on MainActivity with server data, and a push payload passed
 * to the splash reaches MainActivity, which then starts LiveActivity or StartLiveActivity. Each
 * test launches or starts an activity, advances the looper (2100 ms after every FlashActivity
 * launch) and follows the started intents through Host. The last test switches the bottom-bar tabs
 * and checks that the back key must be pressed twice within a wall-clock window to finish
 * MainActivity. The shown helper asserts that exactly one tab fragment is visible in fl_main and
 * returns it.
 */
package com.dorverex.yashiji.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.JpushBean;
import com.dorverex.yashiji.ui.activity.FlashActivity;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.ui.activity.LoginActivity;
import com.dorverex.yashiji.ui.activity.NavigateActivity;
import com.dorverex.yashiji.ui.activity.StartLiveActivity;
import com.dorverex.yashiji.ui.fragment.HomeFragment;
import com.dorverex.yashiji.ui.fragment.MainOrderFragment;
import com.dorverex.yashiji.ui.fragment.MessageFragment;
import com.dorverex.yashiji.ui.fragment.MyFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, guide, login, MainActivity with its push routing, tabs and back key. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.backend();
    }

    /** The first-run guide asks for storage and leads to the sign-in screen. */
    @Test
    public void firstRunShowsGuideAndAgreementOnceThenLoginDirectly() {
        // Every FlashActivity launch in these tests is followed by 2100 ms of idling before the
        // next activity is followed.
        Host.launch(FlashActivity.class);
        Host.idle(2100);
        NavigateActivity guide = Host.followTo(NavigateActivity.class);
        Host.idle(300);
        // The guide's last permission request must include external storage write.
        assertTrue(Arrays.asList(shadowOf(guide).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ((ViewPager) guide.findViewById(R.id.in_viewpager)).setCurrentItem(3); // the button is on the last page
        Host.idle(300);
        // The button on the last page finishes the guide and starts LoginActivity.
        guide.findViewById(R.id.tv_view_indicatortor).performClick();
        Host.idle(100);
        assertTrue(guide.isFinishing());
        LoginActivity login = Host.followTo(LoginActivity.class);
        Dialog agreement = Host.dialog();
        assertTrue(agreement.isShowing());
        assertTrue(Host.texts(agreement.getWindow().getDecorView()).contains("服务协议及隐私政策"));
        Host.click(agreement.getWindow().getDecorView(), "同意");
        assertFalse(agreement.isShowing());
        assertTrue(Host.texts(login).contains("手机号登录"));

        // signed out, the next start skips the guide and the agreement
        Host.launch(FlashActivity.class);
        Host.idle(2100);
        Activity next = Host.follow();
        assertTrue(next instanceof LoginActivity);
        // Host.dialog() still returning the old, hidden agreement shows that no new dialog opened
        // on this start.
        assertTrue(Host.dialog() == agreement && !agreement.isShowing());
    }

    @Test
    public void signedInOpensMainOnRecommendFilledFromServer() {
        MainActivity main = Host.startSignedIn();
        // Waits for the live room name, which arrives from the backend, before reading the home
        // texts.
        Host.awaitText(main, "窑火直播间·今晚上新");
        List<String> texts = Host.texts(main);
        assertTrue(texts.contains("推荐") && texts.contains("龙泉青瓷工坊·梅子青"));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void pushPayloadOpensLiveRoomOrReviewedLive() {
        // Signed in as user 1002; the push below points at that user's own live 3003.
        Host.signIn("1002", "13800000002", "2", "tok-anchor-1002");
        // A type "1" payload opens LiveActivity; the bean is built from it, with string ids read
        // as ints (3003, 1002, rounds 3) and status 1, although the payload carries no status.
        String live = "{\"type\":\"1\",\"rounds\":\"3\",\"liveId\":\"3003\",\"anchorId\":\"1002\","
                + "\"pullUrl\":\"rtmp://127.0.0.1/live/stream-1002-3\",\"liveRoomName\":\"窑火直播间·今晚上新\"}";
        Intent started = openFromPush(live);
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        HomeIndexBean.IndexLiveBean bean = (HomeIndexBean.IndexLiveBean) started.getSerializableExtra("bean");
        assertEquals(3003, bean.getId());
        assertEquals(1002, bean.getUserId());
        assertEquals(3, bean.getRounds());
        assertEquals(1, bean.getStatus());
        assertEquals("窑火直播间·今晚上新", bean.getLiveRoomName());

        // A type "2" payload, here with numeric fields, opens StartLiveActivity with extra type 1
        // and an AnchorInformationBean carrying liveId 3004 and the live name.
        String review = "{\"type\":\"2\",\"anchorInformationStatus\":2,\"liveStatus\":0,\"liveId\":3004,"
                + "\"rounds\":4,\"liveName\":\"窑火直播间·周五专场\"}";
        started = openFromPush(review);
        assertEquals(StartLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
        AnchorInformationBean info = (AnchorInformationBean) started.getSerializableExtra("anchorInformationBean");
        assertEquals(3004, info.getLiveId());
        assertEquals("窑火直播间·周五专场", info.getLiveName());
    }

    @Test
    public void bottomBarSwitchesTabsAndBackTwiceLeaves() {
        MainActivity main = Host.startSignedIn();
        // The home tab is last, so the loop ends on the home page whose text is checked after it.
        int[] tabs = {R.id.ll_main_order, R.id.ll_main_message, R.id.ll_main_my, R.id.ll_main_home};
        Class<?>[] shownFor = {MainOrderFragment.class, MessageFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Host.idle(300);
            assertTrue(shownFor[i].getSimpleName(), shownFor[i].isInstance(shown(main)));
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        assertTrue(Host.texts(main).contains("推荐"));

        // The first press only shows the exit toast.
        back(main);
        assertEquals("再按一次退出雅市", ShadowToast.getTextOfLatestToast());
        // The window is measured on the real clock, so the test waits real time; a press after
        // 2100 ms counts as a first press again, and the next press inside the window finishes the
        // activity.
        long late = System.currentTimeMillis() + 2100; // the app reads the wall clock
        Host.await(() -> System.currentTimeMillis() > late);
        back(main); // too late: only the toast again
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private static Intent openFromPush(String extras) {
        // as the push receiver does: startMainActivity(Context, ...) reopens the app through the splash
        Intent intent = new Intent(Host.app(), FlashActivity.class);
        intent.putExtra("jpushBean", new Gson().fromJson(extras, JpushBean.class));
        intent.putExtra("extra", extras);
        Host.launch(FlashActivity.class, intent);
        Host.idle(2100);
        MainActivity main = Host.followTo(MainActivity.class);
        // The splash must have handed the bean on to MainActivity.
        assertNotNull(main.getIntent().getSerializableExtra("jpushBean"));
        // The next queued start is the push target; the second poll returning null proves
        // MainActivity started only that one.
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertNotNull(next);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        return next;
    }

    private static void back(Activity a) {
        // A full press, down then up, is sent so that handling on either event is reached.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle(100);
    }

    /** The one tab fragment on show in MainActivity's frame. */
    private static Fragment shown(MainActivity main) {
        // Tabs that are added but hidden, and fragments in other containers, are left out; exactly
        // one must remain.
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.fl_main) {
                out.add(f);
            }
        }
        assertEquals(1, out.size());
        return out.get(0);
    }
}
