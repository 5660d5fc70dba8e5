/*
 * Robolectric tests that drive the app's share dialog, a user's follow list and an anchor's fans
 * tab against the server returned by Host.backend(). Share tests open a screen and tap its share
 * view. They then pick a dialog target with shareTo and check the toast, the intent for the Weibo
 * share screen, or the link copied to the clipboard. Follow tests reach FollowActivity through the
 * 关注 row of the 我的 list. They compare what the list shows with the server's follows data, which
 * they read or seed through backend.edit.
 */
package com.dorverex.yashiji.discover;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.entity.VideoBean;
import com.dorverex.yashiji.ui.activity.FollowActivity;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.ui.activity.WBShareActivity;
import com.dorverex.yashiji.ui.fragment.MyFragment;
import com.dorverex.yashiji.util.ActivityUtils;
import com.tencent.imsdk.TIMServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.dorverex.yashiji.discover.DiscoverUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sharing, follows and fans. */
@RunWith(RobolectricTestRunner.class)
public class ShareFollowTest {
    /**
     * Kept so follows() and anchorFollowsAndFans can read and change the server's follow records.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        TIMServer.get().reset();
        // The reset clears earlier groups, so the live room's AVChatRoom group is created again
        // before each test, owned by the anchor account.
        TIMServer.get().createGroupAs(LiveRoomTest.ANCHOR, "AVChatRoom", "窑火直播间", LiveRoomTest.GROUP);
    }

    /** Picks a target of the share dialog the screen just showed. */
    private static void shareTo(int position) {
        // The grid is looked up inside the current dialog, so a share view must have been tapped
        // just before.
        GridView targets = Host.dialog().getWindow().getDecorView().findViewById(R.id.gv_live_share);
        // Clears earlier toasts so the toast checked after this pick can only come from it.
        ShadowToast.reset();
        // The position doubles as the item id; no row view is passed.
        targets.performItemClick(null, position, position);
        Host.idle(1000);
    }

    private static String clipboard() {
        ClipboardManager clip = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the text of the first item of the primary clip; with nothing copied yet,
        // getPrimaryClip returns null and this throws.
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The live room's share targets: WeChat and QQ answer as they do here, Weibo through its screen, 复制链接. */
    @Test
    public void shareLiveRoom() {
        LiveActivity live = LiveRoomTest.enterLive();
        View share = live.findViewById(R.id.iv_live_share);
        tap(share);
        // Targets 0 and 1 both end in the WeChat-not-installed toast.
        shareTo(0);
        awaitToast("您未安装微信，请先安装微信");
        tap(share);
        shareTo(1);
        awaitToast("您未安装微信，请先安装微信");
        tap(share);
        shareTo(2);
        // Target 2 opens a screen instead of a toast, so the started intent is taken and its
        // infoBean extra checked.
        Intent wb = next();
        assertEquals(WBShareActivity.class.getName(), screen(wb));
        ShareInfoBean content = (ShareInfoBean) wb.getSerializableExtra("infoBean");
        assertEquals("窑火直播间·今晚上新", content.getShareTitle());
        assertEquals("正在直播：窑火主播", content.getShareContent());
        // Running the Weibo screen with that intent ends in the 分享失败 toast and the screen
        // finishing.
        Activity weibo = Host.launch(WBShareActivity.class, wb);
        awaitToast("分享失败");
        Host.await(weibo::isFinishing);
        // a share without an image address ends as failed as well
        ShareInfoBean noImage = new com.google.gson.Gson().fromJson("{\"shareTitle\":\"窑火\"}", ShareInfoBean.class);
        // A bean built from JSON with only shareTitle set, so the image address is missing.
        Activity weiboNoImage = Host.launch(WBShareActivity.class, new Intent().putExtra("infoBean", noImage));
        Host.await(weiboNoImage::isFinishing);
        tap(share);
        shareTo(3);
        awaitToast("分享失败");
        tap(share);
        shareTo(4);
        awaitToast("分享失败");
        tap(share);
        shareTo(5);
        awaitToast("复制成功");
        // Position 5 is copy link; the copied text must end with type 1 and the live id 3003.
        assertTrue(clipboard(), clipboard().endsWith("h5/share.html?type=1&liveId=3003"));
    }

    /** Rule: each screen shares the content the server makes for its business type. */
    @Test
    public void shareContentPerBusinessType() {
        MainActivity main = Host.startSignedIn();
        VideoBean v = new VideoBean();
        v.setVideoId(4001);
        v.setVideoTitle("三分钟看懂影青釉");
        v.setProductId("P1001");
        v.setProductName("影青斗笠茶盏");
        v.setVideoUrl(backend.baseUrl() + "files/v4001.mp4");
        ActivityUtils.startVideoActivity(main, v);
        Activity video = Host.follow();
        // Each screen copies a link with its own type number: 5 video, 2 goods, 7 product, 8 kiln,
        // 3 coupons.
        copyLink(video, R.id.ll_video_share, "type=5&shortVideoId=4001");

        ActivityUtils.startGoodsDetailActivity(main, "G1002", false, "", "", "", 2);
        Activity goods = Host.follow();
        Host.awaitText(goods, "粉彩花鸟赏瓶");
        copyLink(goods, R.id.iv_goodsDetail_share, "type=2&goodsNo=G1002");

        ActivityUtils.startGoodsDetailsActivity(main, "P1001");
        Activity product = Host.follow();
        Host.awaitText(product, "影青斗笠茶盏");
        copyLink(product, R.id.iv_goodsdetail_share, "type=7&productId=P1001");

        ActivityUtils.startPressureKilnDetailActivity(main, 2001L);
        Activity kiln = Host.follow();
        Host.awaitText(kiln, "柴窑重开·百人众筹");
        copyLink(kiln, R.id.iv_pressureKilnDetail_share, "type=8&productId=2001");

        ActivityUtils.startMyCouponActivity(main, null, "", 1);
        Activity coupons = Host.follow();
        Host.awaitText(coupons, "满200减20");
        copyLink(coupons, R.id.tv_coupong_share, "type=3&invite=1001");
    }

    private static void copyLink(Activity screen, int shareView, String link) {
        // Lets the screen settle for a second before the share view is looked up and tapped.
        Host.idle(1000);
        tap(DiscoverUi.visible(screen.getWindow().getDecorView(), shareView));
        // Position 5 of the share grid copies the link.
        shareTo(5);
        awaitToast("复制成功");
        assertTrue(clipboard(), clipboard().endsWith("h5/share.html?" + link));
    }

    private static AbsListView myList(MainActivity main) {
        // Switches to the 我的 tab, then waits until MyFragment's view shows 关注 before the list is
        // returned.
        Host.click(main, "我的");
        Host.idle(1000);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                View root = f.getView();
                Host.await(() -> Host.texts(root).contains("关注"));
                return root.findViewById(R.id.lv_my_list);
            }
        }
        // Reached when no MyFragment is attached to the activity.
        throw new AssertionError("no 我的 page");
    }

    private static FollowActivity openFollows(MainActivity main) {
        AbsListView list = myList(main);
        for (int i = 0; i < list.getCount(); i++) {
            // getChildAt only returns rows that have been laid out, so it can be null.
            View row = list.getChildAt(i);
            if (row != null && Host.texts(row).contains("关注")) {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                list.performItemClick(row, i, i);
                Host.idle(300);
                // Returns the FollowActivity that the click started.
                return Host.followTo(FollowActivity.class);
            }
        }
        throw new AssertionError("no 关注 entry");
    }

    private String follows() {
        // A one-element array lets the lambda pass the follows JSON text out.
        String[] out = new String[1];
        backend.edit(d -> out[0] = d.get("follows").toString());
        return out[0];
    }

    /** A user's follows; unfollowing (with confirmation) removes the row and the server's record. */
    @Test
    public void userFollows() {
        FollowActivity follows = openFollows(Host.startSignedIn());
        Host.awaitText(follows, "窑火主播");
        View row = LiveRoomTest.row(follows.getWindow().getDecorView(), "窑火主播");
        row.performLongClick();
        Host.idle(300);
        View confirm = Host.dialog().getWindow().getDecorView();
        assertTrue(Host.texts(confirm).contains("您是否取消关注该主播？"));
        tap(confirm, "确定");
        Host.await(() -> !Host.texts(follows).contains("窑火主播"));
        // The server record of user 1001 following anchor 1002 must be gone.
        assertFalse(follows(), follows().contains("{\"userId\":1001,\"anchorId\":1002"));
    }

    /** An anchor's follows and fans tabs. */
    @Test
    public void anchorFollowsAndFans() {
        // Seeds user 1002 following anchor 1006 before the anchor signs in, so 柴窑老陈 appears in the
        // follow list.
        backend.edit(d -> {
            com.google.gson.JsonObject f = new com.google.gson.JsonObject();
            f.addProperty("userId", 1002);
            f.addProperty("anchorId", 1006);
            f.addProperty("time", System.currentTimeMillis());
            d.getAsJsonArray("follows").add(f);
        });
        FollowActivity follows = openFollows(Host.startAsAnchor());
        Host.awaitText(follows, "柴窑老陈");
        Host.click(follows, "我的粉丝");
        // The fans tab must show all three names, one cut short with "...".
        Host.await(() -> Host.texts(follows).containsAll(java.util.Arrays.asList("青瓷爱好者...", "平台客服", "想当主播")));
    }
}
