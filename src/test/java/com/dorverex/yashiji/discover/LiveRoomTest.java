/*
 * Robolectric tests drive the live-room screens through the shared Host helpers, against the local
 * BackendServer's JSON database and an in-process TIMServer group chat. Before each test, setUp
 * resets the IM server and reopens the anchor's room. The helpers build custom-element messages,
 * inject them as another member (from), read back everything the group received (sent), and read
 * rows from the database (orders, couponsOf, currentGoods). Tests assert on screen text, toasts,
 * the group's message log and the database, and most waits go through Host.await because the app
 * finishes its work asynchronously.
 */
package com.dorverex.yashiji.discover;

import android.view.View;
import android.widget.EditText;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.ui.fragment.RecommendFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMServer;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.dorverex.yashiji.discover.DiscoverUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A live room (live 3003 of anchor 1002): watching, chat, buying, coupons, service staff; the rules the room's chat rests on. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * IM identities of the anchor and the signed-in user; sent() starts each entry with the
     * sender's identity, so asserts can match on these with startsWith.
     */
    static final String ANCHOR = "13800000002";
    static final String VIEWER = "13800000001";
    /**
     * Group id is the anchor id followed by the live id, "10023003"; it must equal the id the app
     * derives for the room, or its joins and sends would land in another group.
     */
    static final String GROUP = "1002" + "3003";

    /**
     * Re-fetched in every setUp; tests read and change its database directly through edit
     * callbacks.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        // Clears groups, members and message logs left by earlier tests, so counts such as
        // sent(GROUP).size() start from this test's own traffic only.
        TIMServer.get().reset();
        // the anchor's room is open (the anchor created it on going live)
        TIMServer.get().createGroupAs(ANCHOR, "AVChatRoom", "窑火直播间", GROUP);
    }

    /** From the 推荐 feed's first featured room, as the signed-in user 1001. */
    static LiveActivity enterLive() {
        // The feed loads asynchronously, so the title is awaited before tapping it; the method
        // returns only once the anchor's name shows, meaning the room details have arrived.
        MainActivity main = Host.startSignedIn();
        View feed = homePage(main, RecommendFragment.class);
        Host.await(() -> Host.texts(feed).contains("窑火直播间·今晚上新"));
        tap(feed, "窑火直播间·今晚上新");
        LiveActivity live = Host.followTo(LiveActivity.class);
        Host.awaitText(live, "窑火主播");
        return live;
    }

    /**
     * Wraps the JSON as the message's single custom element; getBytes uses the default charset,
     * and sent() decodes with the same default, so the text round-trips within one JVM.
     */
    static TIMMessage custom(String json) {
        TIMMessage m = new TIMMessage();
        TIMCustomElem e = new TIMCustomElem();
        e.setData(json.getBytes());
        m.addElement(e);
        return m;
    }

    static List<String> sent(String group) {
        List<String> out = new ArrayList<>();
        // One entry per group message, in log order, as "sender json"; element 0 is cast to
        // TIMCustomElem, so a plain text message in the group would throw ClassCastException here.
        for (TIMMessage m : TIMServer.get().groupMessages(group)) {
            out.add(m.getSender() + " " + new String(((TIMCustomElem) m.getElement(0)).getData()));
        }
        return out;
    }

    static void say(LiveActivity live, String line) {
        // Tapping the message bar opens the input dialog; Host.dialog() is expected to return that
        // freshly opened dialog, whose field is filled before send is tapped.
        tap(live.findViewById(R.id.tv_live_message));
        View d = Host.dialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.et_live_message)).setText(line);
        tap(d.findViewById(R.id.iv_live_sendmessage));
    }

    /** From a feed row: the stream plays, the viewer joins and is counted, chats, likes, follows. */
    @Test
    public void watchAndChat() throws Exception {
        // 1001 does not follow the anchor yet
        backend.edit(db -> db.getAsJsonArray("follows").remove(0));
        LiveActivity live = enterLive();

        // the stream plays on the stand-in player; the viewer joined the room and is counted
        TXLivePlayer player = field(live, "mLivePlayer");
        // Arrival must be the first thing the group heard (desc 1), and "2观看" counts the anchor
        // and this viewer.
        assertTrue(player.isPlaying());
        assertEquals("rtmp://127.0.0.1/live/stream-1002-3", player.getPlayUrl());
        assertTrue(TIMServer.get().memberInfo(GROUP, VIEWER) != null);
        Host.awaitText(live, "2观看");
        assertTrue(sent(GROUP).toString(), sent(GROUP).get(0).contains("\"desc\":\"1\""));

        // a chat line: in the room and on the screen
        say(live, "这只杯子还有吗");
        Host.await(() -> Host.texts(live).toString().contains("这只杯子还有吗"));
        // The chat line is the group's latest message, sent by the viewer as desc 2.
        String last = sent(GROUP).get(sent(GROUP).size() - 1);
        assertTrue(last, last.startsWith(VIEWER) && last.contains("\"desc\":\"2\"") && last.contains("这只杯子还有吗"));

        // likes are sent together every 5 s
        View like = live.findViewById(R.id.iv_live_fabulous);
        // Three clicks are batched; idling 6 s passes the 5 s send window, and the await rereads
        // the third live's liveLikeNum because the post lands asynchronously. The expected 523
        // includes these three clicks on top of the seeded count.
        like.performClick();
        like.performClick();
        like.performClick();
        Host.idle(6000);
        // A one-element array lets the lambda store a value, since lambdas cannot assign captured
        // locals.
        long[] likes = new long[1];
        Host.await(() -> {
            backend.edit(db -> likes[0] = db.getAsJsonArray("lives").get(2).getAsJsonObject().get("liveLikeNum").getAsLong());
            return likes[0] == 523;
        });

        // follow: the server records it, the room hears message 4
        tap(live.findViewById(R.id.tv_live_follow));
        // A successful follow hides the button, adds the 1001→1002 pair to follows, sends desc 4
        // as the group's latest message and shows the follow notice.
        awaitToast("关注成功");
        assertEquals(View.GONE, live.findViewById(R.id.tv_live_follow).getVisibility());
        String[] follows = new String[1];
        backend.edit(db -> follows[0] = db.get("follows").toString());
        assertTrue(follows[0], follows[0].contains("{\"userId\":1001,\"anchorId\":1002"));
        assertTrue(sent(GROUP).get(sent(GROUP).size() - 1).contains("\"desc\":\"4\""));
        Host.await(() -> Host.texts(live).toString().contains("关注了主播"));
    }

    /**
     * The json argument holds the fields without braces; groupId is prepended. The send must
     * return 0, and the 300 ms idle lets the main looper deliver the message to the app's listener
     * before the caller checks the screen.
     */
    static void from(String phone, String json) {
        assertEquals(0, TIMServer.get().sendAs(phone, TIMConversationType.Group, GROUP,
                custom("{\"groupId\":\"" + GROUP + "\"," + json + "}")));
        Host.idle(300);
    }

    /** Rule: what LiveFragment does with each message kind (desc 1-10) others send to the room. */
    @Test
    public void messageKinds() {
        String other = "13800000004";
        // This member joins through the server before the viewer enters; the watcher count rises
        // only when its desc 1 message arrives ("3观看").
        TIMServer.get().joinGroupAs(other, GROUP);
        LiveActivity live = enterLive();
        Host.awaitText(live, "青花缠枝莲茶杯");
        Host.idle(2500); // the viewer's own arrival notice goes away
        // Snapshot taken after the viewer's own arrival message, so the final check counts only
        // what follows.
        int before = sent(GROUP).size();

        from(other, "\"desc\":\"1\",\"msg\":\"想当主播进入了直播间\",\"phone\":\"" + other + "\"");
        Host.awaitText(live, "想当主播进入了直播间");
        Host.awaitText(live, "3观看");
        from(other, "\"desc\":\"2\",\"type\":\"1\",\"nickname\":\"想当主播\",\"phone\":\"" + other + "\",\"msg\":\"好看\"");
        Host.await(() -> Host.texts(live).toString().contains("想当主播： 好看"));
        from(ANCHOR, "\"desc\":\"3\",\"goodsNo\":\"G1003\",\"goodsName\":\"柴烧自然落灰茶壶\",\"goodsPrice\":1280.0,\"useableStock\":3");
        Host.awaitText(live, "柴烧自然落灰茶壶");
        Host.awaitText(live, "￥1280.00");
        // The fan count is read before desc 4, to show the message itself raises "3粉丝" to "4粉丝".
        String fans = ((android.widget.TextView) live.findViewById(R.id.tv_live_fans)).getText().toString();
        from(other, "\"desc\":\"4\",\"nickname\":\"想当主播\"");
        Host.await(() -> Host.texts(live).toString().contains("想当主播关注了主播"));
        assertEquals("3粉丝", fans);
        assertEquals("4粉丝", ((android.widget.TextView) live.findViewById(R.id.tv_live_fans)).getText().toString());
        from(other, "\"desc\":\"9\",\"phone\":\"" + other + "\",\"msg\":\"恭喜想**播购买了青花缠枝莲茶杯\"");
        Host.awaitText(live, "恭喜想**播购买了青花缠枝莲茶杯");
        from(ANCHOR, "\"desc\":\"10\",\"msg\":\"900\"");
        Host.awaitText(live, "900");
        // Chat-list line count before desc 5 (staff arrival) and desc 8, neither of which may add
        // a line.
        int lines = Host.texts(live.findViewById(R.id.xRecyclerview)).size();
        from(other, "\"desc\":\"5\",\"phone\":\"" + other + "\"");
        from(ANCHOR, "\"desc\":\"8\"");
        assertEquals(lines, Host.texts(live.findViewById(R.id.xRecyclerview)).size());
        from(ANCHOR, "\"desc\":\"6\"");
        // Desc 6 hides the current-goods card; desc 7 shows the end notice and hides the video
        // view.
        assertEquals(View.GONE, live.findViewById(R.id.ll_live_shopping).getVisibility());
        from(ANCHOR, "\"desc\":\"7\"");
        Host.awaitText(live, "直播已结束");
        assertEquals(View.GONE, live.findViewById(R.id.video_view).getVisibility());
        // the viewer itself only announced its arrival
        assertEquals(before, sent(GROUP).size() - 10);
    }

    /**
     * Rule: what the anchor's PushLiveFragment does with the kinds viewers send (1 arrival and
     * watcher count, 2/9 lines, 3 current goods, 4 a new fan, 6 goods off shelf, 10 likes); its
     * room is created on IM error 10010 (no such group).
     */
    @Test
    public void anchorMessageKinds() {
        // A second reset removes the group made in setUp, so the anchor's page meets IM error
        // 10010 and must create the room; the await on members(GROUP) passes only after that
        // creation.
        TIMServer.get().reset();
        MainActivity main = Host.startAsAnchor();
        main.findViewById(R.id.ll_main_my).performClick();
        Host.await(() -> main.findViewById(R.id.tv_my_startlive) != null
                && main.findViewById(R.id.tv_my_startlive).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.tv_my_startlive));
        // Waits until the shadow application has recorded the started activity, so followTo has an
        // intent to follow.
        Host.await(() -> org.robolectric.Shadows.shadowOf(Host.app()).peekNextStartedActivity() != null);
        com.dorverex.yashiji.ui.activity.PushLiveActivity push = Host.followTo(com.dorverex.yashiji.ui.activity.PushLiveActivity.class);
        Host.await(() -> TIMServer.get().members(GROUP) != null);
        Host.awaitText(push, "1观看");
        // the server's like count has come, so it can't overwrite the one a viewer sends below
        Host.await(() -> push.findViewById(R.id.tv_live_fabulous).getVisibility() == View.VISIBLE);
        // Joined through the server so the group accepts this member's messages.
        TIMServer.get().joinGroupAs(VIEWER, GROUP);
        from(VIEWER, "\"desc\":\"1\",\"msg\":\"青瓷爱好者进入了直播间\",\"phone\":\"" + VIEWER + "\"");
        Host.awaitText(push, "青瓷爱好者进入了直播间");
        Host.awaitText(push, "2观看");
        from(VIEWER, "\"desc\":\"2\",\"type\":\"1\",\"nickname\":\"青瓷爱好者\",\"phone\":\"" + VIEWER + "\",\"msg\":\"开始了吗\"");
        Host.await(() -> Host.texts(push).toString().contains("青瓷爱好者： 开始了吗"));
        from(VIEWER, "\"desc\":\"3\",\"goodsNo\":\"G1003\",\"goodsName\":\"柴烧自然落灰茶壶\",\"goodsPrice\":1280.0,\"useableStock\":3");
        Host.awaitText(push, "柴烧自然落灰茶壶");
        from(VIEWER, "\"desc\":\"4\",\"nickname\":\"青瓷爱好者\"");
        Host.await(() -> Host.texts(push).toString().contains("青瓷爱好者关注了主播"));
        // The fan counter lives in the push activity's first fragment; its view is kept for the
        // later current-goods visibility check.
        View page = push.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("4粉丝", ((android.widget.TextView) page.findViewById(R.id.tv_live_fans)).getText().toString());
        from(VIEWER, "\"desc\":\"9\",\"phone\":\"" + VIEWER + "\",\"msg\":\"恭喜青**者购买了柴烧自然落灰茶壶\"");
        Host.awaitText(push, "恭喜青**者购买了柴烧自然落灰茶壶");
        // Desc 10 carries a like total, shown as sent.
        from(VIEWER, "\"desc\":\"10\",\"msg\":\"7000\"");
        Host.awaitText(push, "7000");
        from(VIEWER, "\"desc\":\"6\"");
        Host.await(() -> page.findViewById(R.id.ll_live_currentshop).getVisibility() == View.GONE);
    }

    /** Rule: IM error 10013 (already in the room) shows the room's history and announces nothing. */
    @Test
    public void rejoinShowsHistory() {
        String staff = "13800000003";
        // Both are members before the viewer enters, so the app's join returns 10013; the two
        // staff messages are already in the room's history.
        TIMServer.get().joinGroupAs(VIEWER, GROUP);
        TIMServer.get().joinGroupAs(staff, GROUP);
        from(staff, "\"desc\":\"2\",\"type\":\"3\",\"nickname\":\"平台客服\",\"phone\":\"" + staff + "\",\"msg\":\"欢迎回来\"");
        from(staff, "\"desc\":\"1\",\"msg\":\"平台客服进入了直播间\",\"phone\":\"" + staff + "\"");
        LiveActivity live = enterLive();
        // A type 3 chat line is shown with the staff suffix; the history's desc 1 arrival is not
        // replayed, and a size of 2 proves the viewer sent nothing.
        Host.await(() -> Host.texts(live).toString().contains("平台客服（客服)： 欢迎回来"));
        assertTrue(!Host.texts(live).toString().contains("平台客服进入了直播间"));
        // no second arrival announced
        assertEquals(2, sent(GROUP).size());
    }

    /** Rule: a viewer muted by the room's admin (IM error 10017) is told so; nothing reaches the room. */
    @Test
    public void mutedViewerIsTold() {
        LiveActivity live = enterLive();
        Host.await(() -> TIMServer.get().memberInfo(GROUP, VIEWER) != null);
        // Silences the viewer for 86400 s (24 hours); the null role leaves its role unchanged, and
        // a result of 0 means the server accepted the change.
        assertEquals(0, TIMServer.get().modifyMemberAs(ANCHOR, GROUP, VIEWER, null, 86400L));
        int before = sent(GROUP).size();
        say(live, "为什么");
        awaitToast("依据雅市直播间使用管理制度，您已被管理员禁言。");
        assertEquals(before, sent(GROUP).size());
        assertTrue(!Host.texts(live).toString().contains("为什么"));
    }

    /** The current goods card opens the cart for that goods. */
    static View openCart(LiveActivity live) {
        // The goods name shows the card is ready; "个可用" appears once the cart has loaded the
        // user's usable coupons.
        Host.awaitText(live, "青花缠枝莲茶杯");
        tap(live.findViewById(R.id.ll_live_shopping));
        View cart = Host.dialog().getWindow().getDecorView();
        Host.await(() -> Host.texts(cart).toString().contains("个可用"));
        return cart;
    }

    /** The user's orders on the server, as "goodsNo goodsNum payType orderStatus couponId". */
    static String orders(BackendServer backend, long userId) {
        // Despite the heading, each line built here is "orderNum goodsNo goodsNum payType
        // orderStatus addressId" and ends in a newline; addressId is empty when absent. For
        // example " G1001 3 1 0 8002" is three of G1001, pay type 1, status 0, address 8002.
        StringBuilder b = new StringBuilder();
        backend.edit(db -> {
            for (com.google.gson.JsonElement e : db.getAsJsonArray("orders")) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsLong() == userId) {
                    b.append(o.get("orderNum").getAsString()).append(' ').append(o.get("goodsNo").getAsString()).append(' ')
                            .append(o.get("goodsNum").getAsString()).append(' ').append(o.get("payType").getAsString())
                            .append(' ').append(o.get("orderStatus").getAsString()).append(' ')
                            .append(o.has("addressId") ? o.get("addressId").getAsString() : "").append('\n');
                }
            }
        });
        return b.toString();
    }

    /** An activity the cart started for a result: the user acts there, the room gets the result. */
    static <T extends android.app.Activity> void answer(LiveActivity live, T page) {
        // Feeds the page's result back to the live activity as if its startActivityForResult call
        // had returned, using the page's own intent as the request intent; call it after the page
        // has set its result.
        org.robolectric.shadows.ShadowActivity sh = org.robolectric.Shadows.shadowOf(page);
        org.robolectric.Shadows.shadowOf(live).receiveResult(page.getIntent(), sh.getResultCode(), sh.getResultIntent());
        Host.idle(300);
    }

    /** Buy the goods being explained: quantity, address, coupon, invoice, WeChat Pay; the room hears the purchase. */
    @Test
    public void buyDuringLive() throws Exception {
        LiveActivity live = enterLive();
        View cart = openCart(live);
        assertTrue(Host.texts(cart).containsAll(java.util.Arrays.asList("青花缠枝莲茶杯", "￥88.00")));
        tap(cart.findViewById(R.id.tv_shopcart_add));
        tap(cart.findViewById(R.id.tv_shopcart_add));
        // Two taps raise the quantity from 1 to 3: 3 × 88.00 = 264.00.
        assertTrue(Host.texts(cart).toString(), Host.texts(cart).contains("￥264.00"));

        tap(cart.findViewById(R.id.ll_shopCart_address));
        com.dorverex.yashiji.ui.activity.MyAddressActivity addresses = Host.followTo(com.dorverex.yashiji.ui.activity.MyAddressActivity.class);
        Host.awaitText(addresses, "13900000011");
        Host.click(addresses, "13900000011");
        answer(live, addresses);
        assertTrue(Host.texts(cart).contains("13900000011"));

        tap(cart.findViewById(R.id.ll_shopCart_coupon));
        com.dorverex.yashiji.ui.activity.MyCouponActivity coupons = Host.followTo(com.dorverex.yashiji.ui.activity.MyCouponActivity.class);
        Host.awaitText(coupons, "满200减20");
        tap(coupons.getWindow().getDecorView(), "满200减20");
        answer(live, coupons);
        // The 满200减20 coupon applies to 264, leaving 264 − 20 = 244.
        assertTrue(Host.texts(cart).toString(), Host.texts(cart).contains("￥244.00"));

        tap(cart.findViewById(R.id.ll_shopCart_invoice));
        com.dorverex.yashiji.ui.activity.InvoiceActivity invoice = Host.followTo(com.dorverex.yashiji.ui.activity.InvoiceActivity.class);
        tap(invoice.findViewById(R.id.tv_invoice_personal));
        tap(invoice.findViewById(R.id.tv_invoice_sure));
        answer(live, invoice);
        assertTrue(Host.texts(cart).contains("普票(商品明细-个人)"));

        tap(cart.findViewById(R.id.ll_shopCart_wx));
        tap(cart.findViewById(R.id.tv_shopCart_immediatePayment));
        // Waits for the order: three of G1001, pay type 1, status 0, address 8002.
        Host.await(() -> orders(backend, 1001).contains(" G1001 3 1 0 8002"));
        // WeChat is not installed here: the app says so; a test plays WeChat's answer
        awaitToast("您未安装微信，请先安装微信");
        String order = orders(backend, 1001);
        // The order number is the text before the match, cut after the last newline so only that
        // order's line remains; it is marked paid before the pay result is played.
        String orderNum = order.substring(0, order.indexOf(" G1001 3 1 0 8002"));
        orderNum = orderNum.substring(orderNum.lastIndexOf('\n') + 1);
        backend.markPaid(orderNum);
        com.dorverex.yashiji.wxapi.WXPayEntryActivity wx = Host.launch(com.dorverex.yashiji.wxapi.WXPayEntryActivity.class);
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        // errCode 0 is the success code; extData carries the price, pay type and order number, and
        // the pay entry activity reads them to announce the purchase as desc 9 with a masked name.
        resp.errCode = 0;
        resp.extData = new org.json.JSONObject().put("payPrice", 244.0).put("payType", "1").put("orderNum", orderNum).toString();
        wx.onResp(resp);
        Host.idle(500);
        String last = sent(GROUP).get(sent(GROUP).size() - 1);
        assertTrue(last, last.contains("\"desc\":\"9\"") && last.contains("恭喜us****01购买了青花缠枝莲茶杯"));
        Host.await(() -> Host.texts(live).contains("恭喜us****01购买了青花缠枝莲茶杯"));
    }

    /** Rules: the quantity stays within stock; Alipay answers unpaid here, so nothing is announced. */
    @Test
    public void stockLimitAndAlipayUnpaid() {
        LiveActivity live = enterLive();
        View cart = openCart(live);
        ((EditText) cart.findViewById(R.id.tv_shopcart_number)).setText("51");
        awaitToast("库存不足");
        assertEquals("1", ((EditText) cart.findViewById(R.id.tv_shopcart_number)).getText().toString());
        // Paying without an address is refused before any order is made.
        tap(cart.findViewById(R.id.tv_shopCart_immediatePayment));
        awaitToast("请先选择收货地址");
        tap(cart.findViewById(R.id.ll_shopCart_address));
        com.dorverex.yashiji.ui.activity.MyAddressActivity addresses = Host.followTo(com.dorverex.yashiji.ui.activity.MyAddressActivity.class);
        Host.awaitText(addresses, "13800000001");
        Host.click(addresses, "13800000001");
        answer(live, addresses);
        int before = sent(GROUP).size();
        tap(cart.findViewById(R.id.tv_shopCart_immediatePayment));
        // One G1001, pay type 2, address 8001; the pay answer is cancelled, so the group gets no
        // new message.
        Host.await(() -> orders(backend, 1001).contains(" G1001 1 2 0 8001"));
        awaitToast("支付取消");
        assertEquals(before, sent(GROUP).size());
    }

    /** Rule: a total above 20000 is not ordered; the user is sent to customer service. */
    @Test
    public void overTwentyThousandGoesToCustomerService() {
        // Makes the first goods cost 5000, so five of them total 25000, above the 20000 limit.
        backend.edit(db -> db.getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("goodsPrice", 5000.0));
        LiveActivity live = enterLive();
        Host.awaitText(live, "￥5000.00");
        String before = orders(backend, 1001);
        View cart = openCart(live);
        tap(cart.findViewById(R.id.ll_shopCart_address));
        com.dorverex.yashiji.ui.activity.MyAddressActivity addresses = Host.followTo(com.dorverex.yashiji.ui.activity.MyAddressActivity.class);
        Host.awaitText(addresses, "13800000001");
        Host.click(addresses, "13800000001");
        answer(live, addresses);
        ((EditText) cart.findViewById(R.id.tv_shopcart_number)).setText("5");
        assertTrue(Host.texts(cart).contains("￥25000.00"));
        tap(cart.findViewById(R.id.tv_shopCart_immediatePayment));
        View warn = Host.dialog().getWindow().getDecorView();
        assertTrue(Host.texts(warn).contains("因金额较大，为确保交易安全，请联系雅市客服。"));
        tap(warn, "确定");
        Host.idle(1500);
        // Confirming sends the user to ChatActivity, and the order list stays as it was before the
        // cart opened.
        assertEquals(com.dorverex.yashiji.chat.ChatActivity.class.getName(), screen(next()));
        assertEquals(before, orders(backend, 1001));
    }

    /**
     * Coupon ids separated by single spaces with a trailing space, so contains("5003 ") cannot
     * match an id such as 50031.
     */
    static String couponsOf(BackendServer backend, long userId) {
        StringBuilder b = new StringBuilder();
        backend.edit(db -> {
            for (com.google.gson.JsonElement e : db.getAsJsonArray("couponUsers")) {
                if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                    b.append(e.getAsJsonObject().get("couponId").getAsString()).append(' ');
                }
            }
        });
        return b.toString();
    }

    /** The room's red packet and, after 30 minutes of watching, the watch-time coupon are claimed. */
    @Test
    public void couponsAndRedPacket() {
        LiveActivity live = enterLive();
        View red = live.findViewById(R.id.ll_live_window);
        Host.await(() -> red.getVisibility() == View.VISIBLE);
        tap(red);
        awaitToast("领取成功");
        assertEquals(View.GONE, red.getVisibility());
        assertTrue(couponsOf(backend, 1001).contains("5003 "));

        android.widget.TextView watch = live.findViewById(R.id.tv_live_watchingduration);
        Host.await(() -> watch.getText().toString().startsWith("观看"));
        // Clears recorded toasts so the next wait sees only the watch-time coupon's toast, not the
        // red packet's.
        org.robolectric.shadows.ShadowToast.reset();
        // Advances the main looper by 30 minutes of simulated time, so the watch timer reaches its
        // threshold.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(30));
        Host.idle(500);
        assertEquals("点击领取优惠券", watch.getText().toString());
        tap(watch);
        awaitToast("领取成功");
        assertEquals(View.GONE, watch.getVisibility());
        assertTrue(couponsOf(backend, 1001).contains("5004 "));
    }

    /** The message icon opens a chat with one of the room's service staff; a line sent there is in the conversation. */
    @Test
    public void chatWithRoomService() {
        String staff = "13800000003";
        // Gives the staff a nickname the chat title can show; the one-second idle lets the room's
        // staff list load before the icon is tapped.
        TIMServer.get().updateProfile(staff, "平台客服", null);
        LiveActivity live = enterLive();
        Host.idle(1000);
        tap(live.findViewById(R.id.iv_live_message));
        com.dorverex.yashiji.chat.ChatActivity chat = Host.followTo(com.dorverex.yashiji.chat.ChatActivity.class);
        // The chat opens with the staff's IM id as its INTENT_DATA extra.
        assertEquals(staff, chat.getIntent().getStringExtra(com.dorverex.yashiji.common.Constants.INTENT_DATA));
        Host.awaitText(chat, "平台客服");
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("请问有现货吗");
        tap(chat.findViewById(R.id.tv_chat_send));
        Host.awaitText(chat, "请问有现货吗");
        // History seen from the staff's side with the viewer holds exactly one message, whose
        // first element is the text sent.
        List<TIMMessage> seen = TIMServer.get().history(staff, TIMConversationType.C2C, VIEWER);
        assertEquals(1, seen.size());
        assertEquals("请问有现货吗", ((com.tencent.imsdk.TIMTextElem) seen.get(0).getElement(0)).getText());
    }

    /** The list row (a RecyclerView's child) that shows this text. */
    static View row(View root, String text) {
        // Climbs parents from the view showing the text until its parent is a RecyclerView;
        // returns null if no ancestor qualifies.
        View v = shown(root, text);
        while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Lists the third live's goods in order: goodsNo, then "*" if isCurrent is 1 and "-" if status
     * is 0, each followed by a space. For example "G1001 G1002* G1003 G1004- " means G1002 is
     * current and G1004 is off the shelf.
     */
    static String currentGoods(BackendServer backend) {
        StringBuilder b = new StringBuilder();
        backend.edit(db -> {
            for (com.google.gson.JsonElement e : db.getAsJsonArray("lives").get(2).getAsJsonObject().getAsJsonArray("goods")) {
                com.google.gson.JsonObject g = e.getAsJsonObject();
                b.append(g.get("goodsNo").getAsString()).append(g.get("isCurrent").getAsInt() == 1 ? "*" : "")
                        .append(g.get("status").getAsInt() == 0 ? "-" : "").append(' ');
            }
        });
        return b.toString();
    }

    /** Staff of the room (user 1003) gets the staff controls: goods, next goods, add goods, mute or @reply a chatter. */
    @Test
    public void staffMode() {
        String staff = "13800000003";
        String other = "13800000004";
        TIMServer.get().joinGroupAs(other, GROUP);
        // Signs in as user 1003; the 2100 ms idle after launching FlashActivity lets the splash
        // move on to MainActivity.
        Host.signIn("1003", staff, "1", "tok-staff-1003");
        Host.launch(com.dorverex.yashiji.ui.activity.FlashActivity.class);
        Host.idle(2100);
        MainActivity main = Host.followTo(MainActivity.class);
        View feed = homePage(main, RecommendFragment.class);
        Host.await(() -> Host.texts(feed).contains("窑火直播间·今晚上新"));
        tap(feed, "窑火直播间·今晚上新");
        LiveActivity live = Host.followTo(LiveActivity.class);
        Host.awaitText(live, "窑火主播");
        Host.await(() -> live.findViewById(R.id.iv_live_nextshop).getVisibility() == View.VISIBLE);
        // the room hears that staff came in; the anchor makes staff an admin
        Host.await(() -> sent(GROUP).toString().contains(staff + " {\"groupId\":\"" + GROUP + "\",\"desc\":\"5\""));
        // Gives staff the admin role with no silence change; later muting depends on this role.
        assertEquals(0, TIMServer.get().modifyMemberAs(ANCHOR, GROUP, staff, TIMServer.ROLE_ADMIN, null));

        // next goods
        Host.awaitText(live, "青花缠枝莲茶杯");
        tap(live.findViewById(R.id.iv_live_nextshop));
        Host.awaitText(live, "粉彩花鸟赏瓶");
        // Next goods moves the current mark from G1001 to G1002 in the database; the announcement
        // is desc 3, followed by an appVersion field.
        assertEquals("G1001 G1002* G1003 G1004- ", currentGoods(backend));
        assertTrue(sent(GROUP).get(sent(GROUP).size() - 1).contains("\"desc\":\"3\",\"appVersion\""));

        // the goods panel: set current, take off shelf, add goods
        tap(live.findViewById(R.id.iv_live_commodity));
        View panel = live.findViewById(R.id.ll_base_recyclerview);
        Host.await(() -> Host.texts(panel).contains("青花缠枝莲茶杯"));
        // Setting G1001 current moves the mark back and restores its ￥88.00 card.
        tap(row(panel, "青花缠枝莲茶杯").findViewById(R.id.tv_goodslist_current));
        Host.await(() -> "G1001* G1002 G1003 G1004- ".equals(currentGoods(backend)));
        Host.awaitText(live, "￥88.00");
        Host.await(() -> Host.texts(panel).contains("粉彩花鸟赏瓶"));
        // Taking G1002 off the shelf needs a confirming dialog; it then gets status 0 and leaves
        // the panel.
        tap(row(panel, "粉彩花鸟赏瓶").findViewById(R.id.tv_lowerShelf));
        tap(Host.dialog().getWindow().getDecorView(), "确定");
        Host.await(() -> "G1001* G1002- G1003 G1004- ".equals(currentGoods(backend)));
        Host.await(() -> !Host.texts(panel).contains("粉彩花鸟赏瓶"));
        tap(live.findViewById(R.id.tv_goodslist_addShop));
        // Add goods starts CommodityBankActivity; closing the panel afterwards leaves the chat
        // list reachable.
        android.content.Intent add = next();
        assertEquals(com.dorverex.yashiji.ui.activity.CommodityBankActivity.class.getName(), screen(add));
        tap(live.findViewById(R.id.iv_goodslist_close));

        // a chatter: @reply, then mute for 24 hours
        from(other, "\"desc\":\"2\",\"type\":\"1\",\"nickname\":\"想当主播\",\"phone\":\"" + other + "\",\"msg\":\"便宜点\"");
        Host.await(() -> Host.texts(live).toString().contains("想当主播： 便宜点"));
        // The chat line's row opens an action dialog; "@ta" fills the input with the nickname and
        // two spaces.
        View line = row(live.findViewById(R.id.xRecyclerview), "想当主播： 便宜点");
        tap(line);
        tap(Host.dialog().getWindow().getDecorView(), "@ta");
        assertEquals("@想当主播  ", ((EditText) Host.dialog().getWindow().getDecorView().findViewById(R.id.et_live_message)).getText().toString());
        Host.dialog().dismiss();
        tap(line);
        // Muting needs the admin role granted above; success shows as a positive silence time on
        // the member.
        tap(Host.dialog().getWindow().getDecorView(), "禁言");
        awaitToast("禁言成功");
        assertTrue(TIMServer.get().memberInfo(GROUP, other).getSilenceSeconds() > 0);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
