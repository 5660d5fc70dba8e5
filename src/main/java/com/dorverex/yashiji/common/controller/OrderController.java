/*
 * Builds and sends order, coupon, product, sharing, payment and refund requests. Every public
 * method follows one pattern: it takes the map from the inherited getBaseParams, puts the call's
 * own values under fixed keys, turns the map into a body with getRequestBody, and passes the
 * matching NetApi.getApiService() call and the caller's Observer to ApiSubscribe. The class keeps
 * no fields, so the methods share no state here and can be called in any order. Results reach the
 * caller only through the Observer it passes in.
 */
package com.dorverex.yashiji.common.controller;

import com.dorverex.yashiji.common.net.NetApi;

import io.reactivex.Observer;

import java.util.Map;

public class OrderController extends Controller {

    /**
     * Both ints are put without range checks, so the caller chooses the page and the coupon status
     * value.
     */
    public void getCouponUserList(int pageNum, int couponStatus, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("couponStatus", couponStatus);
        params.put("pageNum", pageNum);
        ApiSubscribe(NetApi.getApiService().getCouponUserList(getRequestBody(params)), observer);
    }

    /**
     * The product and SKU ids are sent as Strings, exactly as given.
     */
    public void getSkuDetail(String productId, String skuId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("productId", productId);
        params.put("skuId", skuId);
        ApiSubscribe(NetApi.getApiService().getSkuDetail(getRequestBody(params)), observer);
    }

    /**
     * Sends the same productId and skuId keys as getSkuDetail; only the endpoint differs.
     */
    public void getRaiseSkuDetail(String productId, String skuId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("productId", productId);
        params.put("skuId", skuId);
        ApiSubscribe(NetApi.getApiService().getRaiseSkuDetail(getRequestBody(params)), observer);
    }

    /**
     * The request carries only the product id; no SKU is chosen here.
     */
    public void getShopProductSku(String productId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("productId", productId);
        ApiSubscribe(NetApi.getApiService().getShopProductSku(getRequestBody(params)), observer);
    }

    /**
     * productId is a long here but a String in getShopProductSku, so the value under the same key
     * has a different type.
     */
    public void getRaiseSku(long productId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("productId", productId);
        ApiSubscribe(NetApi.getApiService().getRaiseSku(getRequestBody(params)), observer);
    }

    /**
     * The item is named by goodsNo and liveId, and goodsNum is a long. None of the invoice fields
     * is checked before it is put, whatever openBill holds.
     */
    public void submitOrder(int openBill,String liveId, String goodsNo, String couponId,
                            String addressId, long goodsNum, int payType, String remark,
                            String billHeader, String billCompanyName, String billTaxsn,
                            Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("openBill", openBill);
        params.put("goodsNo", goodsNo);
        params.put("liveId", liveId);
        // billType is fixed at 1 for every order; callers cannot change it.
        params.put("billType", 1);
        params.put("couponId", couponId);
        params.put("addressId", addressId);
        params.put("goodsNum", goodsNum);
        params.put("payType", payType);
        params.put("billHeader", billHeader);
        params.put("remark", remark);
        params.put("billCompanyName", billCompanyName);
        params.put("billTaxsn", billTaxsn);
        ApiSubscribe(NetApi.getApiService().submitOrder(getRequestBody(params)), observer);
    }

    /**
     * Differs from the other submitOrder in three ways: it names the item by shopProductId and
     * shopProductSkuId instead of goodsNo and liveId, it takes goodsNum as a String, and it posts
     * to shopOrderSubmitOrder.
     */
    public void submitOrder(int openBill, String shopProductId, long shopProductSkuId, String couponId, String addressId, String goodsNum,
                            int payType, String remark, String billHeader, String billCompanyName, String billTaxsn, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("openBill", openBill);
        params.put("shopProductId", shopProductId);
        params.put("shopProductSkuId", shopProductSkuId);
        params.put("billType", 1);
        params.put("couponId", couponId);
        params.put("addressId", addressId);
        params.put("goodsNum", goodsNum);
        params.put("payType", payType);
        params.put("billHeader", billHeader);
        params.put("remark", remark);
        params.put("billCompanyName", billCompanyName);
        params.put("billTaxsn", billTaxsn);
        ApiSubscribe(NetApi.getApiService().shopOrderSubmitOrder(getRequestBody(params)), observer);
    }

    /**
     * Sends the same fields as the shop overload of submitOrder, plus orderType and type, to a
     * separate endpoint. The billType stays fixed at 1 here as well.
     */
    public void submitKilnRaiseOrder(int orderType, int type, int openBill, String shopProductId, long shopProductSkuId,String couponId, String addressId, String goodsNum,
                            int payType, String remark, String billHeader, String billCompanyName, String billTaxsn, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("openBill", openBill);
        params.put("orderType", orderType);
        params.put("type", type);
        params.put("shopProductId", shopProductId);
        params.put("shopProductSkuId", shopProductSkuId);
        params.put("billType", 1);
        params.put("couponId", couponId);
        params.put("addressId", addressId);
        params.put("goodsNum", goodsNum);
        params.put("payType", payType);
        params.put("billHeader", billHeader);
        params.put("remark", remark);
        params.put("billCompanyName", billCompanyName);
        params.put("billTaxsn", billTaxsn);
        ApiSubscribe(NetApi.getApiService().submitKilnRaiseOrder(getRequestBody(params)), observer);
    }

    /**
     * orderStatus and pageNum are passed through unchecked.
     */
    public void orderList(int orderStatus, int pageNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("orderStatus", orderStatus);
        params.put("pageNum", pageNum);
        ApiSubscribe(NetApi.getApiService().orderList(getRequestBody(params)), observer);
    }

    /**
     * The key is spelled recevicedType, so changing that spelling changes the key in the request.
     */
    public void addCouponUserByType(String liveId, int recevicedType, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("recevicedType", recevicedType);
        params.put("liveId", liveId);
        ApiSubscribe(NetApi.getApiService().addCouponUserByType(getRequestBody(params)), observer);
    }

    /**
     * rounds and couponType are longs, sent together with the live id.
     */
    public void commonRed(String liveId, long rounds, long couponType, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("couponType", couponType);
        params.put("liveId", liveId);
        params.put("rounds", rounds);
        ApiSubscribe(NetApi.getApiService().commonRed(getRequestBody(params)), observer);
    }

    /**
     * Takes the same liveId and rounds pair as commonRed, without couponType.
     */
    public void checkShowWindow(String liveId, long rounds, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        params.put("rounds", rounds);
        ApiSubscribe(NetApi.getApiService().checkShowWindow(getRequestBody(params)), observer);
    }

    /**
     * The coupon is named only by its couponSn string.
     */
    public void addCouponBySn(String couponSn, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("couponSn", couponSn);
        ApiSubscribe(NetApi.getApiService().addCouponBySn(getRequestBody(params)), observer);
    }

    /**
     * Types 1 and 6 both send id as liveId and type 5 sends it as shortVideoId. Any other type
     * leaves id out; for example, businessType 3 with id "42" sends only businessType and goodsNo.
     */
    public void sharedConent(int businessType, String id, String goodsNo, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("businessType", businessType);
        // The id is sent under a key chosen by business type
        switch (businessType) {
            case 1:
                params.put("liveId", id);
                break;
            case 5:
                params.put("shortVideoId", id);
                break;
            case 6:
                params.put("liveId", id);
                break;
        }
        // goodsNo is put after the switch, so it is sent for every business type, even when id was
        // dropped.
        params.put("goodsNo", goodsNo);
        ApiSubscribe(NetApi.getApiService().sharedConent(getRequestBody(params)), observer);
    }

    /**
     * One body carries refundType, cancelChoice, refundChoice and its remark together. The amount
     * travels as a String and orderStatus as a long, all unchecked.
     */
    public void cancelOrBackMoney(String refundType, String orderNum, long orderStatus,
                                  String cancelChoice, String refundAmount, String refundChoice,
                                  String refundChoiceRemark, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("cancelChoice", cancelChoice);
        params.put("orderNum", orderNum);
        params.put("refundType", refundType);
        params.put("orderStatus", orderStatus);
        params.put("refundAmount", refundAmount);
        params.put("refundChoice", refundChoice);
        params.put("refundChoiceRemark", refundChoiceRemark);
        ApiSubscribe(NetApi.getApiService().cancelOrBackMoney(getRequestBody(params)), observer);
    }

    /**
     * payPrice and orderPrice are doubles put as given, with no rounding here; for example, 19.9
     * is boxed as the Double 19.9.
     */
    public void payByOrderNum(int payType, String orderNum, double payPrice, double orderPrice,
                              Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("payType", payType);
        params.put("payPrice", payPrice);
        params.put("orderNum", orderNum);
        params.put("orderPrice", orderPrice);
        ApiSubscribe(NetApi.getApiService().payByOrderNum(getRequestBody(params)), observer);
    }

    /**
     * Same Java name as the four-argument overload, but it keys the payment by detailNum and posts
     * to shopPayByOrderNum.
     */
    public void payByOrderNum(int payType, String detailNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("payType", payType);
        params.put("detailNum", detailNum);
        ApiSubscribe(NetApi.getApiService().shopPayByOrderNum(getRequestBody(params)), observer);
    }

    /**
     * Sends only the base parameters, with no fields of its own.
     */
    public void recommend(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().recommend(getRequestBody(params)), observer);
    }

    /**
     * productId is typed Object, so whatever type the caller passes, String or number, is put
     * under the key unchanged.
     */
    public void getRecommendProduct(Object productId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("productId", productId);
        ApiSubscribe(NetApi.getApiService().getRecommendProduct(getRequestBody(params)), observer);
    }

    public void orderdetail(String orderNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("orderNum", orderNum);
        ApiSubscribe(NetApi.getApiService().orderdetail(getRequestBody(params)), observer);
    }

    /**
     * Asks for the coupons that can apply to the goods named by goodsNo.
     */
    public void choiceCouponList(String goodsNo, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("goodsNo", goodsNo);
        ApiSubscribe(NetApi.getApiService().choiceCouponList(getRequestBody(params)), observer);
    }

    public void getGoodsDetail(String goodsNo, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("goodsNo", goodsNo);
        ApiSubscribe(NetApi.getApiService().getGoodsDetail(getRequestBody(params)), observer);
    }

    /**
     * Both the courier code and the tracking number are sent as Strings.
     */
    public void synQuery(String expressNameCode, String expressNo, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("expressNameCode", expressNameCode);
        params.put("expressNo", expressNo);
        ApiSubscribe(NetApi.getApiService().synQuery(getRequestBody(params)), observer);
    }

    /**
     * Only the live id is sent.
     */
    public void H5LiveInfo(String liveId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        ApiSubscribe(NetApi.getApiService().H5LiveInfo(getRequestBody(params)), observer);
    }

    /**
     * The orderId is a long for this refund call and the next three, while other order calls key
     * by the String orderNum.
     */
    public void refundDetail(long orderId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("orderId", orderId);
        ApiSubscribe(NetApi.getApiService().refundDetail(getRequestBody(params)), observer);
    }

    public void cancelRefund(long orderId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("orderId", orderId);
        ApiSubscribe(NetApi.getApiService().cancelRefund(getRequestBody(params)), observer);
    }

    public void makeSureOrder(long orderId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("orderId", orderId);
        ApiSubscribe(NetApi.getApiService().makeSureOrder(getRequestBody(params)), observer);
    }

    /**
     * The return tracking number is paired with the order's long id.
     */
    public void setRefundLogisticNumber(long orderId, String refundLogisticNumber, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("orderId", orderId);
        params.put("refundLogisticNumber", refundLogisticNumber);
        ApiSubscribe(NetApi.getApiService().setRefundLogisticNumber(getRequestBody(params)), observer);
    }

    public void getShopProductDetail(String productId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("productId", productId);
        ApiSubscribe(NetApi.getApiService().getShopProductDetail(getRequestBody(params)), observer);
    }

    /**
     * productId is a long here, unlike the String in getShopProductDetail.
     */
    public void getRaiseDetail(long productId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("productId", productId);
        ApiSubscribe(NetApi.getApiService().getRaiseDetail(getRequestBody(params)), observer);
    }

    /**
     * The type and page number are put without checks.
     */
    public void getShopOrderList(int type, int pageNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("type", type);
        params.put("pageNum", pageNum);
        ApiSubscribe(NetApi.getApiService().getShopOrderList(getRequestBody(params)), observer);
    }

    /**
     * Looks the shop order up by its String orderNum rather than by a numeric id.
     */
    public void getShopOrderDetail(String orderNum, Observer observer){
        Map<String, Object> params = getBaseParams();
        params.put("orderNum", orderNum);
        ApiSubscribe(NetApi.getApiService().getShopOrderDetail(getRequestBody(params)), observer);
    }

    /**
     * The keys are spelled cancleType and cancleShopOrder as they stand, and cancleType is a
     * String.
     */
    public void cancleShopOrder(String orderNum, String cancleType, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("orderNum", orderNum);
        params.put("cancleType", cancleType);
        ApiSubscribe(NetApi.getApiService().cancleShopOrder(getRequestBody(params)), observer);
    }

    public void autoReceiveGoods(String orderNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("orderNum", orderNum);
        ApiSubscribe(NetApi.getApiService().autoReceiveGoods(getRequestBody(params)), observer);
    }

    /**
     * Sends the long product id and an int type.
     */
    public void kilnRaiseReminder(long productId, int type, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("productId", productId);
        params.put("type", type);
        ApiSubscribe(NetApi.getApiService().kilnRaiseReminder(getRequestBody(params)), observer);
    }

}
