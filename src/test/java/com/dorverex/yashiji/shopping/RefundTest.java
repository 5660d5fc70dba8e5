/*
 * Covers refunds and after-sales. It asks for a refund on an order waiting to ship, then follows,
 * changes and withdraws it in RefundDetailActivity. It also asks for a refund with an amount on a
 * shipped order and ends an agreed return by confirming receipt. Each test gets its own backend
 * and reads stored order fields through number. Lists are reached through MyOrderActivity's pager:
 * the tab fragment is taken from the adapter and waited on until it has loaded the order under
 * test.
 */
package com.dorverex.yashiji.shopping;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.AfterSaleActivity;
import com.dorverex.yashiji.ui.activity.MyOrderActivity;
import com.dorverex.yashiji.ui.activity.RefundDetailActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A refund asked for a paid order, followed in its detail and withdrawn; the after-sale list. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    @Test
    public void refundRequestedFollowedAndWithdrawn() {
        // Kept local, because each test here gets its own backend and passes it to the helpers.
        BackendServer backend = Host.backend();
        MainActivity main = Host.startSignedIn();
        Host.click(main, "我的");
        // ll_my_daifahuo opens MyOrderActivity, and the wait confirms that the pager landed on tab
        // 2.
        main.findViewById(R.id.ll_my_daifahuo).performClick();
        MyOrderActivity orders = Host.followTo(MyOrderActivity.class);
        ViewPager pager = orders.findViewById(R.id.vp_home);
        Host.await(() -> pager.getCurrentItem() == 2);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // Waits for both the fragment's view and the row of order 0002, because the list fills
        // after the view exists.
        Host.await(() -> tab.getView() != null && Host.texts(tab.getView()).contains("订单编号：YS202401010002"));
        View toShip = tab.getView();

        Host.click(toShip, "退款");
        Dialog reasons = Host.dialog();
        // Reason2 is chosen; the refund detail later shows it as 商家无法按时发货.
        reasons.getWindow().getDecorView().findViewById(R.id.ll_cancleOrder_reason2).performClick();
        Host.pause();
        reasons.getWindow().getDecorView().findViewById(R.id.tv_cancleorder_commit).performClick();
        // refundStatus 1 is an open refund, and the row's status then reads 待发货（退款中）.
        Host.await(() -> refundStatus(backend, "YS202401010002") == 1);
        Host.await(() -> Host.texts(toShip).contains("待发货（退款中）"));

        Host.pause();
        Host.click(toShip, "退款详情");
        RefundDetailActivity refund = Host.followTo(RefundDetailActivity.class);
        Host.awaitText(refund, "退款中，请等待客服处理");
        assertTrue(Host.texts(refund).contains("商家无法按时发货"));

        // 修改申请: another reason
        Host.click(refund, "修改申请");
        View edit = Host.dialog().getWindow().getDecorView();
        // ll_cancleOrder_reason picks another reason, which is stored as refundChoice 1 and shown
        // as 不喜欢，不想买了 when the detail opens again.
        edit.findViewById(R.id.ll_cancleOrder_reason).performClick();
        Host.pause();
        edit.findViewById(R.id.tv_cancleorder_commit).performClick();
        // Committing the change finishes the detail screen.
        Host.await(refund::isFinishing);
        assertEquals(1, number(backend, "YS202401010002", "refundChoice"));

        // 取消申请: the refund is withdrawn
        Host.pause();
        Host.click(toShip, "退款详情");
        refund = Host.followTo(RefundDetailActivity.class);
        Host.awaitText(refund, "不喜欢，不想买了");
        Host.click(refund, "取消申请");
        // Confirming the withdrawal with 是 returns refundStatus to 0.
        Host.click(Host.dialog().getWindow().getDecorView(), "是");
        Host.await(() -> refundStatus(backend, "YS202401010002") == 0);

        // the after-sale list holds the orders with a refund or after-sale
        Host.click(main, "我的");
        main.findViewById(R.id.ll_my_shouhou).performClick();
        AfterSaleActivity afterSale = Host.followTo(AfterSaleActivity.class);
        // The after-sale list shows orders 0007 and 0006 but not 0002, whose refund was just
        // withdrawn.
        Host.awaitText(afterSale, "订单编号：YS202401010007");
        assertTrue(Host.texts(afterSale).contains("订单编号：YS202401010006"));
        assertTrue(!Host.texts(afterSale).contains("订单编号：YS202401010002"));
    }

    /** A refund asked for a shipped order names its amount (required for that reason) and remark. */
    @Test
    public void refundOfShippedOrderWithAmount() {
        BackendServer backend = Host.backend();
        MainActivity main = Host.startSignedIn();
        Host.click(main, "我的");
        main.findViewById(R.id.ll_my_daishouhuo).performClick();
        MyOrderActivity orders = Host.followTo(MyOrderActivity.class);
        ViewPager pager = orders.findViewById(R.id.vp_home);
        // Tab 3 of the pager is the 待收货 page that ll_my_daishouhuo opens.
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        Host.await(() -> tab.getView() != null && Host.texts(tab.getView()).contains("申请退款"));
        Host.click(tab.getView(), "申请退款");
        View form = Host.dialog().getWindow().getDecorView();
        // ll_order_aftersale picks the reason that needs an amount, so committing without one
        // stops at the 请输入退款金额 toast.
        form.findViewById(R.id.ll_order_aftersale).performClick();
        Host.pause();
        form.findViewById(R.id.tv_cancleorder_commit).performClick();
        Host.idle(100);
        assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_order_refund)).setText("1000");
        ((EditText) form.findViewById(R.id.et_refundChoice_remark)).setText("壶盖有磕碰");
        Host.pause();
        // The second commit, with amount 1000 and a remark filled in, opens the refund for order
        // 0003.
        form.findViewById(R.id.tv_cancleorder_commit).performClick();
        Host.await(() -> refundStatus(backend, "YS202401010003") == 1);
        // Two rows now show 待收货（退款中）: order 0003 and order 0007, which was already in that state.
        Host.await(() -> Collections.frequency(Host.texts(tab.getView()), "待收货（退款中）") == 2);   // 007 was already
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("orders")) {
                if ("YS202401010003".equals(e.getAsJsonObject().get("orderNum").getAsString())) {
                    // The typed 1000 is stored as the number refundAmount and compared as 1000.0
                    // within 0.001.
                    assertEquals(1000.0, e.getAsJsonObject().get("refundAmount").getAsDouble(), 0.001);
                }
            }
        });
        Host.pause();
        RecyclerView rows = tab.getView().findViewById(R.id.xRecyclerview);
        // Walks the rows the RecyclerView currently holds as children to find order 0003's row,
        // then clicks that row's 退款详情.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Host.texts(rows.getChildAt(i)).contains("订单编号：YS202401010003")) Host.click(rows.getChildAt(i), "退款详情");
        }
        // The remark typed above is shown as the refund reason.
        Host.awaitText(Host.followTo(RefundDetailActivity.class), "退款原因：壶盖有磕碰");
    }

    /** An agreed return's detail ends the after-sale by confirming receipt from its left button. */
    @Test
    public void agreedReturnReceivedFromRefundDetail() {
        BackendServer backend = Host.backend();
        MainActivity main = Host.startSignedIn();
        // Opens the after-sale detail of order 0007 directly, titled 售后详情.
        ActivityUtils.startRefundDetailActivity(main, "售后详情", "YS202401010007", 9007);
        RefundDetailActivity refund = Host.followTo(RefundDetailActivity.class);
        Host.awaitText(refund, "客服同意了您的退货退款申请");
        // An agreed return's detail offers 确认收货, and answering 是 sets orderStatus 3.
        Host.click(refund, "确认收货");
        Host.click(Host.dialog().getWindow().getDecorView(), "是");
        Host.await(() -> number(backend, "YS202401010007", "orderStatus") == 3);
    }

    private static int refundStatus(BackendServer backend, String orderNum) {
        return number(backend, orderNum, "refundStatus");
    }

    private static int number(BackendServer backend, String orderNum, String key) {
        // Starts at -1, which is returned when no order has the number.
        AtomicInteger out = new AtomicInteger(-1);
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("orders")) {
                if (orderNum.equals(e.getAsJsonObject().get("orderNum").getAsString())) {
                    // The field is read with getAsInt, so it must hold an integer; if several
                    // orders match, the last one wins.
                    out.set(e.getAsJsonObject().get(key).getAsInt());
                }
            }
        });
        return out.get();
    }
}
