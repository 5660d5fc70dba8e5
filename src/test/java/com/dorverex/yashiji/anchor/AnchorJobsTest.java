/*
 * End-to-end tests of anchor 1002's work, each started from the My tab: filling in anchor
 * information, going live, scheduling, the goods library, reports and room moderation, plus the
 * rules that route these flows. The backend field, set before every test, is read through live(),
 * user() and call(), and changed directly through review(), editLive() and backend.edit to set up
 * review or live states. The TIMServer singleton, reset before each test, is used to join rooms,
 * send messages as viewers and read back group history and member roles. Screens are followed with
 * next(), which waits for the app's intent and then launches it, while tap() and menu() space out
 * taps that the screens would otherwise drop. The tall screen qualifier lets rowOf, which only
 * sees laid-out RecyclerView rows, find more rows.
 */
package com.dorverex.yashiji.anchor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.chat.ChatActivity;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.JpushBean;
import com.dorverex.yashiji.ui.activity.AnchorInformationActivity;
import com.dorverex.yashiji.ui.activity.CommodityBankActivity;
import com.dorverex.yashiji.ui.activity.GoodsDetailActivity;
import com.dorverex.yashiji.ui.activity.LiveBroadcastActivity;
import com.dorverex.yashiji.ui.activity.LiveReportActivity;
import com.dorverex.yashiji.ui.activity.LiveReportListActivity;
import com.dorverex.yashiji.ui.activity.PushLiveActivity;
import com.dorverex.yashiji.ui.activity.SearchActivity;
import com.dorverex.yashiji.ui.activity.StartLiveActivity;
import com.dorverex.yashiji.ui.fragment.PushLiveFragment;
import com.dorverex.yashiji.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMServer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor's jobs driven from the app's start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AnchorJobsTest {
    /**
     * Static so that the static helpers can use it; reassigned in every setUp, so it always holds
     * the current test's server.
     */
    private static BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        // Clears rooms, members and messages left by an earlier test, so checks such as
        // members(room) != null only see this test's rooms.
        TIMServer.get().reset();
    }

    // ---- jobs ----------------------------------------------------------------------------------

    /** An anchor with no information fills the form, and the platform now has it for review. */
    @Test
    public void anchorInformation() {
        // Status 0 removes the information, so the form opens empty.
        review(1002, 0);
        MainActivity main = myTab();
        menu(main, "主播信息设置");
        AnchorInformationActivity form = next(AnchorInformationActivity.class);
        // An editable room name with no status icon is the empty form's state; filling it in
        // earlier could be overwritten by the load.
        Host.await(() -> form.findViewById(R.id.et_anchorInformation_liveRoomName).getVisibility() == View.VISIBLE
                && form.findViewById(R.id.iv_anchorinfo_status).getVisibility() == View.GONE);
        ((EditText) form.findViewById(R.id.et_anchorInformation_liveRoomName)).setText("窑火新直播间");
        ((EditText) form.findViewById(R.id.et_anchorInformation_introduction)).setText("柴窑烧制");
        form.findViewById(R.id.tv_anchorInformation_commit).performClick();
        Host.await(form::isFinishing);
        // Submitting stores the texts and sets status 1, which is the in-review status used by
        // goLiveRouting.
        JsonObject info = user(1002).getAsJsonObject("anchorInformation");
        assertEquals(1, info.get("status").getAsInt());
        assertEquals("窑火新直播间", info.get("liveRoomName").getAsString());
        assertEquals("柴窑烧制", info.get("introduction").getAsString());
    }

    /** The approved anchor whose live is running taps 进入直播 and is back on the push screen. */
    @Test
    public void goLive() {
        MainActivity main = myTab();
        Host.click(main, "进入直播");
        PushLiveActivity push = next(PushLiveActivity.class);
        // The seeded running live is 3003, in round 3, and the app passes both on to the push
        // screen.
        assertEquals("3003", push.getIntent().getStringExtra("liveId"));
        assertEquals(3, push.getIntent().getIntExtra("rounds", 0));
    }

    /** 直播报表 shows the totals and the last live; 查看更多 lists every ended live. */
    @Test
    public void liveReports() {
        MainActivity main = myTab();
        menu(main, "直播报表");
        LiveReportActivity report = next(LiveReportActivity.class);
        Host.awaitText(report, "窑火直播间·开窑");
        List<String> seen = Host.texts(report);
        assertTrue(seen.toString(), seen.contains("1840"));   // likes of both ended lives
        assertTrue(seen.toString(), seen.contains("566"));    // viewers of both
        assertTrue(seen.toString(), seen.contains("观看人数：210"));
        // 查看更多 opens the full list of ended lives.
        report.findViewById(R.id.ll_livereport_viewMore).performClick();
        LiveReportListActivity list = next(LiveReportListActivity.class);
        Host.awaitText(list, "窑火直播间");
        assertTrue(Host.texts(list).contains("窑火直播间·开窑"));
    }

    /** A cover from the gallery, one goods item from the library, 开始直播: the live runs. */
    @Test
    public void createLive() throws Exception {
        // With 3003 ended and 3004 cancelled, 进入直播 opens the create screen instead of a running or
        // scheduled live.
        noOpenLive();
        MainActivity main = myTab();
        Host.click(main, "进入直播");
        LiveBroadcastActivity screen = next(LiveBroadcastActivity.class);
        screen.findViewById(R.id.iv_livebroadcast_img).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
        // The delete icon appears only once a cover is set, so it shows that the picked photo was
        // taken.
        Host.await(() -> screen.findViewById(R.id.iv_live_delete).getVisibility() == View.VISIBLE);

        tap(screen.findViewById(R.id.ll_add_liveGoods));
        // The request intent is kept before next() consumes it, because the bank's result has to
        // be delivered against that same intent.
        Intent ask = shadowOf(Host.app()).peekNextStartedActivity();
        CommodityBankActivity bank = next(CommodityBankActivity.class);
        Host.awaitText(bank, "影青刻花公道杯");
        row(bank, "影青刻花公道杯").findViewById(R.id.iv_commodityBack_selected).performClick();
        tap(bank.findViewById(R.id.tv_base_right));
        assertTrue(bank.isFinishing());
        // Robolectric does not return results between activities on its own, so the bank's result
        // code and intent are handed to the screen by hand.
        shadowOf(screen).receiveResult(ask, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        Host.awaitText(screen, "(已添加1件商品)");

        tap(screen.findViewById(R.id.tv_livebroadcast_start));
        PushLiveActivity push = next(PushLiveActivity.class);
        String liveId = push.getIntent().getStringExtra("liveId");
        // The new live must be running (status 1), with its cover uploaded to the backend, G1005
        // as its goods, and an IM group named by the user id followed by the live id, e.g. "1002"
        // + "3003" gives "10023003".
        JsonObject live = live(Long.parseLong(liveId));
        assertEquals(1, live.get("status").getAsInt());
        assertTrue(live.get("backgroundImgUrl").getAsString().startsWith(backend.baseUrl()));
        assertEquals("G1005", goods(live).get(0).getAsJsonObject().get("goodsNo").getAsString());
        assertTrue(TIMServer.get().members("1002" + liveId) != null);
    }

    /** From 商品库, a search by name picks one more goods item for the running live. */
    @Test
    public void goodsLibrary() {
        MainActivity main = myTab();
        menu(main, "商品库");
        CommodityBankActivity bank = next(CommodityBankActivity.class);
        // The running live 3003 already has 3 goods, out of the 200 allowed.
        Host.awaitText(bank, "已添加商品数：3/200");
        tap(bank.findViewById(R.id.ll_commodity_search));
        Intent ask = shadowOf(Host.app()).peekNextStartedActivity();
        SearchActivity search = next(SearchActivity.class);
        EditText box = search.findViewById(R.id.et_commodity_bank);
        box.setText("杯");
        // The search runs on the keyboard's search action, not on a button; "杯" matches the cup
        // and leaves out the vase.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.awaitText(search, "影青刻花公道杯");
        assertFalse(Host.texts(search).contains("粉彩花鸟赏瓶"));
        row(search, "影青刻花公道杯").findViewById(R.id.iv_commodityBack_selected).performClick();
        tap(search.findViewById(R.id.tv_commodity_sure));
        // As in createLive, the search result is handed back to the bank by hand, and the count
        // grows to 4/200.
        shadowOf(bank).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Host.awaitText(bank, "已添加商品数：4/200");
        tap(bank.findViewById(R.id.tv_base_right));
        Host.await(bank::isFinishing);
        // G1005 counts as added only if one entry on live 3003 has it on shelf (status 1).
        boolean added = false;
        for (JsonElement e : goods(live(3003))) {
            added |= "G1005".equals(e.getAsJsonObject().get("goodsNo").getAsString()) && e.getAsJsonObject().get("status").getAsInt() == 1;
        }
        assertTrue(added);
    }

    /** The scheduled live: countdown, its goods (add, set current, off shelf), then cancelled. */
    @Test
    public void scheduledLive() {
        // Once 3003 has ended, the scheduled 3004 is the anchor's open live, so 进入直播 leads to its
        // countdown screen.
        call("live/dropLive", "liveId", "3003");
        MainActivity main = myTab();
        Host.click(main, "进入直播");
        StartLiveActivity screen = next(StartLiveActivity.class);
        Host.awaitText(screen, "窑火直播间·周五专场");
        assertTrue(Host.texts(screen).contains("倒计时"));
        // Far from the set time, early start is off; earlyStart shows it enabled within 10
        // minutes.
        assertFalse(screen.findViewById(R.id.tv_livebroadcast_start).isEnabled());

        // Opens the goods panel of the scheduled live; it stays open and is reloaded once the bank
        // adds the cup.
        tap(screen.findViewById(R.id.ll_startlive_livereport));
        Host.awaitText(screen, "粉彩花鸟赏瓶");
        tap(screen.findViewById(R.id.tv_goodslist_addShop));
        CommodityBankActivity bank = next(CommodityBankActivity.class);
        Host.awaitText(bank, "影青刻花公道杯");
        row(bank, "影青刻花公道杯").findViewById(R.id.iv_commodityBack_selected).performClick();
        tap(bank.findViewById(R.id.tv_base_right));
        Host.awaitText(screen, "影青刻花公道杯");     // the open panel reloaded

        // Set current makes isCurrent 1 on the server, and taking a goods item off shelf makes its
        // status 0.
        row(screen, "影青刻花公道杯").findViewById(R.id.tv_goodslist_current).performClick();
        Host.await(() -> entry(live(3004), "G1005").get("isCurrent").getAsInt() == 1);
        row(screen, "粉彩花鸟赏瓶").findViewById(R.id.tv_lowerShelf).performClick();
        Host.await(() -> entry(live(3004), "G1002").get("status").getAsInt() == 0);

        tap(screen.findViewById(R.id.tv_livebroadcast_canclelive));
        assertTrue(dialogShows("定时直播一旦取消将不可恢复，是否取消"));
        dialogClick("是");
        Host.await(screen::isFinishing);
        // Cancelling a scheduled live leaves it with status 3.
        assertEquals(3, live(3004).get("status").getAsInt());
    }

    /** On air: pusher and IM room, a viewer's chat, the anchor's reply, then the end and summary. */
    @Test
    public void broadcast() throws Exception {
        // The push fragment needs camera, microphone and storage, and Robolectric grants nothing
        // unless asked.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = myTab();
        Host.click(main, "进入直播");
        PushLiveActivity push = next(PushLiveActivity.class);
        // The room id is the anchor's id followed by the live id.
        String room = "10023003";
        Host.await(() -> TIMServer.get().members(room) != null);
        // The push URL is the one seeded for this live; the pusher must have started on it.
        assertEquals("rtmp://127.0.0.1/live/stream-1002-3?txSecret=seed", pusher(push).getPushUrl());
        assertTrue(pusher(push).isPushing());

        // 0 means the join succeeded.
        assertEquals(0, TIMServer.get().joinGroupAs("13800000001", room));
        // desc "1" is a viewer's entry notice; with the anchor already in the room, the count
        // becomes 2观看.
        TIMServer.get().sendAs("13800000001", TIMConversationType.Group, room,
                custom("{\"groupId\":\"" + room + "\",\"desc\":\"1\",\"msg\":\"青瓷爱好者进入了直播间\"}"));
        Host.awaitText(push, "2观看");
        // desc "2" is a chat line carrying the sender's nickname and phone; its text must appear
        // in the anchor's chat list.
        TIMServer.get().sendAs("13800000001", TIMConversationType.Group, room,
                custom("{\"groupId\":\"" + room + "\",\"desc\":\"2\",\"nickname\":\"青瓷爱好者\",\"phone\":\"13800000001\",\"type\":\"1\",\"msg\":\"这只杯子还有吗\"}"));
        Host.await(() -> Host.texts(push).toString().contains("这只杯子还有吗"));

        tap(push.findViewById(R.id.tv_live_message));
        EditText say = shownDialog().findViewById(R.id.et_live_message);
        say.setText("还有两只");
        tap(shownDialog().findViewById(R.id.iv_live_sendmessage));
        // The anchor's reply is checked as the room's last message, since the app sends it into
        // the group.
        Host.await(() -> lastDesc(room).contains("还有两只"));
        tap(push.findViewById(R.id.iv_live_fabulous));
        Host.await(() -> live(3003).get("liveLikeNum").getAsLong() == 521);

        tap(push.findViewById(R.id.iv_pushlive_close));
        assertTrue(dialogShows("确定要结束本次直播吗？"));
        // Ending the live sets status 2, shows the summary panel, dissolves the group (members
        // null) and stops the pusher.
        dialogClick("确认");
        Host.await(() -> push.findViewById(R.id.ll_pushlive_over).getVisibility() == View.VISIBLE);
        assertEquals(2, live(3003).get("status").getAsInt());
        assertTrue(Host.texts(push).toString().contains("本次直播时长："));
        List<String> over = Host.texts(push.findViewById(R.id.ll_pushlive_over));
        // The number is the text just after the 观看人数： label inside the summary panel.
        assertEquals("2", over.get(over.indexOf("观看人数：") + 1));   // the viewer and the anchor
        assertTrue(TIMServer.get().members(room) == null);
        assertFalse(pusher(push).isPushing());
        boolean ended = false;   // the viewer was told the live ended (7)
        // The end notice has desc 7 and must be in the viewer's copy of the room history.
        for (TIMMessage m : TIMServer.get().history("13800000001", TIMConversationType.Group, room)) ended |= data(m).contains("\"desc\":\"7\"");
        assertTrue(ended);
    }

    // ---- rules ---------------------------------------------------------------------------------

    /** 进入直播 and 商品库 follow the review status, then the live status. */
    @Test
    public void goLiveRouting() {
        // The tab is loaded first, and each review() after it only changes the store; each routing
        // check below comes after its review() call.
        MainActivity main = myTab();
        review(1002, 0);
        // Status 0 (no information) leads through a dialog to the information form.
        tap(main.findViewById(R.id.tv_my_startlive));
        Host.await(() -> dialogShows("您的主播信息为空，请填写主播信息"));
        dialogClick("确定");
        next(AnchorInformationActivity.class);

        review(1002, 1);
        menu(main, "商品库");
        // Status 1 (in review) offers customer chat.
        Host.await(() -> dialogShows("您的主播信息正在审核中，如有疑问请联系客服"));
        dialogClick("确定");
        next(ChatActivity.class);

        review(1002, 3);
        tap(main.findViewById(R.id.tv_my_startlive));
        Host.await(() -> dialogShows("您的主播信息未通过审核，如有疑问请联系客服"));
        // Status 3 (rejected): cancelling the dialog starts nothing.
        dialogClick("取消");
        assertEquals(null, peekNext());

        review(1002, 2);
        // Status 2 (approved) routes by live status: the scheduled 3004 opens its countdown, and
        // the library opens as type 3 for that live.
        call("live/dropLive", "liveId", "3003");
        tap(main.findViewById(R.id.tv_my_startlive));
        StartLiveActivity scheduled = next(StartLiveActivity.class);
        Host.awaitText(scheduled, "窑火直播间·周五专场");
        menu(main, "商品库");
        CommodityBankActivity bank = next(CommodityBankActivity.class);
        assertEquals(3, bank.getIntent().getIntExtra("type", 0));
        assertEquals(3004, bank.getIntent().getLongExtra("liveId", 0));

        // With nothing open, 进入直播 goes to the create screen, and the library opens as type 2.
        call("live/cancleLiveForTiming", "liveId", "3004");
        tap(main.findViewById(R.id.tv_my_startlive));
        next(LiveBroadcastActivity.class);
        menu(main, "商品库");
        bank = next(CommodityBankActivity.class);
        assertEquals(2, bank.getIntent().getIntExtra("type", 0));
    }

    /** The form by review status: in review read-only, approved unchanged kept off, rejected. */
    @Test
    public void anchorInformationByStatus() {
        MainActivity main = myTab();
        // In review (1), the filled fields are read-only and the commit button is gone.
        review(1002, 1);
        menu(main, "主播信息设置");
        AnchorInformationActivity form = next(AnchorInformationActivity.class);
        EditText name1 = form.findViewById(R.id.et_anchorInformation_liveRoomName1);
        Host.await(() -> "窑火直播间".equals(name1.getText().toString()));
        assertFalse(name1.isFocusable());
        assertEquals(View.GONE, form.findViewById(R.id.tv_anchorInformation_commit).getVisibility());
        // Each form is closed so that the next menu tap opens a new one that reads the new status.
        form.finish();

        review(1002, 2);
        menu(main, "主播信息设置");
        AnchorInformationActivity approved = next(AnchorInformationActivity.class);
        TextView commit = approved.findViewById(R.id.tv_anchorInformation_commit);
        // Approved (2): the button reads 重新提交 and stays disabled until a field changes; setting
        // the introduction enables it at once.
        Host.await(() -> "重新提交".equals(commit.getText().toString()));
        assertFalse(commit.isEnabled());
        assertEquals(View.GONE, approved.findViewById(R.id.tv_anchorInformation_faild).getVisibility());
        assertEquals(View.VISIBLE, approved.findViewById(R.id.et_anchorInformation_introduction).getVisibility());
        ((EditText) approved.findViewById(R.id.et_anchorInformation_introduction)).setText("新的简介");
        assertTrue(commit.isEnabled());
        approved.finish();

        review(1002, 3);
        menu(main, "主播信息设置");
        AnchorInformationActivity rejected = next(AnchorInformationActivity.class);
        // Rejected (3): the failure note shows and resubmitting is allowed at once.
        Host.awaitText(rejected, "审核未通过，请修改后重新提交");
        assertTrue(((TextView) rejected.findViewById(R.id.tv_anchorInformation_commit)).isEnabled());
    }

    /** The scheduling window: under 30 min or over 30 days warned, past offers now, else scheduled. */
    @Test
    public void scheduleWindow() throws Exception {
        noOpenLive();
        MainActivity main = myTab();
        Host.click(main, "进入直播");
        LiveBroadcastActivity screen = next(LiveBroadcastActivity.class);
        tap(screen.findViewById(R.id.tv_livebroadcast_regular));
        // Without a cover, 定期直播 only toasts and starts nothing.
        assertEquals(null, peekNext());    // no cover yet: nothing happens but a toast
        screen.findViewById(R.id.iv_livebroadcast_img).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
        Host.await(() -> screen.findViewById(R.id.iv_live_delete).getVisibility() == View.VISIBLE);

        // 10 minutes ahead is under the 30-minute lower bound, so a warning is shown.
        pickTime(screen, 10 * 60_000L);
        // The picker sets its earliest selectable time when it is built, which is at or before
        // this timestamp.
        long built = System.currentTimeMillis();   // the picker was built (its earliest time) before this
        assertTrue(dialogShows("定期直播设定时间距现在短于30分钟，直播推送可能会出现异常，确定设置该时间吗？"));
        dialogClick("取消");
        // 40 days is over the one-month upper bound, so a second warning is shown.
        pickTime(screen, 40L * 24 * 3600_000L);
        assertTrue(dialogShows("您设定的时间距离现在超过一个月，确定设置该时间吗？"));
        dialogClick("取消");
        // the picker keeps the earliest time it was opened with; once that minute is past, it is a past time
        while (System.currentTimeMillis() / 60_000L == built / 60_000L) Thread.sleep(500);
        pickTime(screen, built - System.currentTimeMillis());   // its earliest minute
        assertTrue(dialogShows("您设定的时间早于当前时间，是否现在开启直播？"));
        dialogClick("取消");
        assertEquals(null, peekNext());

        // 5 hours ahead is inside the window, so the live is scheduled: a new live with status 0
        // and its countdown screen.
        pickTime(screen, 5 * 3600_000L);
        StartLiveActivity scheduled = next(StartLiveActivity.class);
        long liveId = ((AnchorInformationBean) scheduled.getIntent().getSerializableExtra("anchorInformationBean")).getLiveId();
        assertEquals(0, live(liveId).get("status").getAsInt());
    }

    /** Early start only within 10 minutes of the set time; it starts the push and tells the room (8). */
    @Test
    public void earlyStart() {
        call("live/dropLive", "liveId", "3003");
        // A start time 5 minutes ahead is inside the 10-minute early-start window, so the start
        // button is enabled.
        editLive(3004, l -> l.addProperty("startTime", System.currentTimeMillis() + 5 * 60_000L));
        // The scheduled live's room is created beforehand as the anchor's phone, so the app can
        // post its early-start notice (desc 8) there.
        assertEquals(0, TIMServer.get().createGroupAs("13800000002", "AVChatRoom", "直播间", "10023004"));
        MainActivity main = myTab();
        Host.click(main, "进入直播");
        StartLiveActivity screen = next(StartLiveActivity.class);
        Host.awaitText(screen, "倒计时");
        assertTrue(screen.findViewById(R.id.tv_livebroadcast_start).isEnabled());
        tap(screen.findViewById(R.id.tv_livebroadcast_start));
        PushLiveActivity push = next(PushLiveActivity.class);
        assertEquals("3004", push.getIntent().getStringExtra("liveId"));
        assertEquals(1, live(3004).get("status").getAsInt());
        Host.await(() -> lastDesc("10023004").contains("\"desc\":\"8\""));
    }

    /** Opened from the go-live push, the live's status decides: running → push screen, ended → closed. */
    @Test
    public void scheduledLiveFromPush() {
        call("live/dropLive", "liveId", "3003");
        // 3004 is started through the API, as if from elsewhere, before the go-live notification
        // is opened.
        call("live/startLiveForTiming", "liveId", "3004");
        // Signs in again directly, because openPush starts the app from the notification and not
        // from the My tab.
        Host.signIn("1002", "13800000002", "2", TOKEN);
        String extra = "{\"type\":\"2\",\"liveId\":3004,\"rounds\":4,\"liveName\":\"窑火直播间·周五专场\","
                + "\"startTime\":\"2030-01-01 20:00:00\",\"pushUrl\":\"rtmp://127.0.0.1/live/stream-1002-4?txSecret=seed\"}";
        // The notification passes through the countdown screen, which finishes itself and opens
        // the push screen when the live is running.
        openPush(extra);
        StartLiveActivity screen = next(StartLiveActivity.class);
        PushLiveActivity push = next(PushLiveActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals("3004", push.getIntent().getStringExtra("liveId"));

        call("live/dropLive", "liveId", "3004");
        // Once 3004 has ended, the same notification closes the countdown screen with a toast and
        // starts nothing else.
        openPush(extra);
        StartLiveActivity ended = next(StartLiveActivity.class);
        Host.await(ended::isFinishing);
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(null, peekNext());
    }

    /** At most 200 goods per live, counting those already on it. */
    @Test
    public void atMost200Goods() {
        // Clones the first library item 197 times under new goods numbers (G90 to G9196) and puts
        // each on live 3003 as on shelf; with the 3 already there, this makes exactly 200.
        backend.edit(db -> {
            JsonArray on = null;
            for (JsonElement e : db.getAsJsonArray("lives")) {
                if (e.getAsJsonObject().get("id").getAsLong() == 3003) on = e.getAsJsonObject().getAsJsonArray("goods");
            }
            for (int i = 0; i < 197; i++) {
                JsonObject g = db.getAsJsonArray("goods").get(0).getAsJsonObject().deepCopy();
                g.addProperty("goodsNo", "G9" + i);
                g.addProperty("goodsName", "库存件" + i);
                db.getAsJsonArray("goods").add(g);
                JsonObject x = new JsonObject();
                x.addProperty("goodsNo", "G9" + i);
                x.addProperty("number", 10 + i);
                x.addProperty("isCurrent", 0);
                x.addProperty("status", 1);
                on.add(x);
            }
        });
        MainActivity main = myTab();
        menu(main, "商品库");
        CommodityBankActivity bank = next(CommodityBankActivity.class);
        Host.awaitText(bank, "已添加商品数：200/200");
        row(bank, "影青刻花公道杯").findViewById(R.id.iv_commodityBack_selected).performClick();
        // Selecting a 201st item is refused with a toast, and the count stays at 200/200.
        assertEquals("每场直播仅限选择200件商品，不能再多了。", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(bank).contains("已添加商品数：200/200"));
    }

    /** A goods item's preview (GoodsDetailActivity type 1) adds that one item to the running live. */
    @Test
    public void goodsPreviewAddsOne() {
        MainActivity main = myTab();
        menu(main, "商品库");
        CommodityBankActivity bank = next(CommodityBankActivity.class);
        Host.awaitText(bank, "手绘山水盖碗");
        // Tapping the row itself, not its select box, opens the goods preview; its 添加 button adds
        // just that item to 3003 as on shelf.
        tap(row(bank, "手绘山水盖碗"));
        GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        Host.awaitText(detail, "添加");
        tap(detail.findViewById(R.id.tv_goodsDetail_pay));
        Host.await(detail::isFinishing);
        assertEquals(1, entry(live(3003), "G1004").get("status").getAsInt());
    }

    /** With no live yet, the library's choice goes on to a new live with it. */
    @Test
    public void goodsLibraryBeforeAnyLive() {
        noOpenLive();
        MainActivity main = myTab();
        menu(main, "商品库");
        CommodityBankActivity bank = next(CommodityBankActivity.class);
        Host.awaitText(bank, "影青刻花公道杯");
        row(bank, "影青刻花公道杯").findViewById(R.id.iv_commodityBack_selected).performClick();
        // With no open live, confirming the choice opens the create screen with the selection
        // already counted.
        tap(bank.findViewById(R.id.tv_base_right));
        LiveBroadcastActivity screen = next(LiveBroadcastActivity.class);
        assertTrue(Host.texts(screen).contains("(已添加1件商品)"));
    }

    /** Staff joining (5) become room admins; a chat line's sender can be muted 24 h or @-replied. */
    @Test
    public void roomModeration() {
        MainActivity main = myTab();
        Host.click(main, "进入直播");
        PushLiveActivity push = next(PushLiveActivity.class);
        String room = "10023003";
        Host.await(() -> TIMServer.get().members(room) != null);
        TIMServer.get().joinGroupAs("13800000003", room);
        // desc "5" comes from a staff phone; the app answers by making that member a room admin.
        TIMServer.get().sendAs("13800000003", TIMConversationType.Group, room,
                custom("{\"groupId\":\"" + room + "\",\"desc\":\"5\",\"phone\":\"13800000003\"}"));
        Host.await(() -> TIMServer.get().memberInfo(room, "13800000003").getRole() == TIMServer.ROLE_ADMIN);

        TIMServer.get().joinGroupAs("13800000001", room);
        TIMServer.get().sendAs("13800000001", TIMConversationType.Group, room,
                custom("{\"groupId\":\"" + room + "\",\"desc\":\"2\",\"nickname\":\"青瓷爱好者\",\"phone\":\"13800000001\",\"type\":\"1\",\"msg\":\"捣乱\"}"));
        Host.await(() -> Host.texts(push).toString().contains("捣乱"));
        tap(rowContaining(push, "捣乱"));
        // The second action mutes for 24 h; the check allows a little less than 24 h to absorb the
        // time that passes before it runs.
        tap(shownDialog().findViewById(R.id.tv_forbidden_two));
        Host.await(() -> TIMServer.get().memberInfo(room, "13800000001").getSilenceSeconds() > 23 * 3600);

        tap(rowContaining(push, "捣乱"));
        // The first action opens the message box with an @ and the sender's nickname filled in.
        tap(shownDialog().findViewById(R.id.tv_forbidden_first));
        EditText say = shownDialog().findViewById(R.id.et_live_message);
        assertTrue(say.getText().toString().startsWith("@青瓷爱好者"));
    }

    /** An empty report offers 开启直播, which starts the go-live flow. */
    @Test
    public void emptyReport() {
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("lives")) {
                JsonObject l = e.getAsJsonObject();
                // Moves every ended live (status 2) of 1002 to status 3, so the report has nothing
                // to show and offers 开启直播 instead.
                if (l.get("userId").getAsLong() == 1002 && l.get("status").getAsInt() == 2) l.addProperty("status", 3);
            }
        });
        MainActivity main = myTab();
        menu(main, "直播报表");
        LiveReportActivity report = next(LiveReportActivity.class);
        Host.awaitText(report, "开启直播");
        Host.click(report, "开启直播");
        // 3003 is still running, so the go-live flow lands on its push screen.
        next(PushLiveActivity.class);
    }

    /**
     * The anchor's token, used by call() and by the fresh sign-in in scheduledLiveFromPush.
     */
    private static final String TOKEN = "tok-anchor-1002";

    /** The signed-in anchor 1002 on the My tab, its anchor menu loaded. */
    private static MainActivity myTab() {
        // The tab counts as loaded once the start-live button is visible and the menu list has an
        // adapter; only then do menu() and the button taps find their views.
        MainActivity main = Host.startAsAnchor();
        main.findViewById(R.id.ll_main_my).performClick();
        Host.await(() -> main.findViewById(R.id.tv_my_startlive) != null
                && main.findViewById(R.id.tv_my_startlive).getVisibility() == View.VISIBLE
                && ((ListView) main.findViewById(R.id.lv_my_list)).getAdapter() != null);
        return main;
    }

    /** Taps an entry of the My tab's menu list. */
    private static void menu(Activity main, String title) {
        try {
            // Sleeping over a second before every menu tap keeps the list's one-tap-a-second
            // throttle from dropping it.
            Thread.sleep(1050);   // the menu takes one tap a second
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ListView list = main.findViewById(R.id.lv_my_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Matches on the MyBean item's title rather than on row views, so no row has to be
            // laid out; performItemClick gets a null view and uses the position as the id.
            if (title.equals(((com.dorverex.yashiji.entity.MyBean) item).getTitle())) {
                list.performItemClick(null, i, i);
                Host.idle(100);
                return;
            }
        }
        // A title missing from the menu, for example when the anchor entries have not loaded,
        // fails the test here.
        throw new AssertionError("no menu entry " + title);
    }

    /** The dialog showing now (fails when none is). */
    private static Dialog shownDialog() {
        // Host.dialog() may return a dialog that has been dismissed, so isShowing is checked too.
        Dialog d = Host.dialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return d;
    }

    private static void dialogClick(String text) {
        Host.click(shownDialog().getWindow().getDecorView(), text);
    }

    /** Waits for the app to ask for the given screen, and launches it. */
    private static <T extends Activity> T next(Class<T> cls) {
        // Waits for the app to request a screen; Host.followTo then checks it is of the given
        // class and launches it.
        Host.await(() -> peekNext() != null);
        return Host.followTo(cls);
    }

    private static String peekNext() {
        // Only peeks, so the intent stays queued for next(); intents without a component count as
        // none.
        Intent i = shadowOf(Host.app()).peekNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /** The platform's staff sets the anchor's review status (0 takes the information away). */
    private static void review(long userId, int status) {
        // Writes the status straight into the store, the way the platform's staff would; an
        // existing record keeps its texts, and a missing one gets default texts first.
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("id").getAsLong() != userId) continue;
                if (status == 0) {
                    u.remove("anchorInformation");
                } else {
                    if (!u.has("anchorInformation")) {
                        JsonObject info = new JsonObject();
                        info.addProperty("liveRoomName", "窑火直播间");
                        info.addProperty("introduction", "二十年柴窑手艺");
                        u.add("anchorInformation", info);
                    }
                    u.getAsJsonObject("anchorInformation").addProperty("status", status);
                }
            }
        });
    }

    /** A live record of the store, by id. */
    private static JsonObject live(long id) {
        // A one-element array carries the result out of the lambda; the deep copy stays fixed
        // while the store changes, and no match gives null.
        JsonObject[] out = new JsonObject[1];
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("lives")) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) out[0] = e.getAsJsonObject().deepCopy();
            }
        });
        return out[0];
    }

    private static JsonObject user(long id) {
        JsonObject[] out = new JsonObject[1];
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) out[0] = e.getAsJsonObject().deepCopy();
            }
        });
        return out[0];
    }

    /** Changes a live record of the store. */
    private static void editLive(long id, java.util.function.Consumer<JsonObject> change) {
        // Unlike live(), the change is made in the store itself.
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("lives")) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) change.accept(e.getAsJsonObject());
            }
        });
    }

    /** The anchor's own calls, made outside the app (e.g. from another phone). */
    private static JsonObject call(String path, String... kv) {
        // Arguments come in key, value pairs, each added as a JSON string, e.g. ("liveId", "3003")
        // sends "liveId":"3003"; the anchor's token is always added.
        JsonObject body = new JsonObject();
        body.addProperty("token", TOKEN);
        for (int i = 0; i < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Anchor 1002 with no running or scheduled live: 3003 ended and 3004 cancelled from elsewhere. */
    private static void noOpenLive() {
        call("live/dropLive", "liveId", "3003");
        call("live/cancleLiveForTiming", "liveId", "3004");
    }

    private static JsonArray goods(JsonObject live) {
        return live.getAsJsonArray("goods");
    }

    /** A user's tap; the screens drop a second tap that comes within 300 ms of the last. */
    private static void tap(View v) {
        // Waits out the screens' 300 ms double-tap guard before clicking, then gives the click's
        // work 100 ms to run.
        Host.idle(300);
        Host.pause();
        v.performClick();
        Host.idle(100);
    }

    /** The list row (a direct child of a RecyclerView) that shows this text. */
    private static View row(Activity a, String text) {
        // Matches whole texts; rowContaining matches a part of a text.
        View r = rowOf(a.getWindow().getDecorView(), t -> t.equals(text));
        if (r == null) throw new AssertionError("no row shows " + text + " in " + Host.texts(a));
        return r;
    }

    private static View rowContaining(Activity a, String text) {
        View r = rowOf(a.getWindow().getDecorView(), t -> t.contains(text));
        if (r == null) throw new AssertionError("no row shows " + text + " in " + Host.texts(a));
        return r;
    }

    private static View rowOf(View v, java.util.function.Predicate<String> match) {
        // Hidden subtrees are skipped, so a closed panel's rows are not found.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A RecyclerView's direct children are checked as rows before its own subtree, so the row
        // view itself is returned and not the text inside it.
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                for (String t : Host.texts(child)) if (match.test(t)) return child;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = rowOf(g.getChildAt(i), match);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The phone's gallery: one photo, handed back as a content URI as the picker does. */
    private static Uri galleryPhoto() throws Exception {
        // Writes a real PNG to a temp file and points the provider at it; the app resolves the
        // content URI to that path through the DATA column.
        File photo = File.createTempFile("cover", ".png");
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", photo);
        Gallery.path = photo.getAbsolutePath();
        // Registers the provider under the gallery.test authority, which the returned URI uses.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        return Uri.parse("content://gallery.test/images/1");
    }

    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance that Robolectric builds sees the path set in
         * galleryPhoto; each call replaces it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens 定期直播's time picker, turns its wheels to now + offset and confirms. */
    private static void pickTime(Activity screen, long offset) throws Exception {
        // Tapping 定期直播 may first ask about having no goods; that is confirmed so that the time
        // picker opens.
        tap(screen.findViewById(R.id.tv_livebroadcast_regular));
        if (dialogShows("您本次直播没有选择直播商品，确定直播吗？")) dialogClick("确定");
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(System.currentTimeMillis() + offset);
        Dialog picker = shownDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getWindow().getDecorView(), wheels);
        // Wheels are expected in year, month, day, hour, minute order; each gets the Calendar
        // field as it is, and Calendar's months are zero-based.
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        for (int i = 0; i < fields.length; i++) {
            NumberPicker w = wheels.get(i);
            int before = w.getValue();
            w.setValue(at.get(fields[i]));
            try {
                // NumberPicker has no getter for its change listener and setValue does not call
                // it, so the listener is read by reflection and called as a user's turn would call
                // it.
                Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
                f.setAccessible(true);
                NumberPicker.OnValueChangeListener l = (NumberPicker.OnValueChangeListener) f.get(w);
                if (l != null) l.onValueChange(w, before, w.getValue());   // the user turned this wheel
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Confirming may show one of the window's warning dialogs or start a screen; the caller
        // checks which.
        picker.findViewById(R.id.tv_finish).performClick();
        Host.idle(300);
    }

    private static void wheels(View v, List<NumberPicker> out) {
        // The search stops at a picker and does not look at its inner views.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static TXLivePusher pusher(PushLiveActivity push) throws Exception {
        for (Fragment f : push.getSupportFragmentManager().getFragments()) {
            if (f instanceof PushLiveFragment) {
                // The pusher is a private field of the fragment, reached by reflection so the push
                // URL and pushing state can be checked.
                Field field = PushLiveFragment.class.getDeclaredField("mLivePusher");
                field.setAccessible(true);
                return (TXLivePusher) field.get(f);
            }
        }
        throw new AssertionError("no PushLiveFragment");
    }

    private static TIMMessage custom(String json) {
        TIMMessage m = new TIMMessage();
        TIMCustomElem e = new TIMCustomElem();
        // The app's room messages are JSON carried as UTF-8 bytes in a custom element.
        e.setData(json.getBytes(StandardCharsets.UTF_8));
        m.addElement(e);
        return m;
    }

    private static String data(TIMMessage m) {
        // Reads the first element as a custom one, which is the form custom() builds.
        return new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8);
    }

    /** The last message the room holds, as its JSON text ("" when none). */
    private static String lastDesc(String room) {
        List<TIMMessage> all = TIMServer.get().groupMessages(room);
        // Returns the last message's JSON text; when the room has no messages it returns "", so
        // contains-checks on it simply stay false.
        return all == null || all.isEmpty() ? "" : data(all.get(all.size() - 1));
    }

    private static JsonObject entry(JsonObject live, String goodsNo) {
        // The first entry with that goods number; a missing one fails the test.
        for (JsonElement e : goods(live)) if (goodsNo.equals(e.getAsJsonObject().get("goodsNo").getAsString())) return e.getAsJsonObject();
        throw new AssertionError("no " + goodsNo + " on the live");
    }

    /** The user taps the go-live notification (JPush hands MyReceiver NOTIFICATION_OPENED). */
    private static void openPush(String extra) {
        // what MyReceiver does when the app is not running (Robolectric lists no running task)
        ActivityUtils.startMainActivity(Host.app(), new Gson().fromJson(extra, JpushBean.class), extra);
        // Follows the activity that startMainActivity asked for, then gives the flow 2100 ms to
        // move on to its next screen or finish.
        Host.follow();
        Host.idle(2100);
    }

    private static boolean dialogShows(String text) {
        Dialog d = Host.dialog();
        // False when no dialog is showing; the text must equal one whole text of the dialog.
        return d != null && d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text);
    }
}
