/*
 * Tests backing a kiln crowdfunding project from end to end, under Robolectric against a local
 * backend. The flow opens a project's detail, picks a SKU in the sheet, chooses an address on the
 * confirm screen and pays, with WeChat's response fed in by hand. Tests check both the screens'
 * texts and the backend's JSON records. The static helpers below read those records through
 * backend.edit and mostly return deep copies. KilnListTest and KilnOrdersTest call several of
 * these helpers. openProject moves a project from preview into its running phase by shifting its
 * times relative to the current clock.
 */
package com.dorverex.yashiji.kiln;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.dialog.PressureKilnDetailDialog;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.ui.activity.MyAddressActivity;
import com.dorverex.yashiji.ui.activity.PaySuccessActivity;
import com.dorverex.yashiji.ui.activity.PressureKilnAndRaiseListAcitivity;
import com.dorverex.yashiji.ui.activity.PressureKilnDetailActivity;
import com.dorverex.yashiji.ui.activity.PressureRaiseOrderDetailActivity;
import com.dorverex.yashiji.ui.activity.PressureRaiseOrderSureActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backing a project, from its detail through the SKU sheet and the confirm screen to payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class KilnBackTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    @Test
    public void backProjectInFullPaidByWechat() throws Exception {
        PressureKilnAndRaiseListAcitivity list = KilnListTest.openList(Host.startSignedIn());
        Host.awaitText(list, "柴窑重开·百人众筹");
        Host.click(list, "柴窑重开·百人众筹");
        PressureKilnDetailActivity detail = Host.followTo(PressureKilnDetailActivity.class);
        // The status reads 众筹中 once the running project's detail has loaded.
        Host.await(() -> "众筹中".equals(text(detail, R.id.tv_pressureKilnDetail_status)));

        PressureRaiseOrderSureActivity sure = chooseSku(detail, "首窑茶具一套");
        Host.awaitText(sure, "￥599.00");
        pickAddress(sure);
        tap(sure.findViewById(R.id.ll_orderSure_wx));
        tap(sure.findViewById(R.id.tv_orderdetail_pay));
        // A full-payment order is expected with orderUnpay 3; the advance order in
        // advanceOrderAsksForTheDepositOnly is expected with 1.
        JsonObject order = awaitOrder(backend, 2001, 3);
        String orderNum = order.get("orderNum").getAsString();
        assertEquals(599.0, order.get("sumPayPrice").getAsDouble(), 0.001);

        // the payment provider reports the order paid, and WeChat hands the app its result
        backend.markPaid(orderNum);
        // extData carries the price, product, payType and order number as a JSON string, which
        // WXPayEntryActivity receives inside the PayResp.
        wechatPaid(new JSONObject().put("payPrice", 599.0).put("productId", "2001").put("payType", "5").put("orderNum", orderNum));
        PaySuccessActivity success = Host.followTo(PaySuccessActivity.class);
        Host.awaitText(success, "实付 ￥599.00");
        // The paid order is expected at orderStatus 3, where awaitOrder found it at 2.
        assertEquals(3, shopOrder(backend, orderNum).get("orderStatus").getAsInt());
        // hasMoney grows by this order's price: the 12800 raised before (shown as 12800.00 on the
        // running project's page) plus 599 gives 13399.
        assertEquals(13399.0, raise(backend, 2001).get("hasMoney").getAsDouble(), 0.001);
        backend.edit(db -> {   // a full payment is no advance
            JsonArray messages = db.getAsJsonArray("messages");
            // The assertion runs inside edit, so it reads the server's own data; the newest
            // message is the last element of the array.
            assertEquals("您的订单已支付成功", messages.get(messages.size() - 1).getAsJsonObject().get("messageContent").getAsString());
        });
    }

    /** The state shown on a project's page: running, preview (advance payment), ended on target, failed. */
    @Test
    public void projectStateFollowsServerTime() {
        MainActivity main = Host.startSignedIn();
        // Each product id is seeded in a different phase, so opening one detail per id covers the
        // four states in a single run.
        PressureKilnDetailActivity running = openDetail(main, 2001);
        assertEquals("众筹中", text(running, R.id.tv_pressureKilnDetail_status));

        PressureKilnDetailActivity preview = openDetail(main, 2002);
        assertEquals("预展中", text(preview, R.id.tv_pressureKilnDetail_status));
        // In preview the pay button shows the advance, 100.0, and the presale line shows what it
        // is worth once the project opens, 150.0.
        assertEquals("¥100.0", text(preview, R.id.tv_goodsDetail_pay));
        assertEquals("预付¥100.0 开筹后抵¥150.0", text(preview, R.id.tv_pressureKilnDetail_presale));

        PressureKilnDetailActivity ended = openDetail(main, 2004);
        assertEquals("已结束", text(ended, R.id.tv_pressureKilnDetail_status));
        assertEquals("众筹活动已完成 原价购买", text(ended, R.id.tv_pressureKilnDetail_presale));

        PressureKilnDetailActivity failed = openDetail(main, 2005);
        assertEquals("众筹失败", text(failed, R.id.tv_pressureKilnDetail_pressureStatus));
        assertEquals("已关闭", text(failed, R.id.tv_goodsDetail_pay));
    }

    /** The project's page: its progress, the link to its running live, and sharing its link (type 8). */
    @Test
    public void projectPageProgressLiveAndShare() {
        PressureKilnDetailActivity detail = openDetail(Host.startSignedIn(), 2001);
        // Progress, amount raised and supporter count all come from the seeded data of project
        // 2001.
        assertEquals("25%", text(detail, R.id.tv_pressureKilnDetail_achievement));
        assertEquals("12800.00", text(detail, R.id.tv_pressureKilnDetail_hasPrice));
        assertTrue(text(detail, R.id.tv_pressureKilnDetail_vote).startsWith("36人支持"));

        tap(detail.findViewById(R.id.ll_pressureKilnDetail_live));
        // Robolectric records started intents here instead of running them; the next one targets
        // the live screen, with the live's bean as a Serializable extra whose id is 3003.
        Intent live = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(3003L, ((HomeIndexBean.IndexLiveBean) live.getSerializableExtra("bean")).getId());

        tap(detail.findViewById(R.id.iv_pressureKilnDetail_share));
        GridView targets = Host.dialog().getWindow().getDecorView().findViewById(R.id.gv_live_share);
        // Position 5 is the sixth target in the share grid, the one expected to copy the link.
        targets.performItemClick(null, 5, 5);
        Host.await(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        // The copied link ends with type 8 and the project's id.
        assertTrue(ClipboardUtil.getPasteText().endsWith("type=8&productId=2001"));
    }

    /** In the preview an advance is asked for the deposit alone; Alipay answers unpaid and the order waits for it. */
    @Test
    public void advanceOrderAsksForTheDepositOnly() {
        MainActivity main = Host.startSignedIn();
        PressureKilnDetailActivity detail = openDetail(main, 2002);
        // Project 2002 is seeded in preview, so this order is an advance.
        PressureRaiseOrderSureActivity sure = chooseSku(detail, "窑变大盘");
        Host.awaitText(sure, "本阶段实付款：");
        // The stage total is only the deposit, 100.00, not the SKU's full price.
        assertEquals("￥100.00", text(sure, R.id.tv_orderDetail_goodsTotal));
        pickAddress(sure);
        tap(sure.findViewById(R.id.ll_orderSure_alipay));
        tap(sure.findViewById(R.id.tv_orderdetail_pay));
        JsonObject order = awaitOrder(backend, 2002, 1);
        Host.await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // The confirm screen is expected to close once the payment ends unpaid.
        assertTrue(sure.isFinishing());
        // The order holds two detail entries, and the first carries the deposit of 100.
        assertEquals(2, order.getAsJsonArray("shopOrderDetailList").size());
        assertEquals(100.0, order.getAsJsonArray("shopOrderDetailList").get(0).getAsJsonObject().get("payPrice").getAsDouble(), 0.001);
    }

    /** Once the project runs, a backer who paid the advance sees 支付尾款, which leads to that order. */
    @Test
    public void afterAdvanceTheButtonReadsPayBalance() {
        MainActivity main = Host.startSignedIn();
        PressureKilnDetailActivity before = openDetail(main, 2002);
        // Before the project opens, the seeded advance order does not yet turn the button into the
        // balance prompt.
        assertFalse("支付尾款".equals(text(before, R.id.tv_goodsDetail_pay)));

        openProject(backend, 2002);
        // A fresh detail is opened after the server's times change, so the new state is loaded
        // from the server rather than kept from the earlier screen.
        PressureKilnDetailActivity detail = openDetail(main, 2002);
        assertEquals("支付尾款", text(detail, R.id.tv_goodsDetail_pay));
        assertEquals("您已预付 仅需支付尾款", text(detail, R.id.tv_pressureKilnDetail_presale));
        tap(detail.findViewById(R.id.ll_pressureKilnDetail_type));
        PressureRaiseOrderDetailActivity order = Host.followTo(PressureRaiseOrderDetailActivity.class);
        // The button leads to the seeded advance order, named by its order number.
        assertEquals("YS202401020001", order.getIntent().getStringExtra("orderNum"));
    }

    /** A total above 20000 is not submitted: the user is sent to customer service instead. */
    @Test
    public void totalAbove20000IsNotSubmitted() {
        // The price is set before the app starts, so the confirm screen reads 20000.5 for SKU
        // 20012 and shows it as ￥20000.50.
        backend.edit(db -> sku(db, 2001, 20012).addProperty("skuPrice", 20000.5));
        MainActivity main = Host.startSignedIn();
        PressureRaiseOrderSureActivity sure = chooseSku(openDetail(main, 2001), "首窑茶具一套");
        Host.awaitText(sure, "￥20000.50");
        pickAddress(sure);
        tap(sure.findViewById(R.id.tv_orderdetail_pay));
        Dialog d = Host.dialog();
        assertTrue(Host.texts(d.getWindow().getDecorView()).contains("因金额较大，为确保交易安全，请联系雅市客服。"));
        // When no request should be sent there is nothing to await, so the test idles for a second
        // and then checks that no new order exists.
        Host.idle(1000);
        assertNull(newOrder(backend, 2001));
    }

    // ---- the user's steps and the server's records ----------------------------------------------

    static PressureKilnDetailActivity openDetail(Activity from, long productId) {
        ActivityUtils.startPressureKilnDetailActivity(from, productId);
        PressureKilnDetailActivity detail = Host.followTo(PressureKilnDetailActivity.class);
        // A non-empty status shows that the detail's data has arrived, so every caller reads the
        // page only after it has loaded.
        Host.await(() -> !text(detail, R.id.tv_pressureKilnDetail_status).isEmpty());
        return detail;
    }

    /** Taps the page's main button, picks the SKU in the sheet and goes on to the confirm screen. */
    static PressureRaiseOrderSureActivity chooseSku(PressureKilnDetailActivity detail, String skuName) {
        tap(detail.findViewById(R.id.ll_pressureKilnDetail_type));
        // Waits until the dialog showing is the SKU sheet, so the clicks below reach it.
        Host.await(() -> Host.dialog() instanceof PressureKilnDetailDialog && Host.dialog().isShowing());
        View sheet = Host.dialog().getWindow().getDecorView();
        Host.click(sheet, skuName);
        // A text starting with 众筹价 appears once a SKU is chosen, which has to happen before the
        // pay button is tapped.
        Host.await(() -> Host.texts(sheet).stream().anyMatch(t -> t.startsWith("众筹价")));
        tap(sheet.findViewById(R.id.tv_goodsDetailShop_goPay));
        return Host.followTo(PressureRaiseOrderSureActivity.class);
    }

    static void pickAddress(Activity sure) {
        tap(sure.findViewById(R.id.ll_orderSure_selectedAddress));
        MyAddressActivity addresses = Host.followTo(MyAddressActivity.class);
        Host.awaitText(addresses, "13900000011");
        Host.click(addresses, "13900000011");
        // Robolectric does not pass the address screen's result back by itself; receiveResult
        // delivers it to the confirm screen as onActivityResult, and the idle lets the screen show
        // the address before payment.
        shadowOf(sure).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(),
                shadowOf(addresses).getResultIntent());
        Host.idle(300);
    }

    /** WeChat's part: the app's pay result screen gets a successful PayResp carrying the app's extData. */
    static void wechatPaid(JSONObject extData) {
        WXPayEntryActivity wx = Host.launch(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        resp.extData = extData.toString();
        // onResp is called directly, in place of the WeChat app; the idle lets the requests and
        // screen changes that follow run.
        wx.onResp(resp);
        Host.idle(300);
    }

    /** Clicks after the screens' double-tap guard has passed. */
    static void tap(View v) {
        // Idling 300 ms before the click is what lets the guard pass between taps in a row; the
        // 100 ms after it lets the click's handlers run.
        Host.idle(300);
        Host.pause();
        v.performClick();
        Host.idle(100);
    }

    static String text(Activity a, int id) {
        // String.valueOf turns a null text into "null" instead of throwing; the id must belong to
        // a TextView or the cast fails.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** The platform opens the project now: its preview is over and it runs. */
    static void openProject(BackendServer backend, long productId) {
        // Both times are set an hour (3600000 ms) before now, so the preview has ended and the
        // active phase has begun for every check made after this.
        long now = System.currentTimeMillis();
        backend.edit(db -> {
            JsonObject p = raise(db, productId);
            p.addProperty("priviewEndTime", now - 3600000L);
            p.addProperty("activeBeginTime", now - 3600000L);
        });
    }

    static JsonObject raise(com.google.gson.JsonObject db, long productId) {
        // A linear search over raises; a missing id fails the test with AssertionError instead of
        // returning null.
        for (JsonElement e : db.getAsJsonArray("raises")) {
            if (e.getAsJsonObject().get("productId").getAsLong() == productId) return e.getAsJsonObject();
        }
        throw new AssertionError("no project " + productId);
    }

    static JsonObject raise(BackendServer backend, long productId) {
        AtomicReference<JsonObject> out = new AtomicReference<>();
        // deepCopy detaches the result from the server's data, so later server changes do not
        // alter it; the AtomicReference carries it out of the lambda.
        backend.edit(db -> out.set(raise(db, productId).deepCopy()));
        return out.get();
    }

    private static JsonObject sku(JsonObject db, long productId, long skuId) {
        // Returns the live object rather than a copy, so setting a property on it, as
        // totalAbove20000IsNotSubmitted does, changes the server's data.
        for (JsonElement e : raise(db, productId).getAsJsonArray("skuList")) {
            if (e.getAsJsonObject().get("skuId").getAsLong() == skuId) return e.getAsJsonObject();
        }
        throw new AssertionError("no sku " + skuId);
    }

    static JsonObject shopOrder(BackendServer backend, String orderNum) {
        AtomicReference<JsonObject> out = new AtomicReference<>();
        backend.edit(db -> {
            // If no order has this number the result stays null; if several do, the last one wins.
            for (JsonElement e : db.getAsJsonArray("shopOrders")) {
                if (orderNum.equals(e.getAsJsonObject().get("orderNum").getAsString())) out.set(e.getAsJsonObject().deepCopy());
            }
        });
        return out.get();
    }

    /** The order user 1001 placed on this project in this test (the seed's orders are older). */
    static JsonObject newOrder(BackendServer backend, long productId) {
        AtomicReference<JsonObject> out = new AtomicReference<>();
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("shopOrders")) {
                JsonObject o = e.getAsJsonObject();
                // The YS20240102 prefix leaves out the seeded orders, so only orders placed during
                // this test count; with several matches the last is kept, and none gives null.
                if (o.get("userId").getAsLong() == 1001 && o.get("productId").getAsLong() == productId
                        && !o.get("orderNum").getAsString().startsWith("YS20240102")) {
                    out.set(o.deepCopy());
                }
            }
        });
        return out.get();
    }

    /** Waits until the server holds the new order, unpaid with this orderUnpay. */
    static JsonObject awaitOrder(BackendServer backend, long productId, int orderUnpay) {
        // newOrder is read twice: once in a loop until the order exists, then again for the
        // checks.
        Host.await(() -> newOrder(backend, productId) != null);
        JsonObject o = newOrder(backend, productId);
        // A newly placed order is expected at orderStatus 2; orderUnpay tells a full payment (3)
        // from an advance (1) in these tests.
        assertEquals(2, o.get("orderStatus").getAsInt());
        assertEquals(orderUnpay, o.get("orderUnpay").getAsInt());
        return o;
    }
}
