/*
 * Builds explicit Intents for the app's screens, fills them with extras under string keys and
 * launches them from the caller. The keys and value types written here form a contract with each
 * receiving screen, which must read a key with the getter for the same type. Several launches use
 * startActivityForResult with request codes 0, 1, 2, 3 or 200, so the caller's onActivityResult
 * can tell which screen replied; the others expect no result. The class holds no state and every
 * method is static.
 */
package com.dorverex.yashiji.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.chat.ChatActivity;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.CouponBean;
import com.dorverex.yashiji.entity.GoodsInfoBean;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.JpushBean;
import com.dorverex.yashiji.entity.LogisticsInfoBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.entity.VideoBean;
import com.dorverex.yashiji.ui.activity.AddAddressActivity;
import com.dorverex.yashiji.ui.activity.AfterSaleActivity;
import com.dorverex.yashiji.ui.activity.AnchorInformationActivity;
import com.dorverex.yashiji.ui.activity.CommodityBankActivity;
import com.dorverex.yashiji.ui.activity.FeedBackActivity;
import com.dorverex.yashiji.ui.activity.FlashActivity;
import com.dorverex.yashiji.ui.activity.FollowActivity;
import com.dorverex.yashiji.ui.activity.GoodsDetailActivity;
import com.dorverex.yashiji.ui.activity.GoodsDetailsActivity;
import com.dorverex.yashiji.ui.activity.InvoiceActivity;
import com.dorverex.yashiji.ui.activity.LastLiveReplayActivity;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.ui.activity.LiveBroadcastActivity;
import com.dorverex.yashiji.ui.activity.LiveListActivity;
import com.dorverex.yashiji.ui.activity.LiveReportActivity;
import com.dorverex.yashiji.ui.activity.LiveReportListActivity;
import com.dorverex.yashiji.ui.activity.LoginActivity;
import com.dorverex.yashiji.ui.activity.LogisticsInfoActivity;
import com.dorverex.yashiji.ui.activity.MyAddressActivity;
import com.dorverex.yashiji.ui.activity.MyCouponActivity;
import com.dorverex.yashiji.ui.activity.MyInvalidCouponActivity;
import com.dorverex.yashiji.ui.activity.MyOrderActivity;
import com.dorverex.yashiji.ui.activity.MyPressureRaiseActivity;
import com.dorverex.yashiji.ui.activity.NavigateActivity;
import com.dorverex.yashiji.ui.activity.OrderDetailActivity;
import com.dorverex.yashiji.ui.activity.OrderMessageActivity;
import com.dorverex.yashiji.ui.activity.OrderSureActivity;
import com.dorverex.yashiji.ui.activity.PaySuccessActivity;
import com.dorverex.yashiji.ui.activity.PersonalDataActivity;
import com.dorverex.yashiji.ui.activity.PhoneActivity;
import com.dorverex.yashiji.ui.activity.PhoneVerificationActivity;
import com.dorverex.yashiji.ui.activity.PlatformCustomerServiceActivity;
import com.dorverex.yashiji.ui.activity.PressureKilnAndRaiseListAcitivity;
import com.dorverex.yashiji.ui.activity.PressureKilnDetailActivity;
import com.dorverex.yashiji.ui.activity.PressureRaiseOrderDetailActivity;
import com.dorverex.yashiji.ui.activity.PressureRaiseOrderSureActivity;
import com.dorverex.yashiji.ui.activity.PushLiveActivity;
import com.dorverex.yashiji.ui.activity.RefundDetailActivity;
import com.dorverex.yashiji.ui.activity.SearchActivity;
import com.dorverex.yashiji.ui.activity.SettingActivity;
import com.dorverex.yashiji.ui.activity.StartLiveActivity;
import com.dorverex.yashiji.ui.activity.SystemNotificationActivity;
import com.dorverex.yashiji.ui.activity.UpdateNickNameActivity;
import com.dorverex.yashiji.ui.activity.UpdatePhoneActivity;
import com.dorverex.yashiji.ui.activity.VerificationCodeActivity;
import com.dorverex.yashiji.ui.activity.VideoActivity;
import com.dorverex.yashiji.ui.activity.WBShareActivity;
import com.dorverex.yashiji.ui.activity.WebActivity;

public class ActivityUtils {

    /**
     * Used when the caller is an Activity: it opens MainActivity directly with the push payload
     * and extra string. Java picks this overload over the Context one whenever the argument's
     * static type is Activity, because Activity is the more specific subtype.
     */
    public static void startMainActivity(Activity activity, JpushBean jpushBean, String extra) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("jpushBean", jpushBean);
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    /**
     * Used when the caller is a plain Context: despite the name, it opens FlashActivity with the
     * same two extras. FLAG_ACTIVITY_NEW_TASK is required because Android rejects startActivity
     * from a Context that is not an Activity unless this flag is set.
     */
    public static void startMainActivity(Context activity, JpushBean jpushBean, String extra) {
        Intent intent = new Intent(activity, FlashActivity.class);
        intent.putExtra("jpushBean", jpushBean);
        intent.putExtra("extra", extra);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void startNavigateActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NavigateActivity.class));
    }

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Request code 0 is shared with many other launchers here, so a caller that opens more than
     * one of them cannot tell the replies apart by request code alone.
     */
    public static void startVerificationCodeActivity(Activity activity, int type, String phone) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 0);
    }

    public static void startSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    public static void startPersonalDataActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalDataActivity.class));
    }

    public static void startFeedBackActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }

    /**
     * Request code 3 is used only here, so the caller can recognise this screen's reply in
     * onActivityResult. The type value is read by MyAddressActivity as an int.
     */
    public static void startMyAddressActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, MyAddressActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * The bean is stored under addressBean. Its class must be Serializable or Parcelable, or this
     * putExtra overload would not compile. The same holds for every bean passed in this class.
     */
    public static void startAddAddressActivity(Activity activity, AddressBean.AddressBeans bean) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("addressBean", bean);
        activity.startActivity(intent);
    }

    public static void startUpdatePhoneActivity(Activity activity) {
        // Carries no extras; only request code 0 identifies the reply.
        activity.startActivityForResult(new Intent(activity, UpdatePhoneActivity.class), 0);
    }

    public static void startPhoneVerificationActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, PhoneVerificationActivity.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * index is stored as an int, so MyOrderActivity must read it with getIntExtra and supply a
     * default.
     */
    public static void startMyOrderActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, MyOrderActivity.class);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    public static void startPhoneActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, PhoneActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void startOrderDetailActivity(Activity activity, OrderBean.RecordsBean recordsBean, String orderNum) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("recordsBean", recordsBean);
        intent.putExtra("orderNum", orderNum);
        activity.startActivity(intent);
    }

    /**
     * Request code 2 is used only here. The coupon id and the whole coupon bean travel together
     * with the int type.
     */
    public static void startMyCouponActivity(Activity activity, CouponBean bean, String couponId, int type) {
        Intent intent = new Intent(activity, MyCouponActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("couponId", couponId);
        intent.putExtra("couponBean", bean);
        activity.startActivityForResult(intent, 2);
    }

    public static void startMyInvalidCouponActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyInvalidCouponActivity.class));
    }

    /**
     * liveId is stored as a long, rounds and jsonArray as Strings, and liveStatus as an int. The
     * receiver must use the matching getters, because a getter of the wrong type returns its
     * default instead of the value.
     */
    public static void startCommodityBankActivity(Activity activity, int type, String rounds, long liveId, int liveStatus, String jsonArray, String userId, AnchorInformationBean bean) {
        Intent intent = new Intent(activity, CommodityBankActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("liveId", liveId);
        intent.putExtra("userId", userId);
        intent.putExtra("anchorInformationBean", bean);
        intent.putExtra("rounds", rounds);
        intent.putExtra("liveStatus", liveStatus);
        intent.putExtra("jsonArray", jsonArray);
        activity.startActivityForResult(intent, 0);
    }


    /**
     * Here liveId is a String, whereas startCommodityBankActivity stores it as a long, so
     * GoodsDetailActivity must call getStringExtra; getLongExtra on this key would return the
     * default.
     */
    public static void startGoodsDetailActivity(Activity activity, String goodsNo, boolean isSelected, String userId, String rounds, String liveId, int type) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        intent.putExtra("rounds", rounds);
        intent.putExtra("liveId", liveId);
        intent.putExtra("isSelected", isSelected);
        intent.putExtra("goodsNo", goodsNo);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * jsonArray is passed as an already serialised String, not as a list.
     */
    public static void startLiveBroadcastActivity(Activity activity, String title, String jsonArray) {
        Intent intent = new Intent(activity, LiveBroadcastActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("jsonArray", jsonArray);
        activity.startActivity(intent);
    }

    public static void startAnchorInfomationActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, AnchorInformationActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }


    public static void startStartLiveActivity(Activity activity, AnchorInformationBean bean) {
        Intent intent = new Intent(activity, StartLiveActivity.class);
        intent.putExtra("anchorInformationBean", bean);
        activity.startActivity(intent);
    }

    public static void startLiveReportActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LiveReportActivity.class));
    }

    public static void startFollowActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, FollowActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }


    /**
     * The home-page live item is passed whole under the key bean.
     */
    public static void startLiveActivity(Activity activity, HomeIndexBean.IndexLiveBean bean) {
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    /**
     * liveId is a String and rounds an int here, the reverse of startCommodityBankActivity, where
     * liveId is a long and rounds a String.
     */
    public static void startPushLiveActivity(Activity activity, String id, int rounds, String url) {
        Intent intent = new Intent(activity, PushLiveActivity.class);
        intent.putExtra("liveId", id);
        intent.putExtra("rounds", rounds);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void startSystemNotificationActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SystemNotificationActivity.class));
    }


    /**
     * IS_GROUP and INTENT_DATA come from Constants rather than literals, so ChatActivity reads the
     * same keys; IS_GROUP false marks a one-to-one chat. The reply uses request code 0.
     */
    public static void startC2CChat(Activity activity, String data, String title) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(Constants.IS_GROUP, false);
        intent.putExtra(Constants.INTENT_DATA, data);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 0);

    }

    /**
     * Takes a Context but, unlike the Context overload of startMainActivity, adds no
     * FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context in practice.
     */
    public static void startPlatformCustomerServiceActivity(Context activity) {
        activity.startActivity(new Intent(activity, PlatformCustomerServiceActivity.class));
    }

    /**
     * Request code 200 pairs with UpdateNickNameFragment, which reads nickName from this intent.
     * On success it sets result code 200 with the new name under the same key, so the caller
     * checks both codes and reads nickName from the returned data.
     */
    public static void startUpdateNickNameActivity(Activity activity, String nickName) {
        Intent intent = new Intent(activity, UpdateNickNameActivity.class);
        intent.putExtra("nickName", nickName);
        activity.startActivityForResult(intent, 200);
    }

    public static void startWebActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Request code 1 is used only here. The key strings, including nameOfUfnit, must match the
     * receiver's reads character for character. headerType is an int; the other three values are
     * Strings.
     */
    public static void startInvoiceActivity(Activity activity, String taxpayer, String nameOfUfnit, int headerType, String billHeader) {
        Intent intent = new Intent(activity, InvoiceActivity.class);
        intent.putExtra("nameOfUfnit", nameOfUfnit);
        intent.putExtra("taxpayer", taxpayer);
        intent.putExtra("headerType", headerType);
        intent.putExtra("billHeader", billHeader);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * price and productId are Strings and type is an int. The reply uses request code 0.
     */
    public static void startPaySuccessActivity(Activity activity, String price, String orderNum, String productId, int type) {
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("type", type);
        intent.putExtra("productId", productId);
        activity.startActivityForResult(intent, 0);
    }

    public static void startOrderMessageActivity(Activity activity) {
        activity.startActivity(new Intent(activity, OrderMessageActivity.class));
    }

    /**
     * liveId and isAddGoodsSize are both longs, while rounds and jsonArray are Strings, so
     * SearchActivity needs getLongExtra for the first two.
     */
    public static void startSearchActivity(Activity activity, String jsonArray, String rounds, long liveId, int liveStatus, long isAddGoodsSize, String userId) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("jsonArray", jsonArray);
        intent.putExtra("liveStatus", liveStatus);
        intent.putExtra("liveId", liveId);
        intent.putExtra("rounds", rounds);
        intent.putExtra("isAddGoodsSize", isAddGoodsSize);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The key infoBean is reused with different bean types by the logistics, share, order-confirm
     * and pressure-raise order-confirm launchers. Each receiver must cast the extra to its own
     * type.
     */
    public static void startLogisticsActivity(Activity mActivity, LogisticsInfoBean bean) {
        Intent intent = new Intent(mActivity, LogisticsInfoActivity.class);
        intent.putExtra("infoBean", bean);
        mActivity.startActivity(intent);
    }

    public static void startAfterSaleActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AfterSaleActivity.class));
    }

    /**
     * orderId is a long and orderNum a String; both identify the order for RefundDetailActivity.
     */
    public static void startRefundDetailActivity(Activity activity, String title, String orderNum, long orderId) {
        Intent intent = new Intent(activity, RefundDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNum", orderNum);
        activity.startActivityForResult(intent, 0);
    }

    public static void startLiveReportListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LiveReportListActivity.class));
    }

    /**
     * The replay item travels under listBean, not bean as in startLiveActivity.
     */
    public static void startLastLiveReplay(Activity activity, HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean bean) {
        Intent intent = new Intent(activity, LastLiveReplayActivity.class);
        intent.putExtra("listBean", bean);
        activity.startActivity(intent);
    }

    public static void startWBShareActivity(Activity mActivity, ShareInfoBean bean) {
        Intent intent = new Intent(mActivity, WBShareActivity.class);
        intent.putExtra("infoBean", bean);
        mActivity.startActivity(intent);
    }
    /**
     * productId is a String here, while both startPressureKilnDetailActivity overloads pass it as
     * a long.
     */
    public static void startGoodsDetailsActivity(Activity mActivity, String productId) {
        Intent intent = new Intent(mActivity, GoodsDetailsActivity.class);
        intent.putExtra("productId", productId);
        mActivity.startActivity(intent);
    }

    public static void startOrderSureActivity(Activity mActivity, GoodsInfoBean bean) {
        Intent intent = new Intent(mActivity, OrderSureActivity.class);
        intent.putExtra("infoBean", bean);
        mActivity.startActivity(intent);
    }

    public static void startVideoActivity(Activity mActivity, VideoBean bean) {
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.putExtra("videoBean", bean);
        mActivity.startActivity(intent);
    }

    public static void startLiveListActivity(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, LiveListActivity.class));
    }

    public static void startPressureKilnAndRaiseListActivity(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, PressureKilnAndRaiseListAcitivity.class));
    }


    /**
     * Sets no isRemind extra, so PressureKilnDetailActivity gets whatever default it passes to
     * getBooleanExtra.
     */
    public static void startPressureKilnDetailActivity(Activity mActivity,long productId) {
        Intent intent = new Intent(mActivity, PressureKilnDetailActivity.class);
        intent.putExtra("productId",productId);
        mActivity.startActivity(intent);
    }
    /**
     * Same screen as the overload above, but it also stores the isRemind flag. productId stays a
     * long in both.
     */
    public static void startPressureKilnDetailActivity(Activity mActivity, boolean isRemind,long productId) {
        Intent intent = new Intent(mActivity, PressureKilnDetailActivity.class);
        intent.putExtra("isRemind",isRemind);
        intent.putExtra("productId",productId);
        mActivity.startActivity(intent);
    }

    public static void startPressureRaiseOrderSureActivity(Activity mActivity, GoodsInfoBean bean) {
        Intent intent = new Intent(mActivity, PressureRaiseOrderSureActivity.class);
        intent.putExtra("infoBean", bean);
        mActivity.startActivity(intent);
    }

    public static void startMyPressureRaiseActivity(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, MyPressureRaiseActivity.class));
    }

    /**
     * Only the order number is passed, so PressureRaiseOrderDetailActivity must load the rest of
     * the order itself.
     */
    public static void startPressureRaiseOrderDetailActivity(Activity mActivity, String orderNum) {
        Intent intent = new Intent(mActivity, PressureRaiseOrderDetailActivity.class);
        intent.putExtra("orderNum", orderNum);
        mActivity.startActivity(intent);
    }
}
