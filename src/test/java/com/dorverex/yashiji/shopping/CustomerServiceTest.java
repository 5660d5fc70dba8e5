/*
 * Checks that the customer-service entry on the My tab and the one on an order's detail screen
 * both open a chat with the same staff account, read from the chat intent's data extra. One
 * signed-in session walks both paths in turn, and the main activity serves as the launcher for the
 * order detail.
 */
package com.dorverex.yashiji.shopping;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.chat.ChatActivity;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.ui.activity.OrderDetailActivity;
import com.dorverex.yashiji.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Platform customer service from the My tab and from an order. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void contactServiceOpensChatWithStaff() {
        // Called before sign-in; its return value is unused because this test checks only intents
        // and screen text.
        Host.backend();
        MainActivity main = Host.startSignedIn();
        Host.click(main, "我的");
        GoodsOrderTest.clickMyRow(main, "联系客服");
        // Waits until an activity start is queued, so that followTo finds the chat start.
        Host.await(() -> org.robolectric.Shadows.shadowOf(Host.app()).peekNextStartedActivity() != null);
        ChatActivity chat = Host.followTo(ChatActivity.class);
        assertEquals("13800000003", chat.getIntent().getStringExtra(Constants.INTENT_DATA));
        // The title extra holds whatever name the app passed; the screen only has to show it.
        Host.awaitText(chat, chat.getIntent().getStringExtra("title"));

        // an order's 联系客服 reaches the same person
        ActivityUtils.startOrderDetailActivity(main, null, "YS202401010002");
        OrderDetailActivity detail = Host.followTo(OrderDetailActivity.class);
        Host.awaitText(detail, "订单号：YS202401010002");
        // This click should queue a second chat start, which is checked the same way as the first.
        detail.findViewById(R.id.ll_orderdetail_coustomService).performClick();
        Host.await(() -> org.robolectric.Shadows.shadowOf(Host.app()).peekNextStartedActivity() != null);
        ChatActivity again = Host.followTo(ChatActivity.class);
        assertEquals("13800000003", again.getIntent().getStringExtra(Constants.INTENT_DATA));
        // On this path the title is only required to be non-empty.
        assertTrue(again.getIntent().getStringExtra("title").length() > 0);
    }
}
