/*
 * Robolectric tests for the coupon list and exchange codes, the first-login welcome dialog, and
 * how a chosen coupon changes the total in the cart dialog. Each test starts through Host, either
 * signed in or from FlashActivity, and walks screens by clicking shown texts. A picker's result is
 * handed back to the screen that asked for it through shadowOf(...).receiveResult, with its
 * request intent, result code and result intent. The helpers total and exchange read the cart
 * total and fill in the exchange-code dialog.
 */
package com.dorverex.yashiji.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.FlashActivity;
import com.dorverex.yashiji.ui.activity.GoodsDetailActivity;
import com.dorverex.yashiji.ui.activity.MyCouponActivity;
import com.dorverex.yashiji.ui.activity.MyInvalidCouponActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons, the first-login welcome, and a coupon chosen for an order. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @Before
    public void setUp() {
        // Called for its effect before each test; the returned server is not kept.
        Host.backend();
    }

    /** The list, a wrong then a right exchange code, and the invalid coupons. */
    @Test
    public void myCouponsExchangeAndInvalid() {
        MainActivity main = Host.startSignedIn();
        Host.click(main, "我的");
        GoodsOrderTest.clickMyRow(main, "优惠券");
        MyCouponActivity coupons = Host.followTo(MyCouponActivity.class);
        Host.awaitText(coupons, "全场9折");
        assertTrue(Host.texts(coupons).contains("满200减20"));
        // 限时满50减5 is not among the usable coupons; it shows up on the invalid-coupon screen at the
        // end.
        assertFalse(Host.texts(coupons).contains("限时满50减5"));

        exchange(coupons, "WRONGCODE");
        Host.await(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        Host.pause();
        // After the rejected code, a valid one adds the 新人礼 coupon to the list.
        exchange(coupons, "NEWCOMER30");
        Host.awaitText(coupons, "新人礼·满100减30");

        Host.pause();
        Host.click(coupons, "查看无效券");
        MyInvalidCouponActivity invalid = Host.followTo(MyInvalidCouponActivity.class);
        Host.awaitText(invalid, "限时满50减5");
    }

    /** The first sign-in shows the welcome once; its tap opens my coupons. */
    @Test
    public void firstLoginWelcome() {
        Host.signIn("1001", "13800000001", "1", "tok-user-1001");
        // Marks the next start as a first login; once the welcome has shown, the flag reads "2".
        SharedUtils.setFirstLogin("1");
        Host.launch(FlashActivity.class);
        // Idles 2.1 s so the splash screen hands over to MainActivity.
        Host.idle(2100);
        Host.followTo(MainActivity.class);
        Host.idle(1000);
        Dialog welcome = Host.dialog();
        assertTrue(welcome != null && welcome.isShowing());
        assertEquals("2", SharedUtils.getFirstLogin());
        // Tapping the welcome's R.id.view opens my coupons.
        welcome.getWindow().getDecorView().findViewById(R.id.view).performClick();
        Host.idle(100);
        MyCouponActivity coupons = Host.followTo(MyCouponActivity.class);
        Host.awaitText(coupons, "全场9折");
    }

    /**
     * The coupon rule: the coupon chosen in 可用优惠券 sets the cart total; a discount coupon
     * (type 3) is in tenths, others take an amount off, never below 0; over 20000 is not submitted.
     */
    @Test
    public void chosenCouponSetsTheTotal() {
        // Gives the third goods record a stock of 20, above the 16 teapots ordered later.
        Host.backend().edit(db -> db.getAsJsonArray("goods").get(2).getAsJsonObject().addProperty("useableStock", 20));
        MainActivity main = Host.startSignedIn();
        ActivityUtils.startGoodsDetailActivity(main, "G1001", false, "", "", "", 2);
        GoodsDetailActivity detail = Host.followTo(GoodsDetailActivity.class);
        Host.awaitText(detail, "青花缠枝莲茶杯");
        Host.click(detail, "下单");
        View cart = Host.dialog().getWindow().getDecorView();
        Host.await(() -> Host.texts(cart).contains("1 个可用"));
        cart.findViewById(R.id.ll_shopCart_coupon).performClick();
        Host.idle(100);
        MyCouponActivity choose = Host.followTo(MyCouponActivity.class);
        Host.awaitText(choose, "全场9折");
        Host.click(choose, "全场9折");
        // Hands the chosen coupon back to the detail screen, as if the picker had finished.
        shadowOf(detail).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // One cup costs 88.00; the 9折 coupon leaves 88 × 0.9 = 79.20, shown as -￥8.80 off.
        assertEquals("￥79.20", total(cart));
        assertTrue(Host.texts(cart).contains("-￥8.80"));

        // an amount coupon worth more than the goods leaves 0 to pay
        Intent amount = new Intent().putExtra("couponId", "6001").putExtra("couponValue", 100.0).putExtra("couponUseType", 2);
        // Type 2 takes 100 off 88.00; the total stops at 0 instead of going negative.
        shadowOf(detail).receiveResult(choose.getIntent(), 2, amount);
        assertEquals("￥0", total(cart));

        // 满200减20, chosen at 3 cups, is unselected when the quantity falls back to 1
        EditText number = cart.findViewById(R.id.tv_shopcart_number);
        number.setText("3");
        Intent overTwoHundred = new Intent().putExtra("couponId", "6001").putExtra("couponValue", 20.0).putExtra("couponUseType", 1);
        // With 3 cups the subtotal is 264.00, and 264 − 20 = 244.00.
        shadowOf(detail).receiveResult(choose.getIntent(), 2, overTwoHundred);
        assertEquals("￥244.00", total(cart));
        number.setText("1");
        // At one cup the subtotal of 88.00 is under 200, so the coupon is dropped and the coupon
        // row again reads 1 个可用.
        assertEquals("￥88.00", total(cart));
        assertTrue(Host.texts(cart).contains("1 个可用"));
        Host.dialog().dismiss();

        // the teapot, 16 of them: 20480 is above the limit and goes to customer service instead
        detail.finish();
        ActivityUtils.startGoodsDetailActivity(main, "G1003", false, "", "", "", 2);
        GoodsDetailActivity teapot = Host.followTo(GoodsDetailActivity.class);
        Host.awaitText(teapot, "柴烧自然落灰茶壶");
        Host.click(teapot, "下单");
        View cart2 = Host.dialog().getWindow().getDecorView();
        // An address is picked first, and the MyAddressActivity result is fed back to the teapot
        // screen.
        cart2.findViewById(R.id.ll_shopCart_address).performClick();
        Host.idle(100);
        com.dorverex.yashiji.ui.activity.MyAddressActivity addresses = Host.followTo(com.dorverex.yashiji.ui.activity.MyAddressActivity.class);
        Host.awaitText(addresses, "13800000001");
        Host.click(addresses, "13800000001");
        shadowOf(teapot).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        ((EditText) cart2.findViewById(R.id.tv_shopcart_number)).setText("16");
        // 16 teapots at 1280.00 each total 20480.00, above the 20000 limit.
        assertEquals("￥20480.00", total(cart2));
        Host.pause();
        cart2.findViewById(R.id.tv_shopCart_immediatePayment).performClick();
        Host.idle(300);
        // Instead of submitting, the order shows a dialog that points to customer service.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("因金额较大，为确保交易安全，请联系雅市客服。"));
    }

    private static String total(View cart) {
        // The total text includes the ￥ sign and the formatting the screen gives it.
        return ((TextView) cart.findViewById(R.id.tv_shopcart_Totalprice)).getText().toString();
    }

    private static void exchange(MyCouponActivity coupons, String code) {
        // Opens the exchange dialog, types the code and confirms; each idle lets the dialog and
        // the reply appear.
        coupons.findViewById(R.id.tv_coupon_exchange).performClick();
        Host.idle(100);
        View d = Host.dialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.et_coupon_exchange)).setText(code);
        d.findViewById(R.id.tv_coupon_sure).performClick();
        Host.idle(100);
    }
}
