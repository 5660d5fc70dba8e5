/*
 * Exercises the order detail screen and the screens reached from it: the logistics trace, the
 * invoice form, the pay-success page, the unpaid countdown, an after-sale return number with
 * confirm receipt, and recreation. Each test signs in and opens a screen either by clicking
 * through or by calling ActivityUtils directly with a known order number. It then checks what the
 * screen shows and what the test backend stored. When a case needs it, server state is changed
 * before the screen loads, and it is read back through the private order helper.
 */
package com.dorverex.yashiji.shopping;

import android.view.View;
import android.widget.EditText;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.GoodsDetailActivity;
import com.dorverex.yashiji.ui.activity.InvoiceActivity;
import com.dorverex.yashiji.ui.activity.LogisticsInfoActivity;
import com.dorverex.yashiji.ui.activity.MyAddressActivity;
import com.dorverex.yashiji.ui.activity.MyOrderActivity;
import com.dorverex.yashiji.ui.activity.OrderDetailActivity;
import com.dorverex.yashiji.ui.activity.PaySuccessActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order detail with logistics, the invoice screen, the pay-success page. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * Assigned in setUp before each test; used to edit shipment data and to read stored orders.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /** A shipped order's detail shows the parcel's latest state; the trace opens in full. */
    @Test
    public void detailShowsLogistics() {
        MainActivity main = Host.startSignedIn();
        // a courier's line naming two phone numbers shows in full
        String twoPhones = "【景德镇市】派件中，快递员电话13812345678，网点电话15987654321";
        // Added before any order screen opens, so the trace fetched later includes the extra step.
        backend.edit(db -> {
            // The first shipment's data array holds the trace steps; the second step is copied so
            // that the new step has the same fields.
            JsonArray steps = db.getAsJsonArray("shipments").get(0).getAsJsonObject().getAsJsonArray("data");
            // deepCopy leaves the existing step unchanged when the context is replaced; the copy
            // is then appended as the last step.
            JsonObject step = steps.get(1).getAsJsonObject().deepCopy();
            step.addProperty("context", twoPhones);
            steps.add(step);
        });
        Host.click(main, "我的");
        main.findViewById(R.id.ll_my_daishouhuo).performClick();
        MyOrderActivity orders = Host.followTo(MyOrderActivity.class);
        Host.awaitText(orders, "订单编号：YS202401010003");
        Host.click(orders, "订单编号：YS202401010003");
        OrderDetailActivity detail = Host.followTo(OrderDetailActivity.class);
        // The detail shows the parcel's latest state before the trace is opened.
        Host.awaitText(detail, "正在运输中");
        assertTrue(Host.texts(detail).contains("物流单号：SF1234567890"));
        // The detail also shows the order's invoice line, with the type followed by detail and
        // payer in parentheses.
        assertTrue(Host.texts(detail).contains("普票(商品明细-个人)"));

        detail.findViewById(R.id.ll_orderdetail_logistics).performClick();
        Host.idle(100);
        LogisticsInfoActivity trace = Host.followTo(LogisticsInfoActivity.class);
        // Both fixed steps and the added two-phone step must appear, and the added text is
        // compared whole.
        Host.awaitText(trace, "【景德镇市】顺丰速运 已收取快件");
        assertTrue(Host.texts(trace).contains("【景德镇市】快件已到达 景德镇转运中心"));
        assertTrue(Host.texts(trace).contains(twoPhones));

        // Read-only: the order's invoice opens with no confirm button
        Host.pause();
        detail.findViewById(R.id.ll_orderDetail_invoice).performClick();
        Host.idle(100);
        InvoiceActivity invoice = Host.followTo(InvoiceActivity.class);
        // Opened from an existing order, the invoice screen keeps its confirm button INVISIBLE.
        assertEquals(View.INVISIBLE, invoice.findViewById(R.id.tv_invoice_sure).getVisibility());
    }

    /** A company invoice chosen for an order, its taxpayer number required, reaches the server. */
    @Test
    public void companyInvoiceGoesWithTheOrder() {
        MainActivity main = Host.startSignedIn();
        ActivityUtils.startGoodsDetailActivity(main, "G1005", false, "", "", "", 2);
        GoodsDetailActivity goods = Host.followTo(GoodsDetailActivity.class);
        Host.awaitText(goods, "影青刻花公道杯");
        Host.click(goods, "下单");
        View cart = Host.dialog().getWindow().getDecorView();
        cart.findViewById(R.id.ll_shopCart_address).performClick();
        Host.idle(100);
        MyAddressActivity addresses = Host.followTo(MyAddressActivity.class);
        Host.awaitText(addresses, "13800000001");
        Host.click(addresses, "13800000001");
        // Hands the address result back to the goods screen by hand, because Robolectric delivers
        // no activity results; the cart dialog lives on that screen.
        shadowOf(goods).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        Host.pause();
        cart.findViewById(R.id.ll_shopCart_invoice).performClick();
        Host.idle(100);
        InvoiceActivity invoice = Host.followTo(InvoiceActivity.class);
        // Choosing the company type makes the taxpayer number required, so the first confirm, with
        // only the name set, stops at the toast asking for it.
        invoice.findViewById(R.id.tv_invoice_company).performClick();
        ((EditText) invoice.findViewById(R.id.et_invoice_NameOfUfnit)).setText("景德镇青瓷有限公司");
        Host.pause();
        invoice.findViewById(R.id.tv_invoice_sure).performClick();
        Host.idle(100);
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
        ((EditText) invoice.findViewById(R.id.et_invoice_taxpayer)).setText("91360200MA35XXXX1Q");
        Host.pause();
        invoice.findViewById(R.id.tv_invoice_sure).performClick();
        Host.idle(100);
        // After the invoice result reaches the goods screen, the cart shows 普票 with the company
        // name in parentheses.
        shadowOf(goods).receiveResult(invoice.getIntent(), shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertTrue(Host.texts(cart).contains("普票(商品明细-景德镇青瓷有限公司)"));

        // paid by Alipay, which answers unpaid here
        Host.pause();
        // Payment goes by Alipay here, and the order is written to the store with its invoice
        // fields.
        cart.findViewById(R.id.tv_shopCart_immediatePayment).performClick();
        AtomicReference<JsonObject> order = new AtomicReference<>();
        // Takes a deep copy of the G1005 order when it first appears; the later orderStatus check
        // reads this copy.
        Host.await(() -> {
            backend.edit(db -> {
                for (JsonElement e : db.getAsJsonArray("orders")) {
                    if ("G1005".equals(e.getAsJsonObject().get("goodsNo").getAsString())) order.set(e.getAsJsonObject().deepCopy());
                }
            });
            return order.get() != null;
        });
        // The taxpayer number is stored as billTaxsn and the company as billCompanyName, and
        // openBill is Y because an invoice was asked for.
        assertEquals("91360200MA35XXXX1Q", order.get().get("billTaxsn").getAsString());
        assertEquals("景德镇青瓷有限公司", order.get().get("billCompanyName").getAsString());
        assertEquals("Y", order.get().get("openBill").getAsString());
        // The pay attempt ends with the 支付取消 toast, and the order stays at status 0.
        Host.await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, order.get().get("orderStatus").getAsInt());
    }

    /** The pay-success page recommends goods and opens the order it was paid for. */
    @Test
    public void paySuccessRecommendsAndOpensTheOrder() {
        MainActivity main = Host.startSignedIn();
        // Opens the pay-success page directly for a known order with amount 238.0, which is shown
        // as 实付 ￥238.00.
        ActivityUtils.startPaySuccessActivity(main, "238.0", "YS202401010006", "P1001", 2);
        PaySuccessActivity success = Host.followTo(PaySuccessActivity.class);
        Host.awaitText(success, "实付 ￥238.00");
        // The recommendation list must load; 天青釉三足香炉 is one of the goods it shows.
        Host.awaitText(success, "天青釉三足香炉");
        Host.click(success, "查看订单");
        OrderDetailActivity detail = Host.followTo(OrderDetailActivity.class);
        Host.awaitText(detail, "订单号：YS202401010006");
        // Opening the order also finishes the pay-success page.
        assertTrue(success.isFinishing());
    }

    /** Rule: an unpaid order counts down from 30 minutes after it was placed, then shows closed. */
    @Test
    public void unpaidOrderClosesAfterThirtyMinutes() {
        MainActivity main = Host.startSignedIn();
        ActivityUtils.startOrderDetailActivity(main, null, "YS202401010001");
        OrderDetailActivity detail = Host.followTo(OrderDetailActivity.class);
        // placed 5 minutes ago: about 25 minutes are left
        Host.await(() -> Host.texts(detail).stream().anyMatch(t -> t.matches("订单将在2[45]分\\d\\d秒后自动关闭")));
        assertTrue(Host.texts(detail).contains("付款"));
        // Advancing the main looper by 26 minutes, past the roughly 25 left, runs the countdown to
        // its end without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(26));
        Host.awaitText(detail, "订单已超时关闭，感谢您使用雅市");
        // The closed order then shows 已关闭 and offers 删除订单.
        assertTrue(Host.texts(detail).contains("已关闭"));
        assertTrue(Host.texts(detail).contains("删除订单"));
    }

    /**
     * From the detail: the return tracking number of an agreed after-sale goes to the
     * server; confirming receipt while it is open ends it (makeSureOrder).
     */
    @Test
    public void openRefundReturnNumberThenConfirmReceipt() {
        MainActivity main = Host.startSignedIn();
        ActivityUtils.startOrderDetailActivity(main, null, "YS202401010007");
        OrderDetailActivity detail = Host.followTo(OrderDetailActivity.class);
        // This order's after-sale has been agreed, so the detail offers the return-number button.
        Host.awaitText(detail, "退货物流单");
        Host.click(detail, "退货物流单");
        View numberDialog = Host.dialog().getWindow().getDecorView();
        ((EditText) numberDialog.findViewById(R.id.et_logistics_logisticsNum)).setText("SF7770001234");
        numberDialog.findViewById(R.id.tv_logistics_sure).performClick();
        // Polls the stored order until refundLogisticNumber equals the typed number.
        Host.await(() -> "SF7770001234".equals(order("YS202401010007").get("refundLogisticNumber").getAsString()));

        Host.pause();
        Host.click(detail, "确认收货");
        View ask = Host.dialog().getWindow().getDecorView();
        // The after-sale is still open, so confirming receipt first asks whether to end it.
        assertTrue(Host.texts(ask).contains("您的订单还在售后中，是否收货并结束售后申请？"));
        Host.click(ask, "是");
        // Answering 是 sets orderStatus 3 and refundStatus 0, and the detail screen then finishes.
        Host.await(() -> order("YS202401010007").get("orderStatus").getAsInt() == 3);
        assertEquals(0, order("YS202401010007").get("refundStatus").getAsInt());
        Host.await(detail::isFinishing);
    }

    /** A detail screen recreated, as after a rotation, holds one detail and no second one over it. */
    @Test
    public void recreatedDetailHoldsOneDetail() {
        ActivityUtils.startOrderDetailActivity(Host.startSignedIn(), null, "YS202401010003");
        // Builds the detail activity from the queued start intent, so the controller can drive
        // recreate; setup runs it through its start-up lifecycle.
        ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(Host.app()).getNextStartedActivity()).setup();
        screen.recreate();
        Host.idle(100);
        // Counts the fragments placed in fl_baselayout; exactly one means recreation restored the
        // detail fragment without adding another.
        long details = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_baselayout).count();
        assertEquals(1, details);
    }

    /**
     * Returns a deep copy of the stored order with this number, or null if there is none, so
     * callers read a snapshot.
     */
    private JsonObject order(String orderNum) {
        AtomicReference<JsonObject> out = new AtomicReference<>();
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("orders")) {
                // If several orders share the number, the last one found is kept.
                if (orderNum.equals(e.getAsJsonObject().get("orderNum").getAsString())) out.set(e.getAsJsonObject().deepCopy());
            }
        });
        return out.get();
    }
}
