/*
 * Drives the signed-in home screen under Robolectric against a local backend and checks where each
 * feed element leads. Each test starts the app through Host, waits for text from the backend's
 * data to appear, taps through the DiscoverUi helpers, and reads the Intent the app asked to start
 * without launching it, checking its target class and extras. setUp fetches the backend before
 * each test, and only the reminder test reads it back to find the stored row.
 */
package com.dorverex.yashiji.discover;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.VideoBean;
import com.dorverex.yashiji.ui.activity.GoodsDetailActivity;
import com.dorverex.yashiji.ui.activity.GoodsDetailsActivity;
import com.dorverex.yashiji.ui.activity.LastLiveReplayActivity;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.ui.activity.LiveListActivity;
import com.dorverex.yashiji.ui.activity.PressureKilnDetailActivity;
import com.dorverex.yashiji.ui.activity.VideoActivity;
import com.dorverex.yashiji.ui.activity.WebActivity;
import com.dorverex.yashiji.ui.fragment.HomeFollowFragment;
import com.dorverex.yashiji.ui.fragment.RecommendFragment;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.dorverex.yashiji.discover.DiscoverUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 推荐 and 关注 feeds, all lives and replays, start reminders. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Read back only in startReminder, to see the reminder the server stored.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /** The 推荐 feed: banner taps by adType, featured lives, the kiln block, the lecture card, the paged rows. */
    @Test
    public void recommendFeed() throws Exception {
        MainActivity main = Host.startSignedIn();
        // featured lives, the kiln block, the lecture-hall card
        Host.awaitText(main, "柴窑重开·百人众筹");
        // The list is read once the kiln title is in, so the other blocks must have loaded by
        // then. It is also passed as the assert message, so a failure shows everything that was on
        // screen.
        List<String> seen = Host.texts(main);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("窑火直播间·今晚上新", "直播中",
                "龙泉青瓷工坊·梅子青", "即将开始", "新窑押窑·开窑盲盒", "匠人讲堂：青花料的发色")));

        // banner: each page opens what its adType says
        Banner banner = homePage(main, RecommendFragment.class).findViewById(R.id.banner);
        // Order matters: banner page i must open opens[i], so this array follows the order of the
        // banner entries the backend serves.
        Class<?>[] opens = {LiveActivity.class, LastLiveReplayActivity.class, WebActivity.class, GoodsDetailActivity.class};
        Intent[] opened = new Intent[opens.length];
        for (int i = 0; i < opens.length; i++) {
            // The page is clicked directly rather than through tap, so there is no pause before
            // it. next() then idles 600 ms before reading the started intent, which also spaces
            // out the clicks.
            bannerPage(banner, i).performClick();
            opened[i] = next();
            assertEquals(opens[i].getName(), screen(opened[i]));
        }
        // Extras are checked after the loop. Page 0 carries an IndexLiveBean under "bean", page 3
        // a goodsNo, and page 1 a replay bean under "listBean".
        assertEquals(3003L, ((HomeIndexBean.IndexLiveBean) opened[0].getSerializableExtra("bean")).getId());
        assertEquals("G1001", opened[3].getStringExtra("goodsNo"));
        assertEquals(3001L, ((HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean) opened[1].getSerializableExtra("listBean")).getLiveId());

        // the kiln card (crowdfunding) opens its detail; the lecture card the video
        View feedView = homePage(main, RecommendFragment.class);
        // tap asserts non-null, so a missing kiln block fails here with "nothing to tap" instead
        // of a NullPointerException.
        tap(feedView.findViewById(R.id.ll_crowdfunding_pressure));
        Intent kiln = next();
        assertEquals(PressureKilnDetailActivity.class.getName(), kiln.getComponent().getClassName());
        // With a default of 0, a missing extra fails as 0 against 2001.
        assertEquals(2001L, kiln.getLongExtra("productId", 0));
        tap(feedView.findViewById(R.id.rl_recommend_lectureHallVideo));
        assertEquals(VideoActivity.class.getName(), next().getComponent().getClassName());

        // rows: page 1 has four products and a replay; scrolling to the end loads page 2 with a video
        RecyclerView feed = feedView.findViewById(R.id.xRecyclerview);
        // scrollToEnd first waits for more than three adapter items, because the refresh row,
        // header and footer are always there. It then tries up to five smooth scrolls toward the
        // last row.
        scrollToEnd(feed);
        Host.await(() -> Host.texts(feedView).contains("窑火直播间·开窑"));
        // visible returns the first shown replay row in tree order. Nothing is launched, so the
        // feed stays on screen for the taps that follow.
        tap(visible(feedView, R.id.rl_adapterIndex_replay));
        Intent replay = next();
        assertEquals(LastLiveReplayActivity.class.getName(), replay.getComponent().getClassName());
        tap(textView(feedView, "青瓷餐具十件套"));
        Intent goods = next();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // Waits for more than four items before scrolling again. The second scroll to the end asks
        // for page 2, which holds the video row awaited next.
        Host.await(() -> feed.getAdapter().getItemCount() > 4);
        scrollToEnd(feed);
        Host.await(() -> visible(feedView, R.id.rl_adapterIndex_video) != null);
        tap(visible(feedView, R.id.rl_adapterIndex_video));
        Intent video = next();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        long videoId = ((VideoBean) video.getSerializableExtra("videoBean")).getVideoId();
        // Either id passes, because visible takes whichever shown video row comes first in tree
        // order after scrolling.
        assertTrue(videoId == 4001L || videoId == 4002L);
    }

    /**
     * The reflected field comes back untyped, so the cast to List<View> is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static View bannerPage(Banner banner, int i) throws Exception {
        // Element i of Banner's private pages list is taken as banner page i. getDeclaredField
        // throws NoSuchFieldException if the library names the field differently.
        Field f = Banner.class.getDeclaredField("pages");
        f.setAccessible(true);
        return ((List<View>) f.get(banner)).get(i);
    }

    /** The 关注 page shows the followed anchors' lives; a row opens the room. */
    @Test
    public void followFeed() {
        MainActivity main = Host.startSignedIn();
        // homePage searches HomeFragment's child fragments and throws AssertionError if no
        // HomeFollowFragment is among them.
        Host.click(main, "关注");
        View page = homePage(main, HomeFollowFragment.class);
        // Only one title is awaited; the checks below read the same page straight after.
        Host.await(() -> Host.texts(page).contains("窑火直播间·周五专场"));
        assertTrue(Host.texts(page).contains("窑火直播间·今晚上新"));
        // A live that is not from a followed anchor must not show on this page.
        assertFalse(Host.texts(page).contains("龙泉青瓷工坊·梅子青"));
        tap(page, "窑火直播间·今晚上新");
        Intent live = next();
        assertEquals(LiveActivity.class.getName(), screen(live));
        assertEquals(3003L, ((HomeIndexBean.IndexLiveBean) live.getSerializableExtra("bean")).getId());
    }

    /** Rule: with no followed anchor live, the 关注 page falls back to the goods and replay feed. */
    @Test
    public void followFeedWithoutFollowsFallsBack() {
        // Started as the anchor account, for which the test expects no followed anchor to be live.
        MainActivity main = Host.startAsAnchor();
        Host.click(main, "关注");
        View page = homePage(main, HomeFollowFragment.class);
        // Waits for a goods title from the fallback feed before checking for the empty-state note.
        Host.await(() -> Host.texts(page).contains("影青斗笠茶盏"));
        assertTrue(Host.texts(page).contains("关注的主播暂无直播"));
        assertFalse(Host.texts(page).contains("窑火直播间·今晚上新"));
    }

    /** 全部直播 lists every live and replay; rows open the room or the replay. */
    @Test
    public void allLivesAndReplays() {
        MainActivity main = Host.startSignedIn();
        View feed = homePage(main, RecommendFragment.class);
        Host.await(() -> Host.texts(feed).contains("全部直播"));
        tap(feed, "全部直播");
        // Unlike next(), this returns an actual Activity, so its views can be searched below.
        Activity list = Host.followTo(LiveListActivity.class);
        Host.awaitText(list, "窑火直播间·今晚上新");
        assertTrue(Host.texts(list).containsAll(Arrays.asList("龙泉青瓷工坊·梅子青", "窑火直播间·周五专场")));
        // tap(root, text) searches a view tree, so the search starts from the window's decor view.
        tap(list.getWindow().getDecorView(), "窑火直播间·周五专场");
        Intent live = next();
        assertEquals(LiveActivity.class.getName(), screen(live));
        assertEquals(3004L, ((HomeIndexBean.IndexLiveBean) live.getSerializableExtra("bean")).getId());
        // the replays below
        scrollToEnd(list.findViewById(R.id.xRecyclerview));
        Host.awaitText(list, "龙泉青瓷工坊");
        tap(list.getWindow().getDecorView(), "龙泉青瓷工坊");
        Intent replay = next();
        assertEquals(LastLiveReplayActivity.class.getName(), screen(replay));
        assertEquals(3005L, ((HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean) replay.getSerializableExtra("listBean")).getLiveId());
    }

    /** 开播提醒 on a scheduled live: the server records it, the button hides, a toast confirms. */
    @Test
    public void startReminder() {
        MainActivity main = Host.startSignedIn();
        View feed = homePage(main, RecommendFragment.class);
        Host.await(() -> Host.texts(feed).contains("开播提醒"));
        tap(feed, "开播提醒");
        awaitToast("开播提醒设置成功");
        assertFalse(Host.texts(feed).contains("开播提醒"));
        // A one-element array lets the lambda hand the value out, since a lambda cannot assign a
        // local variable.
        String[] held = new String[1];
        backend.edit(db -> held[0] = db.get("reminders").toString());
        // The whole stored value serves as the failure message.
        assertTrue(held[0], held[0].contains("{\"userId\":1001,\"liveId\":3006"));
    }

    /** Rule: with notifications off, the button asks to open the system settings instead. */
    @Test
    public void startReminderWithNotificationsOff() {
        MainActivity main = Host.startSignedIn();
        // Set before the tap, so the click sees notifications as disabled.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        View feed = homePage(main, RecommendFragment.class);
        Host.await(() -> Host.texts(feed).contains("开播提醒"));
        tap(feed, "开播提醒");
        Dialog d = Host.dialog();
        assertTrue(Host.texts(d.getWindow().getDecorView()).contains("系统需要获取您通知和状态栏的权限，确定开启吗？"));
        // Confirming should ask for the notification settings screen instead of setting a
        // reminder.
        tap(d.getWindow().getDecorView(), "确定");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next().getAction());
        // No reminder was set, so the button is still shown.
        assertTrue(Host.texts(feed).contains("开播提醒"));
    }

}
