/*
 * Drives a purchase from end to end. It opens goods from the home banner, checks the detail and
 * its share link, picks a delivery address in the cart dialog and chooses WeChat pay. It then
 * finds the order the server stored and feeds in a successful WeChat pay response to reach the
 * pay-success page. The test backend is read to find the new order and changed with markPaid
 * before the payment result is delivered. The other tests in this package share the two static
 * helpers, copyShareLink and clickMyRow.
 */
package com.dorverex.yashiji.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.GoodsDetailActivity;
import com.dorverex.yashiji.ui.activity.MyAddressActivity;
import com.dorverex.yashiji.ui.activity.PaySuccessActivity;
import com.dorverex.yashiji.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live goods from the home banner, ordered through the cart dialog and paid by WeChat. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOrderTest {
    /**
     * Set fresh in setUp before each test; edit() hands its callback the server's JSON store for
     * reading or changing.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    @Test
    public void bannerGoodsOrderedAndPaidByWechat() throws Exception {
        MainActivity main = Host.startSignedIn();
        // the fourth banner (adType 4) shows the goods G1001
        View banner = main.findViewById(R.id.banner);
        // The banner widget is cast to a ViewGroup, and its first child is taken as the ViewPager
        // that holds the pages.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        // Waits for exactly four pages, so the index 3 used below is the fourth banner.
        Host.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        // The page view at index 3 is instantiated from the adapter and clicked directly instead
        // of being swiped to.
        pages.setCurrentItem(3);
        ((View) pages.getAdapter().instantiateItem(pages, 3)).performClick();
        GoodsDetailActivity detail = Host.followTo(GoodsDetailActivity.class);
        Host.awaitText(detail, "青花缠枝莲茶杯");
        assertTrue(Host.texts(detail).contains("手工拉坯"));
        detail.findViewById(R.id.iv_goodsDetail_share).performClick();
        // The share button opens the dialog that copyShareLink works through; the copied link must
        // carry type=2.
        assertTrue(copyShareLink().contains("type=2"));
        Host.pause();

        Host.click(detail, "下单");
        Dialog cart = Host.dialog();
        View cartView = cart.getWindow().getDecorView();
        cartView.findViewById(R.id.ll_shopCart_address).performClick();
        Host.idle(600);
        MyAddressActivity addresses = Host.followTo(MyAddressActivity.class);
        Host.awaitText(addresses, "张青");
        Host.click(addresses, "13900000011");
        // Robolectric does not deliver activity results on its own. The address screen's result
        // code and intent are therefore handed back to the goods detail, which owns the cart
        // dialog.
        shadowOf(detail).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(),
                shadowOf(addresses).getResultIntent());
        // The chosen phone number showing in the cart view proves the result reached the dialog.
        assertTrue(Host.texts(cartView).contains("13900000011"));

        cartView.findViewById(R.id.ll_shopCart_wx).performClick();
        Host.pause();
        cartView.findViewById(R.id.tv_shopCart_immediatePayment).performClick();
        // An AtomicReference lets the edit lambda record the match, because locals captured by a
        // lambda must be effectively final.
        AtomicReference<JsonObject> order = new AtomicReference<>();
        // Polls the store for an order with user 1001, status 0, goods G1001 and address id 8002,
        // the address picked above. All four fields must match, so another order in the store is
        // not taken for the new one.
        Host.await(() -> {
            backend.edit(db -> {
                for (JsonElement e : db.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if ("1001".equals(o.get("userId").getAsString()) && o.get("orderStatus").getAsInt() == 0
                            && o.get("goodsNo").getAsString().equals("G1001") && o.get("addressId").getAsLong() == 8002) {
                        order.set(o);
                    }
                }
            });
            return order.get() != null;
        });
        Host.idle(1000);
        String orderNum = order.get().get("orderNum").getAsString();

        // the payment provider reports the order paid, and WeChat hands the app its result
        backend.markPaid(orderNum);
        WXPayEntryActivity wx = Host.launch(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // extData carries the JSON the pay-success flow reads: payPrice 88.0 is shown as 实付
        // ￥88.00.
        resp.extData = new JSONObject().put("payPrice", 88.0).put("payType", "2").put("orderNum", orderNum).toString();
        wx.onResp(resp);
        PaySuccessActivity success = Host.followTo(PaySuccessActivity.class);
        Host.awaitText(success, "实付 ￥88.00");
        // Checks inside edit that the stored order with this number now has orderStatus 1.
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("orders")) {
                if (orderNum.equals(e.getAsJsonObject().get("orderNum").getAsString())) {
                    assertEquals(1, e.getAsJsonObject().get("orderStatus").getAsInt());
                }
            }
        });
    }

    /** Copies the share link through the share dialog the screen just showed; returns the link. */
    static String copyShareLink() {
        // The share dialog is taken as the current dialog, and gv_live_share is its grid of share
        // targets.
        android.widget.GridView targets = Host.dialog().getWindow().getDecorView().findViewById(R.id.gv_live_share);
        // Position and id 5 select the target that copies, as the 复制成功 toast awaited below
        // confirms; no row view is passed.
        targets.performItemClick(null, 5, 5);
        Host.await(() -> "复制成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) Host.app().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Reads the primary clip's first item as text; the toast wait above ensures the copy has
        // already happened.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps the row of the My tab's list that shows this text (scrolled to it first). */
    static void clickMyRow(android.app.Activity main, String text) {
        android.widget.ListView list = main.findViewById(R.id.lv_my_list);
        // Starts at -1 and is set inside the wait's lambda, where a plain local int could not be
        // assigned.
        java.util.concurrent.atomic.AtomicInteger position = new java.util.concurrent.atomic.AtomicInteger(-1);
        Host.await(() -> {
            // Each pass builds every row from the adapter with no recycled view and checks its
            // texts, so rows not yet on screen are found too; a null adapter counts as not ready.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (Host.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    position.set(i);
                    return true;
                }
            }
            return false;
        });
        int i = position.get();
        // Scrolling to the row makes it a child of the list, because getChildAt indexes only
        // visible rows. For example, position 7 with first visible position 5 gives child index 2.
        list.setSelection(i);
        Host.idle(100);
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        // Runs the list's item-click listener with the real row view, its position and its id.
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        Host.idle(100);
    }
}
