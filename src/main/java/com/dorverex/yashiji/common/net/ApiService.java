/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Retrofit builds the
 * implementation at runtime, and each method becomes one request that is sent only when its RxJava
 * Observable is subscribed. Nearly every call is a POST that takes a caller-built RequestBody and
 * returns a raw ResponseBody for the caller to parse. The exceptions are a streaming GET to any
 * URL, a typed user-info call that needs a converter, and two multipart uploads. Nothing is stored
 * here; the base URL, HTTP client and converters come from whoever builds the Retrofit instance.
 */
package com.dorverex.yashiji.common.net;

import com.dorverex.yashiji.common.bean.WeChatUserInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @POST("/user/attentionAnchor")
    Observable<ResponseBody> attentionAnchor(@Body RequestBody body);

    @POST("/user/getAttentionAnchor")
    Observable<ResponseBody> getAttentionAnchor(@Body RequestBody body);

    @POST("/index/getAttentionIndexLive")
    Observable<ResponseBody> getAttentionIndexLive(@Body RequestBody body);

    @POST("/user/cancleAttention")
    Observable<ResponseBody> cancleAttention(@Body RequestBody body);

    @POST("/user/findByUserId")
    Observable<ResponseBody> findByUserId(@Body RequestBody body);

    @POST("/user/getMineInformation")
    Observable<ResponseBody> getMineInformation(@Body RequestBody body);

    /**
     * The reply is an unparsed ResponseBody, and this interface keeps nothing between calls. Any
     * token or user data that later requests need must be read from the reply and stored by the
     * caller.
     */
    @POST("/user/login")
    Observable<ResponseBody> login(@Body RequestBody body);

    /**
     * Method names here do not always match their paths: getIndexLive posts to getIndexLiveList,
     * sendCode to sendSmsCode and updateUserInfo to updateUser. Trace server behaviour by the
     * path, not by the method name.
     */
    @POST("/index/getIndexLiveList")
    Observable<ResponseBody> getIndexLive(@Body RequestBody body);


    @POST("/index/getIndexGoodsAndVideo")
    Observable<ResponseBody> getIndexGoodsAndVideo(@Body RequestBody body);


    @POST("/index/getIndexPressureKilnAndRaise")
    Observable<ResponseBody> getIndexPressureKilnAndRaise(@Body RequestBody body);


    @POST("/index/getPressureKilnAndRaiseList")
    Observable<ResponseBody> getPressureKilnAndRaiseList(@Body RequestBody body);


    @POST("/index/getEndPressureKilnAndRaiseList")
    Observable<ResponseBody> getEndPressureKilnAndRaiseList(@Body RequestBody body);

    @POST("/index/getIndexBanner")
    Observable<ResponseBody> getIndexBanner(@Body RequestBody body);

    @POST("/user/sendSmsCode")
    Observable<ResponseBody> sendCode(@Body RequestBody body);

    @POST("/user/getAnchorInformation")
    Observable<ResponseBody> getAnchorInformation(@Body RequestBody body);

    @POST("/user/updateUser")
    Observable<ResponseBody> updateUserInfo(@Body RequestBody body);

    @POST("/user/getFanList")
    Observable<ResponseBody> getFanList(@Body RequestBody body);

    @POST("/order/orders/list")
    Observable<ResponseBody> orderList(@Body RequestBody body);

    @POST("/order/goods/recommend")
    Observable<ResponseBody> recommend(@Body RequestBody body);

    @POST("/order/goods/info")
    Observable<ResponseBody> getGoodsDetail(@Body RequestBody body);

    @POST("/live/getAnchorInfoOnLive")
    Observable<ResponseBody> getAnchorInfoOnLive(@Body RequestBody body);


    /**
     * bindPhone posts to the registerForWeChat endpoint, so searching for "bindPhone" on the
     * server side will not find it.
     */
    @POST("/user/registerForWeChat")
    Observable<ResponseBody> bindPhone(@Body RequestBody body);

    @POST("/order/orders/cancelOrBackMoney")
    Observable<ResponseBody> cancelOrBackMoney(@Body RequestBody requestBody);

    /**
     * This is the order-module payment path. shopPayByOrderNum posts the same action to the shop
     * module. Which one to call depends on where the order was created.
     */
    @POST("/order/orders/payByOrderNum")
    Observable<ResponseBody> payByOrderNum(@Body RequestBody body);

    @POST("/order/couponUser/getCouponUserList")
    Observable<ResponseBody> getCouponUserList(@Body RequestBody body);

    @POST("/live/createLive")
    Observable<ResponseBody> createLive(@Body RequestBody body);

    @POST("/live/startLiveForTiming")
    Observable<ResponseBody> startLiveForTiming(@Body RequestBody body);

    @POST("/live/cancleLiveForTiming")
    Observable<ResponseBody> cancleLiveForTiming(@Body RequestBody body);

    @POST("/live/broadcastReminder")
    Observable<ResponseBody> broadcastReminder(@Body RequestBody body);

    @POST("/order/orders/orderdetail")
    Observable<ResponseBody> orderdetail(@Body RequestBody body);

    @POST("/shipment/synQuery")
    Observable<ResponseBody> synQuery(@Body RequestBody body);

    @POST("/live/dropLive")
    Observable<ResponseBody> dropLive(@Body RequestBody body);

    @POST("/live/getLiveStatus")
    Observable<ResponseBody> getLiveStatus(@Body RequestBody body);

    @POST("/message/getMessageIsRead")
    Observable<ResponseBody> getMessageIsRead(@Body RequestBody body);

    @POST("/message/getSystemMessage")
    Observable<ResponseBody> getSystemMessage(@Body RequestBody body);

    @POST("/message/getOrderMessage")
    Observable<ResponseBody> getOrderMessage(@Body RequestBody body);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * Unlike the other calls, this one returns a parsed WeChatUserInfo. It works only if the
     * Retrofit instance has a converter factory that can build that type from the reply; without
     * one, Retrofit rejects the method when it is first used.
     */
    @POST("/user/getWXUserInfo")
    Observable<WeChatUserInfo> getWechatUserInfo(@Body RequestBody body);

    @POST("/live/getLiveGoods")
    Observable<ResponseBody> getLiveGoods(@Body RequestBody body);

    @POST("/live/liveReport")
    Observable<ResponseBody> liveReport(@Body RequestBody body);

    @POST("/user/getAddressList")
    Observable<ResponseBody> getAddressList(@Body RequestBody body);

    @POST("/user/saveAddress")
    Observable<ResponseBody> saveAddress(@Body RequestBody body);

    @POST("/user/getDefaultAddress")
    Observable<ResponseBody> getDefaultAddress(@Body RequestBody body);

    @POST("/order/orders/submitOrder")
    Observable<ResponseBody> submitOrder(@Body RequestBody body);

    @POST("/order/orders/makeSureOrder")
    Observable<ResponseBody> makeSureOrder(@Body RequestBody body);

    @POST("/order/orders/refundDetail")
    Observable<ResponseBody> refundDetail(@Body RequestBody body);

    @POST("/user/saveAnchorInformation")
    Observable<ResponseBody> saveAnchorInformation(@Body RequestBody body);

    @POST("/live/liveGoodsLowerShelf")
    Observable<ResponseBody> liveGoodsLowerShelf(@Body RequestBody body);

    @POST("/order/orders/commonRed")
    Observable<ResponseBody> commonRed(@Body RequestBody body);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root. With a base URL whose path is /api/, "/user/login" goes to /user/login but
     * "user/deleteAccount" goes to /api/user/deleteAccount. With a root base URL both forms give
     * the same address.
     */
    @POST("user/deleteAccount")
    Observable<ResponseBody> deleteAccount(@Body RequestBody body);

    @POST("/user/changePhoneVerificationCode")
    Observable<ResponseBody> changePhoneVerificationCode(@Body RequestBody body);

    @POST("/user/saveFeedBack")
    Observable<ResponseBody> saveFeedBack(@Body RequestBody body);

    @POST("/user/getAppCustomerServicePhone")
    Observable<ResponseBody> getAppCustomerServicePhone(@Body RequestBody body);

    @POST("/order/orders/cancelRefund")
    Observable<ResponseBody> cancelRefund(@Body RequestBody body);

    @POST("/live/liveReportList")
    Observable<ResponseBody> liveReportList(@Body RequestBody body);

    @POST("/live/addLiveGoods")
    Observable<ResponseBody> addLiveGoods(@Body RequestBody body);

    @POST("/live/getGoodsByUserId")
    Observable<ResponseBody> getGoodsByUserId(@Body RequestBody body);

    @POST("/live/getLivePremise")
    Observable<ResponseBody> getLivePremise(@Body RequestBody body);

    @POST("/order/couponUser/addCouponUserByType")
    Observable<ResponseBody> addCouponUserByType(@Body RequestBody body);

    @POST("/live/getCustomerServiceList")
    Observable<ResponseBody> getCustomerServiceList(@Body RequestBody body);

    @POST("/user/getUserSign")
    Observable<ResponseBody> getUserSign(@Body RequestBody body);

    @POST("/index/getIndexLectureHallVideo")
    Observable<ResponseBody> getIndexLectureHallVideo(@Body RequestBody body);


    /**
     * setLiveGoodsIsCurrent and setNextGoodsIsCurrent are independent requests. Nothing here
     * orders them, so a caller that needs one to finish before the next must chain the Observables
     * itself.
     */
    @POST("/live/setLiveGoodsIsCurrent")
    Observable<ResponseBody> setLiveGoodsIsCurrent(@Body RequestBody body);

    @POST("/live/setNextGoodsIsCurrent")
    Observable<ResponseBody> setNextGoodsIsCurrent(@Body RequestBody body);

    @POST("/order/couponUser/H5LiveInfo")
    Observable<ResponseBody> H5LiveInfo(@Body RequestBody body);


    @POST("/live/getLiveCurrentGoods")
    Observable<ResponseBody> getLiveCurrentGoods(@Body RequestBody body);


    @POST("/shop/getRecommendProduct")
    Observable<ResponseBody> getRecommendProduct(@Body RequestBody body);


    @POST("/shop/getShopProductSku")
    Observable<ResponseBody> getShopProductSku(@Body RequestBody body);

    @POST("/shop/getSkuDetail")
    Observable<ResponseBody> getSkuDetail(@Body RequestBody body);

    @POST("/shop/getShopProductDetail")
    Observable<ResponseBody> getShopProductDetail(@Body RequestBody body);

    @POST("/shop/getRaiseSkuDetail")
    Observable<ResponseBody> getRaiseSkuDetail(@Body RequestBody body);

    @POST("/shop/kilnRaiseReminder")
    Observable<ResponseBody> kilnRaiseReminder(@Body RequestBody body);

    @POST("/shop/getRaiseDetail")
    Observable<ResponseBody> getRaiseDetail(@Body RequestBody body);

    @POST("/shop/getRaiseSku")
    Observable<ResponseBody> getRaiseSku(@Body RequestBody body);

    @POST("/shop/getShopOrderList")
    Observable<ResponseBody> getShopOrderList(@Body RequestBody body);

    @POST("/shop/getShopOrderDetail")
    Observable<ResponseBody> getShopOrderDetail(@Body RequestBody body);

    @POST("/shop/cancleShopOrder")
    Observable<ResponseBody> cancleShopOrder(@Body RequestBody body);

    /**
     * This path sits under /order/shopOrder, while shop order payment (shopPayByOrderNum) and the
     * neighbouring shop calls sit under /shop. Changing one prefix does not move the others.
     */
    @POST("/order/shopOrder/submitOrder")
    Observable<ResponseBody> shopOrderSubmitOrder(@Body RequestBody body);

    /**
     * Shop-order payment, kept apart from the order module's payByOrderNum.
     */
    @POST("/shop/payByOrderNum")
    Observable<ResponseBody> shopPayByOrderNum(@Body RequestBody body);


    @POST("/order/couponUser/checkShowWindow")
    Observable<ResponseBody> checkShowWindow(@Body RequestBody body);


    @POST("/shop/submitKilnRaiseOrder")
    Observable<ResponseBody> submitKilnRaiseOrder(@Body RequestBody body);


    @POST("/shop/autoReceiveGoods")
    Observable<ResponseBody> autoReceiveGoods(@Body RequestBody body);


    @POST("/user/appUpdate")
    Observable<ResponseBody> appUpdate(@Body RequestBody body);


    @POST("/user/deleteAddress")
    Observable<ResponseBody> deleteAddress(@Body RequestBody body);


    @POST("/user/setAddressDefault")
    Observable<ResponseBody> setAddressDefault(@Body RequestBody body);


    /**
     * editAddress posts to updateAddress. The address calls (getAddressList, saveAddress,
     * getDefaultAddress, deleteAddress, setAddressDefault) are separate requests, so a screen that
     * edits and then sets a default must chain them itself.
     */
    @POST("/user/updateAddress")
    Observable<ResponseBody> editAddress(@Body RequestBody body);


    @POST("/order/couponUser/choiceCouponList")
    Observable<ResponseBody> choiceCouponList(@Body RequestBody body);


    @POST("/order/couponUser/addCouponBySn")
    Observable<ResponseBody> addCouponBySn(@Body RequestBody body);


    @POST("/order/orders/setRefundLogisticNumber")
    Observable<ResponseBody> setRefundLogisticNumber(@Body RequestBody body);


    @POST("/live/getThumbUpNumber")
    Observable<ResponseBody> getThumbUpNumber(@Body RequestBody body);


    /**
     * The add, cancel and query thumb-up calls are separate requests, and no order is enforced
     * here. If add and cancel are subscribed close together, which one the server applies last
     * depends on subscription and network timing.
     */
    @POST("/live/shortVideoThumbUp")
    Observable<ResponseBody> shortVideoThumbUp(@Body RequestBody body);


    @POST("/live/cancelShortVideoThumbUp")
    Observable<ResponseBody> cancelShortVideoThumbUp(@Body RequestBody body);


    @POST("/live/IsShortVideoThumbUp")
    Observable<ResponseBody> IsShortVideoThumbUp(@Body RequestBody body);


    @POST("/order/couponUser/sharedConent")
    Observable<ResponseBody> sharedConent(@Body RequestBody body);


    /**
     * Like deleteAccount, this and liveReplayNum use paths without a leading slash, so their final
     * address follows the base URL's path rather than the host root.
     */
    @POST("live/liveLike")
    Observable<ResponseBody> liveLike(@Body RequestBody body);


    @POST("live/liveReplayNum")
    Observable<ResponseBody> liveReplayNum(@Body RequestBody body);


    @Multipart
    @POST("/user/modifyHeadImg")
    Observable<ResponseBody> modifyHeadImg(@Part("type") String type, @Part("userId") int userId, @Part MultipartBody.Part part);

    /**
     * Uses the same multipart layout as modifyHeadImg but has no type part. The int userId is
     * converted into a form part, and the image part must again be fully built by the caller.
     */
    @Multipart
    @POST("/live/uploadLiveImg")
    Observable<ResponseBody> uploadLiveImg(@Part("userId") int userId, @Part MultipartBody.Part part);


}
