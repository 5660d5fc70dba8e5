/*
 * Runs one shop purchase end to end under Robolectric against the in-process backend: product
 * P1001 is opened from the signed-in main screen, its detail page and share link are checked,
 * paying without a SKU is refused, the "对杯礼盒" SKU is picked and confirmed with an address and
 * WeChat pay, and the simulated WeChat callback leads to the success screen. The backend is both
 * the app's server and the test's way of seeing and changing the data. Every step waits on the UI
 * or the store before acting, because requests are answered on the backend's own threads.
 */
package com.dorverex.yashiji.shopping;

import android.view.View;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.GoodsDetailsActivity;
import com.dorverex.yashiji.ui.activity.MyAddressActivity;
import com.dorverex.yashiji.ui.activity.OrderSureActivity;
import com.dorverex.yashiji.ui.activity.PaySuccessActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop product, its SKU chosen, confirmed and paid by WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShopProductTest {

    @Test
    public void skuChosenConfirmedAndPaid() throws Exception {
        BackendServer backend = Host.backend();
        MainActivity main = Host.startSignedIn();
        ActivityUtils.startGoodsDetailsActivity(main, "P1001");
        GoodsDetailsActivity product = Host.followTo(GoodsDetailsActivity.class);
        Host.awaitText(product, "影青斗笠茶盏");
        assertTrue(Host.texts(product).contains("共2种规格可选"));
        // its media pager (a video and a picture), HTML description and recommendations
        assertTrue(Host.texts(product).contains("1/2"));
        // The HTML description is checked through the WebView shadow's last loadDataWithBaseURL
        // call.
        android.webkit.WebView description = product.findViewById(R.id.wv_goodsDetail);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("影青釉，胎薄如纸"));
        Host.awaitText(product, "天青釉三足香炉");
        product.findViewById(R.id.iv_goodsdetail_share).performClick();
        // The copied share link must carry type=7.
        assertTrue(GoodsOrderTest.copyShareLink().contains("type=7"));
        Host.pause();

        product.findViewById(R.id.tv_goodsDetail_pay).performClick();
        Host.await(() -> Host.dialog() != null && Host.dialog().isShowing()
                && Host.texts(Host.dialog().getWindow().getDecorView()).contains("对杯礼盒"));
        View sku = Host.dialog().getWindow().getDecorView();
        // no SKU chosen yet: a message and no confirm screen
        sku.findViewById(R.id.tv_goodsDetailShop_goPay).performClick();
        Host.idle(100);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());

        // Choosing this SKU updates the sheet's price to ￥238.00 before going on.
        Host.click(sku, "对杯礼盒");
        Host.await(() -> Host.texts(sku).contains("￥238.00"));
        Host.pause();
        sku.findViewById(R.id.tv_goodsDetailShop_goPay).performClick();
        Host.idle(100);
        OrderSureActivity sure = Host.followTo(OrderSureActivity.class);
        Host.awaitText(sure, "￥238.00");

        sure.findViewById(R.id.ll_orderSure_address).performClick();
        Host.idle(100);
        MyAddressActivity addresses = Host.followTo(MyAddressActivity.class);
        Host.awaitText(addresses, "13800000001");
        Host.click(addresses, "13800000001");
        // Robolectric does not pass results between activities by itself, so the address screen's
        // result code and intent are handed to the confirm screen here.
        shadowOf(sure).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        Host.pause();
        sure.findViewById(R.id.ll_orderSure_wx).performClick();
        Host.pause();
        sure.findViewById(R.id.tv_orderdetail_pay).performClick();
        AtomicReference<JsonObject> order = new AtomicReference<>();
        // The order only exists once the app's create request has been answered, so the store is
        // polled. Each read runs under the store's lock through edit, and deepCopy keeps the
        // asserted object apart from the live data tree. An orderStatus of 0 is the state expected
        // right after creation.
        Host.await(() -> {
            backend.edit(db -> {
                for (JsonElement e : db.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if ("P1001".equals(o.get("goodsNo").getAsString()) && o.get("orderStatus").getAsInt() == 0) order.set(o.deepCopy());
                }
            });
            return order.get() != null;
        });
        // skuId 10012 ties the created order to the chosen SKU.
        assertEquals("10012", order.get().get("skuId").getAsString());
        String orderNum = order.get().get("orderNum").getAsString();

        // The store marks the order paid before the WeChat callback is delivered. markPaid throws
        // when the order number has no unpaid order.
        backend.markPaid(orderNum);
        WXPayEntryActivity wx = Host.launch(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        // In the WeChat SDK, an errCode of 0 means the payment succeeded. extData carries the
        // price, product, pay type and order number as a JSON string.
        resp.errCode = 0;
        resp.extData = new JSONObject().put("payPrice", 238.0).put("productId", "P1001").put("payType", "4")
                .put("orderNum", orderNum).toString();
        wx.onResp(resp);
        PaySuccessActivity success = Host.followTo(PaySuccessActivity.class);
        Host.awaitText(success, "实付 ￥238.00");
        // Once the payment succeeds, the confirm screen must be finishing.
        assertTrue(sure.isFinishing());
    }
}
