/*
 * Covers the order lists. The main screen's 订单 tab and MyOrderActivity both show orders of one
 * state per tab of a pager. Tests reach the rows through page, which finds the pager, switches to
 * a tab and returns that tab's fragment view. Stored state is read back through order and status.
 * Payment completes by marking the order paid on the backend before a WeChat result is handed to
 * WXPayEntryActivity.
 */
package com.dorverex.yashiji.shopping;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.MyOrderActivity;
import com.dorverex.yashiji.ui.fragment.MainOrderFragment;
import com.dorverex.yashiji.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order lists, paying an unpaid order, cancel, delete and confirm receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Set fresh in setUp before each test; read through edit() by the order helper.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /** The 订单 tab's 待付款 list, paid through PayDialog; the list reloads on the pay event. */
    @Test
    public void unpaidOrderPaidFromOrderTab() throws Exception {
        MainActivity main = Host.startSignedIn();
        Host.click(main, "订单");
        Host.click(main, "待付款");
        // On the 订单 tab's pager, index 1 is 待付款; index 0 is all orders and index 4 is 已完成, as used
        // below.
        View unpaid = page(main, 1);
        Host.await(() -> Host.texts(unpaid).contains("订单编号：YS202401010001"));
        Host.click(unpaid, "付款");
        Dialog pay = Host.dialog();
        // Choosing WeChat and paying ends at the not-installed toast in this test setup, so the
        // result is supplied by hand below.
        pay.getWindow().getDecorView().findViewById(R.id.ll_paysuccess_wx).performClick();
        Host.pause();
        pay.getWindow().getDecorView().findViewById(R.id.tv_paysuccess_pay).performClick();
        Host.await(() -> "您未安装微信，请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // the provider reports it paid and WeChat hands the result back
        backend.markPaid("YS202401010001");
        WXPayEntryActivity wx = Host.launch(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.extData = new JSONObject().put("goodsName", "青花缠枝莲茶杯").put("payPrice", 88.0)
                .put("payType", "2").put("orderNum", "YS202401010001").toString();
        wx.onResp(resp);
        // After the reload, the 待付款 list is empty and shows 暂无相关订单.
        Host.await(() -> Host.texts(unpaid).contains("暂无相关订单"));
        // Status 1 is the paid state.
        assertEquals(1, status("YS202401010001"));
    }

    /** Rule: each tab asks for its own state; 已完成 is state 3 on both order screens. */
    @Test
    public void tabsListTheirStates() {
        MainActivity main = Host.startSignedIn();
        Host.click(main, "订单");
        Host.click(main, "已完成");
        View done = page(main, 4);
        Host.await(() -> Host.texts(done).contains("订单编号：YS202401010004"));
        assertTrue(Host.texts(done).contains("已完成"));
        // The 已完成 page lists only state 3, so a closed order must not appear there.
        assertFalse(Host.texts(done).contains("已关闭"));

        Host.click(main, "我的");
        main.findViewById(R.id.ll_my_daishouhuo).performClick();
        MyOrderActivity orders = Host.followTo(MyOrderActivity.class);
        // On MyOrderActivity's pager, index 3 is the 待收货 page that ll_my_daishouhuo opens.
        View toReceive = page(orders, 3);
        Host.await(() -> Host.texts(toReceive).contains("订单编号：YS202401010003"));
        List<String> texts = Host.texts(toReceive);
        // One row is a shipped order with confirm and refund buttons, and another is shipped with
        // a refund in progress and a return-number button; the unpaid order must be absent.
        assertTrue(texts.contains("待收货") && texts.contains("确认收货") && texts.contains("申请退款"));
        assertTrue(texts.contains("待收货（退款中）") && texts.contains("退货物流单"));
        assertFalse(texts.contains("订单编号：YS202401010001"));
    }

    /** Cancel an unpaid order with a reason, confirm receipt, delete a finished order. */
    @Test
    public void cancelConfirmAndDelete() {
        MainActivity main = Host.startSignedIn();
        Host.click(main, "订单");
        View all = page(main, 0);
        Host.await(() -> Host.texts(all).contains("订单编号：YS202401010001"));

        // Cancelling needs a reason: reason1 is picked before commit, and the order moves to
        // status 4.
        Host.click(all, "取消订单");
        Dialog reasons = Host.dialog();
        reasons.getWindow().getDecorView().findViewById(R.id.ll_cancleOrder_reason1).performClick();
        Host.pause();
        reasons.getWindow().getDecorView().findViewById(R.id.tv_cancleorder_commit).performClick();
        Host.await(() -> status("YS202401010001") == 4);
        // The list reloads, and no row shows 待付款 any more.
        Host.await(() -> !Host.texts(all).contains("待付款"));

        Host.click(all, "确认收货");
        Host.pause();
        Host.click(Host.dialog().getWindow().getDecorView(), "确定");
        // Once confirmed, the shipped order's stored state becomes 3.
        Host.await(() -> status("YS202401010003") == 3);

        Host.pause();
        Host.click(all, "删除订单");
        Host.pause();
        Host.click(Host.dialog().getWindow().getDecorView(), "确定");
        // Deleting the cancelled order marks it with a deleted field in the store instead of
        // removing it, and drops it from the list.
        Host.await(() -> order("YS202401010001").has("deleted"));
        Host.await(() -> !Host.texts(all).contains("订单编号：YS202401010001"));
        // The stored order still holds the cancel reason picked earlier.
        assertTrue(order("YS202401010001").get("cancelChoice").getAsString().length() > 0);
    }

    /** The order list on the given tab (the 订单 tab's own pager when on MainActivity). */
    private static View page(android.app.Activity activity, int index) {
        View root = activity.getWindow().getDecorView();
        // On MainActivity the pager is looked up under MainOrderFragment's view; on any other
        // activity it is looked up under the activity's window.
        if (activity instanceof MainActivity) {
            for (Fragment f : ((MainActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof MainOrderFragment) root = f.getView();
            }
        }
        ViewPager pager = root.findViewById(R.id.vp_home);
        if (pager.getCurrentItem() != index) {
            // Switches without a smooth scroll and idles, so that the target page's fragment gets
            // created.
            pager.setCurrentItem(index, false);
            Host.idle(300);
        }
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // Waits until the fragment from the adapter for that index has a view, then returns that
        // view.
        Host.await(() -> f.getView() != null);
        return f.getView();
    }

    /**
     * Returns a deep copy of the stored order with this number, or null if there is none.
     */
    private JsonObject order(String orderNum) {
        AtomicReference<JsonObject> out = new AtomicReference<>();
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("orders")) {
                if (orderNum.equals(e.getAsJsonObject().get("orderNum").getAsString())) {
                    out.set(e.getAsJsonObject().deepCopy());
                }
            }
        });
        return out.get();
    }

    private int status(String orderNum) {
        // Throws if no order has the number, because order then returns null.
        return order(orderNum).get("orderStatus").getAsInt();
    }
}
