/*
 * Checks replays and short videos opened from rows of the 推荐 feed, running the app under
 * Robolectric against a local backend. Each test starts a signed-in MainActivity. It uses feed to
 * scroll until the wanted row is visible, taps that row, and then works on the screen that opens.
 * It checks both that screen's views and the backend's JSON records, which it reads through db.
 * Backend edits made before startSignedIn set the data the app loads.
 */
package com.dorverex.yashiji.discover;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.GoodsDetailsActivity;
import com.dorverex.yashiji.ui.activity.LastLiveReplayActivity;
import com.dorverex.yashiji.ui.activity.VideoActivity;
import com.dorverex.yashiji.ui.fragment.LastLiveReplayFragment;
import com.dorverex.yashiji.ui.fragment.RecommendFragment;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.dorverex.yashiji.discover.DiscoverUi.*;
import static com.dorverex.yashiji.discover.LiveRoomTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Replays and short videos, opened from the 推荐 feed's rows. */
@RunWith(RobolectricTestRunner.class)
public class ReplayVideoTest {
    /**
     * Set again in setUp before each test; db and the edits in each test read and change this
     * server's JSON data.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /** The 推荐 feed scrolled to its end once (page 1: goods and a replay) or twice (page 2: a video). */
    private static View feed(MainActivity main, int pages) {
        View feed = homePage(main, RecommendFragment.class);
        // The feed's first page has loaded once this text shows; scrolling earlier would reach the
        // end of a list that is not yet filled.
        Host.await(() -> Host.texts(feed).contains("窑火直播间·今晚上新"));
        scrollToEnd(feed.findViewById(R.id.xRecyclerview));
        Host.await(() -> visible(feed, R.id.rl_adapterIndex_replay) != null);
        // Any pages value other than 2 stops after the first scroll, so 1 and, say, 3 give the
        // same result.
        if (pages == 2) {
            // Waits for the second page's rows to join the adapter (more than 4 items) before
            // scrolling again; a scroll made before they arrive would stop at the first page's
            // end.
            Host.await(() -> ((RecyclerView) feed.findViewById(R.id.xRecyclerview)).getAdapter().getItemCount() > 4);
            scrollToEnd(feed.findViewById(R.id.xRecyclerview));
            Host.await(() -> visible(feed, R.id.rl_adapterIndex_video) != null);
        }
        return feed;
    }

    private String db(String what) {
        // A one-element array, because the lambda given to edit cannot assign a local variable; a
        // key missing from the data makes get return null and toString throw NullPointerException.
        String[] out = new String[1];
        backend.edit(d -> out[0] = d.get(what).toString());
        return out[0];
    }

    /** The replay plays and is counted; the viewer follows, buys from its goods and shares it. */
    @Test
    public void watchReplay() throws Exception {
        // The follows edit comes before startSignedIn, so the app's first requests already see the
        // changed list.
        backend.edit(d -> d.getAsJsonArray("follows").remove(0));
        MainActivity main = Host.startSignedIn();
        tap(visible(feed(main, 1), R.id.rl_adapterIndex_replay));
        LastLiveReplayActivity replay = Host.followTo(LastLiveReplayActivity.class);
        Host.awaitText(replay, "窑火直播间·开窑");
        Fragment page = replay.getSupportFragmentManager().getFragments().get(0);
        TXVodPlayer player = field(page, "mVodPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.getPlayUrl().endsWith("files/replay-3002.mp4"));
        assertTrue(((android.widget.ImageView) replay.findViewById(R.id.loading)).getDrawable() != null);   // its loading art
        // The comma after 3002 keeps longer ids such as 30021 from matching; replayNum 13 is the
        // server's count expected once this replay has played.
        Host.await(() -> db("lives").contains("\"id\":3002,") && db("lives").contains("\"replayNum\":13"));

        // follow
        Host.await(() -> replay.findViewById(R.id.tv_replayList_follow).getVisibility() == View.VISIBLE);
        tap(replay.findViewById(R.id.tv_replayList_follow));
        awaitToast("关注成功");
        // Matched as a prefix without the closing brace, so any fields the record holds after
        // anchorId do not affect the check.
        assertTrue(db("follows").contains("{\"userId\":1001,\"anchorId\":1002"));

        // goods: the replay's goods list, then the cart as in the live room; Alipay answers unpaid here
        tap(replay.findViewById(R.id.iv_replay_goodslist));
        View panel = replay.findViewById(R.id.ll_base_recyclerview);
        Host.await(() -> Host.texts(panel).contains("柴烧自然落灰茶壶"));
        tap(LiveRoomTest.row(panel, "柴烧自然落灰茶壶").findViewById(R.id.tv_lowerShelf));
        View cart = Host.dialog().getWindow().getDecorView();
        Host.await(() -> Host.texts(cart).contains("￥1280.00"));
        tap(cart.findViewById(R.id.ll_shopCart_address));
        com.dorverex.yashiji.ui.activity.MyAddressActivity addresses = Host.followTo(com.dorverex.yashiji.ui.activity.MyAddressActivity.class);
        Host.awaitText(addresses, "13800000001");
        Host.click(addresses, "13800000001");
        // Robolectric does not pass the address screen's result back by itself; receiveResult
        // delivers its result code and intent to the replay screen as onActivityResult, and the
        // idle lets the cart take the chosen address.
        org.robolectric.Shadows.shadowOf(replay).receiveResult(addresses.getIntent(),
                org.robolectric.Shadows.shadowOf(addresses).getResultCode(), org.robolectric.Shadows.shadowOf(addresses).getResultIntent());
        Host.idle(300);
        tap(cart.findViewById(R.id.tv_shopCart_immediatePayment));
        // Waiting for the order first and then the toast checks that an order was submitted even
        // though the payment ends unpaid.
        Host.await(() -> LiveRoomTest.orders(backend, 1001).contains(" G1003 1 2 0 8001"));
        awaitToast("支付取消");

        // share: 复制链接 puts the replay's link on the clipboard
        tap(replay.findViewById(R.id.ll_replay_share));
        GridView targets = Host.dialog().getWindow().getDecorView().findViewById(R.id.gv_live_share);
        // Position 5 is the sixth target in the share grid.
        targets.performItemClick(null, 5, 5);
        awaitToast("复制成功");
        ClipboardManager clip = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("h5/share.html?type=6&liveId=3002"));
    }

    /** A short video: like and unlike with the server's count, mute, landscape, the goods card. */
    @Test
    public void watchShortVideo() throws Exception {
        MainActivity main = Host.startSignedIn();
        tap(visible(feed(main, 2), R.id.rl_adapterIndex_video));
        VideoActivity video = Host.followTo(VideoActivity.class);
        android.widget.TextView count = video.findViewById(R.id.tv_video_num);
        // Waiting for the count to read 2 also makes sure the video's data has loaded before the
        // player is read.
        Host.await(() -> "2".equals(count.getText().toString()));
        TXVodPlayer player = field(video, "mVodPlayer");
        assertTrue(player.getPlayUrl().endsWith("files/v4001.mp4"));

        // One tap appends user 1001 to thumbUps, so [1003,1004] becomes [1003,1004,1001] and the
        // count shown goes from 2 to 3; the second tap removes it and the count returns to 2.
        tap(video.findViewById(R.id.ll_video_num));
        Host.await(() -> "3".equals(count.getText().toString()));
        assertTrue(db("videos").contains("\"thumbUps\":[1003,1004,1001]"));
        tap(video.findViewById(R.id.ll_video_num));
        Host.await(() -> "2".equals(count.getText().toString()));
        assertTrue(db("videos").contains("\"thumbUps\":[1003,1004]"));

        // The mute check compares against whatever state the player starts in, so it holds whether
        // playback begins muted or not.
        boolean muted = player.isMute();
        tap(video.findViewById(R.id.iv_video_vod));
        assertEquals(!muted, player.isMute());

        // Each tap on the direction button flips the requested orientation: landscape first, then
        // back to portrait.
        tap(video.findViewById(R.id.iv_video_direction));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        tap(video.findViewById(R.id.iv_video_direction));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());

        assertTrue(Host.texts(video).contains("影青斗笠茶盏"));
        tap(video.findViewById(R.id.ll_video_goods));
        // The goods card's tap is checked by the intent it starts, not by a launched screen.
        android.content.Intent goods = next();
        assertEquals(GoodsDetailsActivity.class.getName(), screen(goods));
    }
}
