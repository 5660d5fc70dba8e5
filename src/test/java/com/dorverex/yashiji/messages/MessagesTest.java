package com.dorverex.yashiji.messages;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.chat.ChatActivity;
import com.dorverex.yashiji.ui.activity.OrderDetailActivity;
import com.dorverex.yashiji.ui.activity.OrderMessageActivity;
import com.dorverex.yashiji.ui.activity.PlatformCustomerServiceActivity;
import com.dorverex.yashiji.ui.activity.PressureRaiseOrderDetailActivity;
import com.dorverex.yashiji.ui.activity.SystemNotificationActivity;
import com.dorverex.yashiji.util.SharedUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMServer;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Message tab and its dots, order messages, system notifications, IM conversations and
 * chat, for the seed's user 1001 (IM id 13800000001). The IM replacement plays the people who
 * write to the user: 13800000003 is the platform's customer service, 13800000002 an anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static final String ME = "13800000001";
    private static final String STAFF = "13800000003";
    private static final String ANCHOR = "13800000002";

    @Before
    public void setUp() {
        Host.backend();
        TIMServer.get().reset();
        TIMServer.get().updateProfile(STAFF, "雅市客服", "");
        TIMServer.get().updateProfile(ANCHOR, "窑火主播", "");
    }

    /** The tab shows a dot for each kind of unread message, and each row opens its screen. */
    @Test
    public void messageTabRowsOpenTheirScreens() {
        say(STAFF, ME, "您好，有什么可以帮您？");
        MainActivity main = Host.startSignedIn();
        Host.click(main, "消息");
        Host.await(() -> shown(main, R.id.iv_message_order_spot) && shown(main, R.id.iv_message_system_spot)
                && shown(main, R.id.iv_message_listservice_spot));
        assertFalse(shown(main, R.id.iv_message_customer_service_spot));

        assertTrue(open(main, "订单消息") instanceof OrderMessageActivity);
        assertTrue(open(main, "系统通知") instanceof SystemNotificationActivity);
        assertTrue(open(main, "直播客服") instanceof PlatformCustomerServiceActivity);
        Host.pause();
        Host.click(main, "平台客服");
        Host.await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Activity chat = Host.follow();
        assertTrue(chat instanceof ChatActivity);
        Host.awaitText(chat, "您好，有什么可以帮您？");
        assertTrue(Host.texts(chat).contains("雅市客服"));
    }

    /** Order messages list; a row opens the order detail, a kiln order's row the kiln detail. */
    @Test
    public void orderMessagesOpenTheOrder() {
        MainActivity main = Host.startSignedIn();
        Host.click(main, "消息");
        Activity list = open(main, "订单消息");
        Host.awaitText(list, "订单已发货");
        assertTrue(Host.texts(list).contains("物流公司： 顺丰速运"));
        Host.click(list, "订单已发货");
        Activity detail = Host.follow();
        assertTrue(detail instanceof OrderDetailActivity);
        Host.awaitText(detail, "订单号：YS202401010003");
        assertTrue(Host.texts(detail).contains("待收货"));
        Host.pause();
        RecyclerView rows = list.findViewById(R.id.xRecyclerview);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Host.awaitText(list, "预付款支付成功");
        Host.click(list, "预付款支付成功");
        Activity kiln = Host.follow();
        assertTrue(kiln instanceof PressureRaiseOrderDetailActivity);
        Host.awaitText(kiln, "订单号：YS202401020001");
        assertTrue(Host.texts(kiln).contains("已预付"));
    }

    /** 23 order messages page in 10 at a time to the last; a page past the end keeps the rows. */
    @Test
    public void orderMessagesPageToTheEnd() {
        Host.backend().edit(db -> {
            JsonArray messages = db.getAsJsonArray("messages");
            JsonObject shipped = messages.get(3).getAsJsonObject();   // 11004, 订单已发货
            for (int i = 1; i <= 20; i++) {
                JsonObject m = shipped.deepCopy();
                m.addProperty("time", System.currentTimeMillis() - (1000 + i) * 60000L);
                m.addProperty("messageTitle", "旧消息" + i);
                messages.add(m);
            }
        });
        MainActivity main = Host.startSignedIn();
        Host.click(main, "消息");
        Activity list = open(main, "订单消息");
        Host.awaitText(list, "订单已发货");
        RecyclerView rows = list.findViewById(R.id.xRecyclerview);
        for (int i = 0; i < 4; i++) {   // pages 2, 3, then the empty page 4
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            Host.idle(1500);
        }
        assertTrue(Host.texts(list).contains("旧消息20"));
        assertFalse(Host.texts(list).contains("暂无订单消息"));
    }

    /** The system notifications, text and picture ones. */
    @Test
    public void systemNotificationsAreListed() {
        MainActivity main = Host.startSignedIn();
        Host.click(main, "消息");
        Activity list = open(main, "系统通知");
        Host.awaitText(list, "本周五晚八点窑火直播间专场，敬请关注。");
        assertTrue(Host.texts(list).contains("押窑众筹上新"));
    }

    /** The conversation list, a chat with a line sent, and the row's count cleared on return. */
    @Test
    public void conversationAndChat() {
        say(STAFF, ME, "您好");
        say(STAFF, ME, "订单已为您加急");
        say(ANCHOR, ME, "今晚八点开播");
        MainActivity main = Host.startSignedIn();
        Host.click(main, "消息");
        Activity list = open(main, "直播客服");
        Host.awaitText(list, "雅市客服");
        Host.awaitText(list, "窑火主播");
        assertTrue(Host.texts(list).containsAll(Arrays.asList("订单已为您加急", "2", "今晚八点开播", "1")));

        Host.click(list, "雅市客服");
        Activity chat = Host.follow();
        Host.awaitText(chat, "订单已为您加急");
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("请问什么时候发货？");
        Host.click(chat, "发送");
        Host.awaitText(chat, "请问什么时候发货？");
        List<TIMMessage> staffSide = TIMServer.get().history(STAFF, TIMConversationType.C2C, ME);
        assertEquals("请问什么时候发货？", text(staffSide.get(staffSide.size() - 1)));

        chat.finish();
        shadowOf(list).receiveResult(chat.getIntent(), shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        Host.idle(300);
        assertFalse(Host.texts(list).contains("2"));
        assertEquals(0, TIMServer.get().unread(ME, TIMManager.getInstance().getConversation(TIMConversationType.C2C, STAFF)));
    }

    /**
     * The dots: IM messages raise the 直播客服 dot, and the 平台客服 dot too when they come from
     * the service phone the app has cached; reading the order messages clears that dot when the
     * main screen is shown again, while the unread system notices keep theirs.
     */
    @Test
    public void dotsFollowTheUnreadCounts() {
        SharedUtils.setCustomerPhone(STAFF);
        MainActivity main = Host.startSignedIn();
        Host.click(main, "消息");
        Host.await(() -> shown(main, R.id.iv_message_order_spot));
        assertFalse(shown(main, R.id.iv_message_listservice_spot));

        say(ANCHOR, ME, "今晚八点开播");
        Host.await(() -> shown(main, R.id.iv_message_listservice_spot));
        assertFalse(shown(main, R.id.iv_message_customer_service_spot));
        say(STAFF, ME, "您好");
        Host.await(() -> shown(main, R.id.iv_message_customer_service_spot));

        Activity orders = open(main, "订单消息");
        Host.awaitText(orders, "订单已发货");
        // back on the main screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Host.await(() -> !shown(main, R.id.iv_message_order_spot));
        assertTrue(shown(main, R.id.iv_message_system_spot));
    }

    private static Activity open(Activity from, String row) {
        Host.pause();
        Host.click(from, row);
        return Host.follow();
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** other sends the user a text, as the IM service would deliver it. */
    private static void say(String from, String to, String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        assertEquals(TIMServer.OK, TIMServer.get().sendAs(from, TIMConversationType.C2C, to, m));
    }

    private static String text(TIMMessage m) {
        return ((TIMTextElem) m.getElement(0)).getText();
    }
}
