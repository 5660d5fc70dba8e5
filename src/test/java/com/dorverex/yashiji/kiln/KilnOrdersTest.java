/*
 * Checks the user's kiln orders under Robolectric against a local backend. It covers the order
 * list reached from the My tab, its state tabs, and an order's detail, where the user pays a
 * deposit or balance, confirms receipt or cancels. Orders are either seeded, numbered
 * YS202401020001 to YS202401020004, or placed during the test by unpaidOrder through
 * KilnBackTest's steps, with Alipay answering unpaid. A WeChat payment stops at the app's
 * not-installed toast. The test then marks the order paid on the server and hands the app WeChat's
 * response itself.
 */
package com.dorverex.yashiji.kiln;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.MyBean;
import com.dorverex.yashiji.ui.activity.MyPressureRaiseActivity;
import com.dorverex.yashiji.ui.activity.PaySuccessActivity;
import com.dorverex.yashiji.ui.activity.PressureRaiseOrderDetailActivity;
import com.dorverex.yashiji.ui.activity.PressureRaiseOrderSureActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

import static com.dorverex.yashiji.kiln.KilnBackTest.awaitOrder;
import static com.dorverex.yashiji.kiln.KilnBackTest.chooseSku;
import static com.dorverex.yashiji.kiln.KilnBackTest.openDetail;
import static com.dorverex.yashiji.kiln.KilnBackTest.pickAddress;
import static com.dorverex.yashiji.kiln.KilnBackTest.shopOrder;
import static com.dorverex.yashiji.kiln.KilnBackTest.tap;
import static com.dorverex.yashiji.kiln.KilnBackTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My kiln orders, from the My tab's 我的押窑众筹 to each order's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class KilnOrdersTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    @Test
    public void myKilnOrdersTrackAndConfirmReceipt() {
        MainActivity main = Host.startSignedIn();
        // Opening the My tab first puts its menu list on screen, which menu then searches.
        main.findViewById(R.id.ll_main_my).performClick();
        Host.awaitText(main, "我的押窑众筹");
        menu(main, "我的押窑众筹");
        MyPressureRaiseActivity mine = Host.followTo(MyPressureRaiseActivity.class);
        // Waiting for the last order number makes sure the list has loaded before its texts are
        // read.
        Host.awaitText(mine, "订单编号:YS202401020003");
        List<String> seen = Host.texts(mine);
        assertTrue(seen.contains("订单编号:YS202401020001"));
        assertTrue(seen.contains("待发货"));
        assertTrue(seen.contains("已完成"));

        Host.click(mine, "订单编号:YS202401020003");
        PressureRaiseOrderDetailActivity detail = Host.followTo(PressureRaiseOrderDetailActivity.class);
        Host.awaitText(detail, "订单号：YS202401020003");
        Host.awaitText(detail, "物流单号：ZT2020202020");
        // This seeded order has shipped, with a tracking number, and is waiting for receipt.
        assertEquals("待收货", text(detail, R.id.tv_orderDetail_status));

        // The more button opens the confirmation that confirm accepts, after which the server is
        // expected to move the order to orderStatus 5.
        tap(detail.findViewById(R.id.tv_orderdetail_more));
        confirm();
        Host.await(() -> shopOrder(backend, "YS202401020003").get("orderStatus").getAsInt() == 5);
        Host.awaitText(detail, "已完成");
    }

    /** Each tab asks the server for its own list: in progress, to receive, done. */
    @Test
    public void tabsListOrdersByState() {
        MainActivity main = Host.startSignedIn();
        ActivityUtils.startMyPressureRaiseActivity(main);
        MyPressureRaiseActivity mine = Host.followTo(MyPressureRaiseActivity.class);
        // Each tab is chosen in turn and must show exactly these order numbers, in this order.
        assertEquals(Arrays.asList("订单编号:YS202401020001", "订单编号:YS202401020002"), tab(mine, 1));
        assertEquals(Arrays.asList("订单编号:YS202401020003"), tab(mine, 2));
        assertEquals(Arrays.asList("订单编号:YS202401020004"), tab(mine, 3));
    }

    /** The balance is due only once the project runs; then PayDialog and WeChat settle it. */
    @Test
    public void balancePaidOnceTheProjectRuns() throws Exception {
        MainActivity main = Host.startSignedIn();
        // Before the project opens, the seeded advance order shows 已预付, names the balance as due
        // later and hides the pay button.
        PressureRaiseOrderDetailActivity waiting = openOrder(main, "YS202401020001");
        Host.awaitText(waiting, "已预付");
        assertTrue(text(waiting, R.id.tv_orderdetail_cancle).endsWith("点后支付尾款"));
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_orderdetail_pay).getVisibility());

        KilnBackTest.openProject(backend, 2002);
        // The order is opened again after the project's times change, so the detail reloads its
        // state.
        PressureRaiseOrderDetailActivity detail = openOrder(main, "YS202401020001");
        Host.await(() -> "支付尾款".equals(text(detail, R.id.tv_orderdetail_pay)));
        // The total shown is the balance, 849.00, which the WeChat response below reports as
        // payPrice.
        assertEquals("￥849.00", text(detail, R.id.tv_orderDetail_goodsTotal));
        payByWechat(detail);
        // The server is marked paid before the app receives WeChat's response.
        backend.markPaid("YS2024010200012");
        // payType 6 is sent for this balance, while the deposit and full payments in these tests
        // send 5.
        KilnBackTest.wechatPaid(new JSONObject().put("payPrice", 849.0).put("productId", 2002).put("payType", "6").put("orderNum", "YS202401020001"));
        // After payment the detail turns to 待发货 and the server's orderStatus to 3.
        Host.await(() -> "待发货".equals(text(detail, R.id.tv_orderDetail_status)));
        assertEquals(3, shopOrder(backend, "YS202401020001").get("orderStatus").getAsInt());
    }

    /** An advance order whose deposit is still due: 付款 pays the deposit, and the pay-success page follows. */
    @Test
    public void depositPaidFromTheOrder() throws Exception {
        MainActivity main = Host.startSignedIn();
        // Project 2002 is in preview, so this new order is an advance with orderUnpay 1.
        String orderNum = unpaidOrder(main, 2002, "窑变大盘", 1);
        PressureRaiseOrderDetailActivity detail = openOrder(main, orderNum);
        Host.awaitText(detail, "待支付预付款");
        assertEquals("付款", text(detail, R.id.tv_orderdetail_pay));
        payByWechat(detail);
        backend.markPaid(orderNum);
        KilnBackTest.wechatPaid(new JSONObject().put("payPrice", 100.0).put("productId", 2002).put("payType", "5").put("orderNum", orderNum));
        PaySuccessActivity success = Host.followTo(PaySuccessActivity.class);
        Host.awaitText(success, "实付 ￥100.00");
        // Paying the deposit moves orderUnpay from 1 to 2 on the server.
        assertEquals(2, shopOrder(backend, orderNum).get("orderUnpay").getAsInt());
    }

    @Test
    public void unpaidOrderCancelled() {
        MainActivity main = Host.startSignedIn();
        // A full-price order on the running project, with orderUnpay 3, left unpaid.
        String orderNum = unpaidOrder(main, 2001, "首窑茶具一套", 3);
        PressureRaiseOrderDetailActivity detail = openOrder(main, orderNum);
        Host.awaitText(detail, "待付款");
        tap(detail.findViewById(R.id.tv_orderdetail_cancle));
        View sheet = Host.dialog().getWindow().getDecorView();
        // The first reason is chosen and committed; the server is then expected at orderStatus 1
        // and the page at 已关闭.
        tap(sheet.findViewById(R.id.ll_cancleOrder_reason1));
        tap(sheet.findViewById(R.id.tv_cancleorder_commit));
        Host.await(() -> shopOrder(backend, orderNum).get("orderStatus").getAsInt() == 1);
        Host.awaitText(detail, "更多押窑众筹");
        assertEquals("已关闭", text(detail, R.id.tv_orderDetail_status));
    }

    // ---------------------------------------------------------------------------------------------

    private static void menu(Activity main, String title) {
        ListView list = main.findViewById(R.id.lv_my_list);
        // Scans the adapter's items by title and clicks the first match through performItemClick;
        // no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MyBean) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, i);
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The order numbers the tab at this position shows once it is chosen. */
    private static List<String> tab(MyPressureRaiseActivity mine, int position) {
        ViewPager pages = mine.findViewById(R.id.vp_home);
        // Choosing the tab has the pager set up its page. The wait covers both the page's view
        // appearing and its first order row, and the idle lets the rest of the list arrive before
        // it is read.
        pages.setCurrentItem(position);
        Fragment page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(position);
        Host.await(() -> page.getView() != null && orderNums(page.getView()).size() > 0);
        Host.idle(500);
        return orderNums(page.getView());
    }

    private static List<String> orderNums(View root) {
        // Keeps only texts that start with 订单编号:, in screen order.
        return Host.texts(root).stream().filter(t -> t.startsWith("订单编号:")).collect(Collectors.toList());
    }

    private static PressureRaiseOrderDetailActivity openOrder(Activity from, String orderNum) {
        ActivityUtils.startPressureRaiseOrderDetailActivity(from, orderNum);
        PressureRaiseOrderDetailActivity detail = Host.followTo(PressureRaiseOrderDetailActivity.class);
        // The order number on the page is the sign that its detail has loaded.
        Host.awaitText(detail, "订单号：" + orderNum);
        return detail;
    }

    /** Taps the pay button, picks WeChat in PayDialog and pays; WeChat is not installed here. */
    private static void payByWechat(Activity detail) {
        tap(detail.findViewById(R.id.tv_orderdetail_pay));
        View pay = Host.dialog().getWindow().getDecorView();
        tap(pay.findViewById(R.id.ll_paysuccess_wx));
        tap(pay.findViewById(R.id.tv_paysuccess_pay));
        // The toast ends the app's part of the payment; callers then mark the order paid and feed
        // WeChat's response through KilnBackTest.wechatPaid.
        Host.await(() -> "您未安装微信，请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses 确定 in the confirmation dialog showing now. */
    private static void confirm() {
        Dialog d = Host.dialog();
        // Uses whichever dialog Host.dialog returns now, so it must be called right after the tap
        // that opens the confirmation.
        Host.click(d.getWindow().getDecorView(), "确定");
    }

    /** An order placed from the project's page and left unpaid (Alipay answers unpaid here). */
    private String unpaidOrder(MainActivity main, long productId, String sku, int orderUnpay) {
        PressureRaiseOrderSureActivity sure = chooseSku(openDetail(main, productId), sku);
        // Waiting for the SKU's name confirms that the confirm screen has loaded before the
        // address is picked.
        Host.awaitText(sure, sku);
        pickAddress(sure);
        tap(sure.findViewById(R.id.ll_orderSure_alipay));
        tap(sure.findViewById(R.id.tv_orderdetail_pay));
        JsonObject o = awaitOrder(backend, productId, orderUnpay);
        // The confirm screen is expected to finish after the unpaid answer; waiting for it keeps
        // the next step from running while it closes.
        Host.await(sure::isFinishing);
        return o.get("orderNum").getAsString();
    }
}
