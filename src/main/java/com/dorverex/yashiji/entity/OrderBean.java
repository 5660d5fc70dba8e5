/*
 * Holds order data shaped for Gson: the outer OrderBean and its static nested classes are filled
 * straight from JSON by field name, except where @SerializedName names the key, and callers then
 * read values through getters and setters that hold no logic. The outer object carries values for
 * the whole response: the records list, the shopOrderList list, an optional activityCoupon object,
 * and two payment payloads, wxpay and alipay. Each ShopOrderListBean can nest its own
 * shopOrderDetailList, so data runs from the outer response to a list entry and then to its detail
 * entries. Every class here implements Serializable, there is no shared state, and no call order
 * is required.
 */
package com.dorverex.yashiji.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and objects serialized before such a change then fail
 * to deserialize with InvalidClassException. Gson, by contrast, skips unknown JSON keys and leaves
 * missing ones at their Java defaults.
 */
public class OrderBean implements Serializable {
    /**
     * Null when the JSON has no records key, so callers that loop over it must check for null
     * first. Java serialization of this field succeeds only if the runtime list and each of its
     * elements are serializable.
     */
    private List<RecordsBean> records;
    /**
     * Null when the key is missing or sent as JSON null.
     */
    private ActivityCouponBean activityCoupon;
    private List<ShopOrderListBean> shopOrderList;

    private int res;
    /**
     * Held as a String, so the codes in the trailing comment must be compared with equals, for
     * example "2".equals(orderType), not with ==. RecordsBean has an int field with the same name,
     * and the two are not interchangeable.
     */
    private String orderType; //全部订单(0),待支付(1),待发货(2)待收货(3)已完成(4) 已取消(5)，

    /**
     * Gson does not call this accessor; it binds the field hasNoPay by its own name, so renaming
     * the accessor leaves the JSON key unchanged.
     */
    public boolean isHasNoPay() {
        return hasNoPay;
    }

    public void setHasNoPay(boolean hasNoPay) {
        this.hasNoPay = hasNoPay;
    }

    /**
     * False when the key is missing, which looks the same as an explicit false.
     */
    private boolean hasNoPay;//是否有未支付订单

    public String getNoPayOrderNum() {
        return noPayOrderNum;
    }

    public void setNoPayOrderNum(String noPayOrderNum) {
        this.noPayOrderNum = noPayOrderNum;
    }

    /**
     * Kept as a String although it holds a count, so arithmetic needs Integer.parseInt, which
     * throws NumberFormatException on null or non-numeric text.
     */
    private String noPayOrderNum;//未支付订单数量
    /**
     * As a long it accepts whole numbers beyond the int range; a JSON value with a fractional part
     * fails to parse into it.
     */
    private long todayLikeNumber;//猜你喜欢订单数量
    /**
     * Reads 0 both when the key is absent and when the server sends 0, so this field alone cannot
     * tell those two cases apart.
     */
    private int orderCount;//活动购买过上限的处理

    public long getTodayLikeNumber() {
        return todayLikeNumber;
    }

    public void setTodayLikeNumber(long todayLikeNumber) {
        this.todayLikeNumber = todayLikeNumber;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * ShopOrderListBean reads the same JSON keys orderNum and payPrice into its orderNumX and
     * payPriceX. Each class is filled from its own JSON object, so the two sets are independent.
     */
    private String orderNum;
    private double payPrice;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public boolean isShowlookCoupon() {
        return showlookCoupon;
    }

    public void setShowlookCoupon(boolean showlookCoupon) {
        this.showlookCoupon = showlookCoupon;
    }

    public boolean isShowflyCoupon() {
        return showflyCoupon;
    }

    public void setShowflyCoupon(boolean showflyCoupon) {
        this.showflyCoupon = showflyCoupon;
    }

    /**
     * Both flags default to false when their keys are missing, so only an explicit true turns one
     * on.
     */
    private boolean showlookCoupon;//优惠券查看弹出
    private boolean showflyCoupon;//优惠券弹出飞过去

    public WxPayBean getWxpay() {
        return wxpay;
    }

    public void setWxpay(WxPayBean wxpay) {
        this.wxpay = wxpay;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    /**
     * A nested object bound to WxPayBean, while alipay below is a single string; whichever key the
     * response lacks is left null.
     */
    private WxPayBean wxpay;
    private String alipay;

    public int getRes() {
        return res;
    }

    /**
     * Sets only res and orderType; every other field keeps its default of null, 0 or false.
     * Declaring this constructor removes the implicit no-arg one, so the empty constructor below
     * is what keeps new OrderBean() compiling.
     */
    public OrderBean(int res, String orderType) {
        this.res = res;
        this.orderType = orderType;
    }

    /**
     * Gson uses a no-arg constructor when one exists, so an object built from JSON starts at the
     * Java defaults and then takes whatever keys are present.
     */
    public OrderBean() {

    }

    /**
     * Returns the stored list itself, so changes made through the result also change this bean.
     */
    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * Stores the caller's list by reference; later changes to that list show up here.
     */
    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public ActivityCouponBean getActivityCoupon() {
        return activityCoupon;
    }

    public void setActivityCoupon(ActivityCouponBean activityCoupon) {
        this.activityCoupon = activityCoupon;
    }

    public List<ShopOrderListBean> getShopOrderList() {
        return shopOrderList;
    }

    public void setShopOrderList(List<ShopOrderListBean> shopOrderList) {
        this.shopOrderList = shopOrderList;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Static, so Gson and callers can build it without an OrderBean instance; it holds no
     * reference to an enclosing object.
     */
    public static class ShopOrderListBean implements Serializable {
        private String billTaxsn;
        /**
         * hopeMoney and hasMoney are plain doubles taken as sent; this class enforces no relation
         * between them.
         */
        private double hopeMoney;
        private double hasMoney;
        private String shipmentCode;
        private String shipmentNumber;

        public String getBillTaxsn() {
            return billTaxsn;
        }

        public void setBillTaxsn(String billTaxsn) {
            this.billTaxsn = billTaxsn;
        }

        public double getHopeMoney() {
            return hopeMoney;
        }

        public void setHopeMoney(double hopeMoney) {
            this.hopeMoney = hopeMoney;
        }

        public double getHasMoney() {
            return hasMoney;
        }

        public void setHasMoney(double hasMoney) {
            this.hasMoney = hasMoney;
        }

        public String getShipmentCode() {
            return shipmentCode;
        }

        public void setShipmentCode(String shipmentCode) {
            this.shipmentCode = shipmentCode;
        }

        public String getShipmentNumber() {
            return shipmentNumber;
        }

        public void setShipmentNumber(String shipmentNumber) {
            this.shipmentNumber = shipmentNumber;
        }

        public double getBeforePrice() {
            return beforePrice;
        }

        public void setBeforePrice(double beforePrice) {
            this.beforePrice = beforePrice;
        }

        public double getAfterPrice() {
            return afterPrice;
        }

        public void setAfterPrice(double afterPrice) {
            this.afterPrice = afterPrice;
        }

        /**
         * beforePrice and afterPrice are stored as sent; no code here derives one from the other.
         */
        private double beforePrice;
        private double afterPrice;

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        private long productId;
        private String billCompanyName;
        /**
         * Defaults to 0 when the key is absent, a value outside the listed 1 to 3.
         */
        private int confirmReceiptType;//1、2、3 普通商品,直播商品，预览商品,
        /**
         * As a long it defaults to 0 when the key is missing, which by the rule in this comment
         * counts as not coming from the cart.
         */
        private long shopProductId;//shopProductId>0购物车，

        public String getBillCompanyName() {
            return billCompanyName;
        }

        public void setBillCompanyName(String billCompanyName) {
            this.billCompanyName = billCompanyName;
        }

        public int getConfirmReceiptType() {
            return confirmReceiptType;
        }

        public void setConfirmReceiptType(int confirmReceiptType) {
            this.confirmReceiptType = confirmReceiptType;
        }

        public long getShopProductId() {
            return shopProductId;
        }

        public void setShopProductId(long shopProductId) {
            this.shopProductId = shopProductId;
        }

        public String getPctAddr() {
            return pctAddr;
        }

        public void setPctAddr(String pctAddr) {
            this.pctAddr = pctAddr;
        }

        private String pctAddr;
        private String consigneeAddress;
        private String remark;
        private String consigneePhone;
        /**
         * createTime is a long here and in RecordsBean, so the two compare numerically without
         * parsing.
         */
        private long createTime;

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public void setConsigneeAddress(String consigneeAddress) {
            this.consigneeAddress = consigneeAddress;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getConsigneePhone() {
            return consigneePhone;
        }

        public void setConsigneePhone(String consigneePhone) {
            this.consigneePhone = consigneePhone;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        private String consigneeName;
        /**
         * Spelled cancle, so the JSON key is cancleType; RecordsBean has a separate cancelType
         * field read from the key spelled cancel. It is 0 when absent, which matches neither
         * listed value.
         */
        private int cancleType;//=1取消售后 =2申请售后

        public int getCancleType() {
            return cancleType;
        }

        public void setCancleType(int cancleType) {
            this.cancleType = cancleType;
        }

        public int getCancleChoice() {
            return cancleChoice;
        }

        public void setCancleChoice(int cancleChoice) {
            this.cancleChoice = cancleChoice;
        }

        /**
         * An int here, while RecordsBean.cancelChoice is a String; the keys are spelled
         * differently, so each class reads only its own.
         */
        private int cancleChoice;//1、2、3、4、

        public double getSumPayPrice() {
            return sumPayPrice;
        }

        public void setSumPayPrice(double sumPayPrice) {
            this.sumPayPrice = sumPayPrice;
        }

        /**
         * No code here relates it to payPriceX or snapPrice; it is taken as sent.
         */
        private double sumPayPrice;

        public String getBillHeader() {
            return billHeader;
        }

        public void setBillHeader(String billHeader) {
            this.billHeader = billHeader;
        }

        /**
         * The JSON key orderNum fills this field. Renaming the Java field or its accessors keeps
         * that key, while editing the annotation string changes which key is read.
         */
        @SerializedName("orderNum")
        private String orderNumX;
        private String billHeader;//抬头
        /**
         * 0 when the key is absent, which is outside the listed 1 to 7.
         */
        private int orderStatus;//订单状态（1 待付款 2待发货 3已发货 4已启用  5已退款  6 退款中  7 已取消）
        private String productName;
        /**
         * All the time fields in this class are longs, so they compare directly, for example
         * currentTime < activeEndTime, with no parsing; this class does not check their order or
         * their unit.
         */
        private long currentTime;
        private String skuName;


        private String payNum;
        /**
         * Reads the JSON key payPrice, the same key the outer OrderBean.payPrice uses; only the
         * Java names differ.
         */
        @SerializedName("payPrice")
        private double payPriceX;

        /**
         * Spelled priview, and Gson matches keys exactly, so a key spelled any other way leaves
         * this field at 0; priviewEndTime below follows the same spelling.
         */
        private long priviewBeginTime;


        private long activeBeginTime;
        private long priviewEndTime;
        private long activeEndTime;//直播商品结束时间
        /**
         * An int, so a JSON value above Integer.MAX_VALUE fails to parse instead of wrapping
         * around.
         */
        private int orderUnpay;//订单剩余支付时间

        public long getPriviewEndTime() {
            return priviewEndTime;
        }

        public void setPriviewEndTime(long priviewEndTime) {
            this.priviewEndTime = priviewEndTime;
        }

        public long getActiveEndTime() {
            return activeEndTime;
        }

        public void setActiveEndTime(long activeEndTime) {
            this.activeEndTime = activeEndTime;
        }

        public int getOrderUnpay() {
            return orderUnpay;
        }

        public void setOrderUnpay(int orderUnpay) {
            this.orderUnpay = orderUnpay;
        }

        public double getSnapPrice() {
            return snapPrice;
        }

        public void setSnapPrice(double snapPrice) {
            this.snapPrice = snapPrice;
        }

        private double snapPrice;


        private String productPicture;
        private int goodsNum;


        /**
         * The accessor keeps the X of the field name, but the value comes from the key orderNum.
         */
        public String getOrderNumX() {
            return orderNumX;
        }

        public void setOrderNumX(String orderNumX) {
            this.orderNumX = orderNumX;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }


        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }


        public String getPayNum() {
            return payNum;
        }

        public void setPayNum(String payNum) {
            this.payNum = payNum;
        }

        public double getPayPriceX() {
            return payPriceX;
        }

        public void setPayPriceX(double payPriceX) {
            this.payPriceX = payPriceX;
        }

        public long getPriviewBeginTime() {
            return priviewBeginTime;
        }

        public void setPriviewBeginTime(long priviewBeginTime) {
            this.priviewBeginTime = priviewBeginTime;
        }

        public long getActiveBeginTime() {
            return activeBeginTime;
        }

        public void setActiveBeginTime(long activeBeginTime) {
            this.activeBeginTime = activeBeginTime;
        }

        public String getProductPicture() {
            return productPicture;
        }

        public void setProductPicture(String productPicture) {
            this.productPicture = productPicture;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }


        /**
         * Null when the entry has no detail array; each element is built as a
         * ShopOrderDetailListBean.
         */
        private List<ShopOrderDetailListBean> shopOrderDetailList;

        public List<ShopOrderDetailListBean> getShopOrderDetailList() {
            return shopOrderDetailList;
        }

        public void setShopOrderDetailList(List<ShopOrderDetailListBean> shopOrderDetailList) {
            this.shopOrderDetailList = shopOrderDetailList;
        }

        /**
         * Static and nested inside ShopOrderListBean, so each element of shopOrderDetailList is
         * built on its own without a parent instance.
         */
        public static class ShopOrderDetailListBean implements Serializable {
            private String detailNum;//订单号
            /**
             * A long here but a String in RecordsBean; Gson also accepts a quoted number for this
             * field, while non-numeric text fails with JsonSyntaxException.
             */
            private long payTime; //支付时间
            /**
             * Another field bound to the key payPrice; several classes in this file read that key,
             * each from its own JSON object.
             */
            @SerializedName("payPrice")
            private double payPriceX;
            /**
             * A String, so the codes must be compared with equals, for example
             * "1".equals(moneyType). Gson's String handling also takes a bare JSON number here and
             * stores its text.
             */
            private String moneyType;//1 支付，2 批量退款，3 批量退款
            /**
             * 0 when the key is absent.
             */
            private int payStatus;

            public int getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(int payStatus) {
                this.payStatus = payStatus;
            }

            private String tradeSn;

            public String getTradeSn() {
                return tradeSn;
            }

            public void setTradeSn(String tradeSn) {
                this.tradeSn = tradeSn;
            }

            public String getDetailNum() {
                return detailNum;
            }

            public void setDetailNum(String detailNum) {
                this.detailNum = detailNum;
            }

            public long getPayTime() {
                return payTime;
            }

            public void setPayTime(long payTime) {
                this.payTime = payTime;
            }

            public double getPayPriceX() {
                return payPriceX;
            }

            public void setPayPriceX(double payPriceX) {
                this.payPriceX = payPriceX;
            }

            public String getMoneyType() {
                return moneyType;
            }

            public void setMoneyType(String moneyType) {
                this.moneyType = moneyType;
            }
        }
    }

    /**
     * Null at the outer level when the response has no activityCoupon object; its fields are read
     * only when it is present.
     */
    public static class ActivityCouponBean implements Serializable {
        /**
         * A long although it holds small codes; it is 0 when the key is missing, which is not one
         * of the listed values.
         */
        private long couponType;//1、2、

        public long getCouponType() {
            return couponType;
        }

        public void setCouponType(long couponType) {
            this.couponType = couponType;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getSuspendUrl() {
            return suspendUrl;
        }

        public void setSuspendUrl(String suspendUrl) {
            this.suspendUrl = suspendUrl;
        }

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        /**
         * A String here but an int in RecordsBean, so values from the two classes cannot be
         * compared without converting one of them.
         */
        private String couponId;

        private String suspendUrl;

        /**
         * A String here while RecordsBean.liveId is a long.
         */
        private String liveId;//有直播的时候传


    }

    public static class WxPayBean implements Serializable {

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * Kept as text, unlike the long time fields in ShopOrderListBean.
         */
        private String timeStamp;
        private String packageValue;
        private String sign;
        private String partnerId;

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        private String prepayId;
        private String nonceStr;

    }

    /**
     * A flat record with many fields; its only nested collection is goodsNotes, and many field
     * names match ShopOrderListBean while their types or key spellings sometimes differ.
     */
    public static class RecordsBean implements Serializable {
        private long anchorId;
        private long liveId;

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        private int confirmReceiptType;//普通商品(1),直播商品(2)，预览商品(3),
        /**
         * A String here, while ShopOrderDetailListBean.payTime is a long; JSON sent as a plain
         * number is still accepted and stored as its text.
         */
        private String payTime;
        public long getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(long anchorId) {
            this.anchorId = anchorId;
        }

        public long getLiveId() {
            return liveId;
        }

        public void setLiveId(long liveId) {
            this.liveId = liveId;
        }

        /**
         * An int here, unlike the String orderType on the outer OrderBean.
         */
        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        private int orderType;
        private String skuName;



        public int getRefundType() {
            return refundType;
        }

        public void setRefundType(int refundType) {
            this.refundType = refundType;
        }

        public String getRefundLogisticNumber() {
            return refundLogisticNumber;
        }

        public void setRefundLogisticNumber(String refundLogisticNumber) {
            this.refundLogisticNumber = refundLogisticNumber;
        }

        public String getRefundFailureRemark() {
            return refundFailureRemark;
        }

        public void setRefundFailureRemark(String refundFailureRemark) {
            this.refundFailureRemark = refundFailureRemark;
        }

        /**
         * 0 when the key is absent, which matches neither listed type.
         */
        private int refundType;//退款类型 2微信 1内部钱包
        private String refundLogisticNumber;//物流单号
        private String refundFailureRemark;//拒绝退款备注

        public int getIsRefund() {
            return isRefund;
        }

        public void setIsRefund(int isRefund) {
            this.isRefund = isRefund;
        }

        public int getCancelType() {
            return cancelType;
        }

        public void setCancelType(int cancelType) {
            this.cancelType = cancelType;
        }

        /**
         * Gson binds the JSON key isRefund by this field name; the getIsRefund accessor plays no
         * part in that.
         */
        private int isRefund;
        private int cancelType;

        public int getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(int refundStatus) {
            this.refundStatus = refundStatus;
        }

        /**
         * 0 is itself a listed state here, so a missing key cannot be told apart from the first
         * state.
         */
        private int refundStatus; //售后状态（0-待上传 1-待审核、2-审核通过、3-审核未通过、4-售后完成、5-已上传、6-拒绝退货申请）

        public String getOpenBill() {
            return openBill;
        }

        public void setOpenBill(String openBill) {
            this.openBill = openBill;
        }

        /**
         * Null when the key is absent, so "Y".equals(openBill) works where openBill.equals("Y")
         * would throw NullPointerException.
         */
        private String openBill;//是否开票：Y开票 N不开票

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Kept as a String, unlike createTime, which is a long.
         */
        private String updateTime;//更新时间

        public int getSecondCompleteStatus() {
            return secondCompleteStatus;
        }

        public void setSecondCompleteStatus(int secondCompleteStatus) {
            this.secondCompleteStatus = secondCompleteStatus;
        }

        private int secondCompleteStatus;//补贴是否到账，公告是否知晓

        public double getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(double refundAmount) {
            this.refundAmount = refundAmount;
        }

        private double refundAmount;//退款金额

        public int getSecondStatus() {
            return secondStatus;
        }

        public void setSecondStatus(int secondStatus) {
            this.secondStatus = secondStatus;
        }

        /**
         * 0 when the key is absent, outside the listed 1 to 5.
         */
        private int secondStatus;//1、审核中，2审核未通过，3被拒绝，4提现中，5已提现

        /**
         * The accessor name differs from the field; Gson binds by the field, so the JSON key is
         * still shipmentCode, as in ShopOrderListBean.
         */
        public String getShipmentNameCode() {
            return shipmentCode;
        }

        public void setShipmentNameCode(String shipmentCode) {
            this.shipmentCode = shipmentCode;
        }

        private String shipmentCode;//快递公司code

        public double getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(double couponMoney) {
            this.couponMoney = couponMoney;
        }

        private double couponMoney;

        public String getPctAddr() {
            return pctAddr;
        }

        public void setPctAddr(String pctAddr) {
            this.pctAddr = pctAddr;
        }


        public String getTradeSn() {
            return tradeSn;
        }

        public void setTradeSn(String tradeSn) {
            this.tradeSn = tradeSn;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        private String headImgUrl;
        private String nickName;

        /**
         * The element type comes from CommodityBean, so this list shares that class's note
         * structure.
         */
        public List<CommodityBean.GoodslistBean.GoodsNotesBean> getGoodsNotes() {
            return goodsNotes;
        }

        public void setGoodsNotes(List<CommodityBean.GoodslistBean.GoodsNotesBean> goodsNotes) {
            this.goodsNotes = goodsNotes;
        }

        /**
         * Java serialization of a RecordsBean succeeds only if this list and each note in it are
         * serializable.
         */
        private List<CommodityBean.GoodslistBean.GoodsNotesBean> goodsNotes;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsThumbnail() {
            return goodsThumbnail;
        }

        public void setGoodsThumbnail(String goodsThumbnail) {
            this.goodsThumbnail = goodsThumbnail;
        }

        public int getConfirmReceiptType() {
            return confirmReceiptType;
        }

        public void setConfirmReceiptType(int confirmReceiptType) {
            this.confirmReceiptType = confirmReceiptType;
        }

        private String goodsName;
        private String goodsThumbnail;//订单详情最后显示那条

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getFreight() {
            return freight;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getBillContent() {
            return billContent;
        }

        public void setBillContent(String billContent) {
            this.billContent = billContent;
        }

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        /**
         * The accessor says GoodNo while the field and its JSON key are goodsNo.
         */
        public String getGoodNo() {
            return goodsNo;
        }

        public void setGoodNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public int getAddressId() {
            return addressId;
        }

        public void setAddressId(int addressId) {
            this.addressId = addressId;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public double getGoodsTotal() {
            return goodsTotal;
        }

        public void setGoodsTotal(double goodsTotal) {
            this.goodsTotal = goodsTotal;
        }

        public double getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(double payPrice) {
            this.payPrice = payPrice;
        }

        public String getConsigneePhone() {
            return consigneePhone;
        }

        public void setConsigneePhone(String consigneePhone) {
            this.consigneePhone = consigneePhone;
        }

        public double getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(double orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getCancelChoiceRemark() {
            return cancelChoiceRemark;
        }

        public void setCancelChoiceRemark(String cancelChoiceRemark) {
            this.cancelChoiceRemark = cancelChoiceRemark;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getBillHeader() {
            return billHeader;
        }

        public void setBillHeader(String billHeader) {
            this.billHeader = billHeader;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public String getMerchantRemark() {
            return merchantRemark;
        }

        public void setMerchantRemark(String merchantRemark) {
            this.merchantRemark = merchantRemark;
        }

        public String getShipmentNumber() {
            return shipmentNumber;
        }

        public void setShipmentNumber(String shipmentNumber) {
            this.shipmentNumber = shipmentNumber;
        }

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public void setConsigneeAddress(String consigneeAddress) {
            this.consigneeAddress = consigneeAddress;
        }

        public String getCancelChoice() {
            return cancelChoice;
        }

        public void setCancelChoice(String cancelChoice) {
            this.cancelChoice = cancelChoice;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }

        public String getBillCompanyName() {
            return billCompanyName;
        }

        public void setBillCompanyName(String billCompanyName) {
            this.billCompanyName = billCompanyName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(double goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getBillTaxsn() {
            return billTaxsn;
        }

        public void setBillTaxsn(String billTaxsn) {
            this.billTaxsn = billTaxsn;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        private String shipmentNumber;//物流单号
        private int goodsId;//商品id
        /**
         * An int while goodsTotal and payPrice are doubles; in a mixed sum Java widens it to
         * double, and a fractional freight value in the JSON fails to parse into this field.
         */
        private int freight;//运费
        private String orderNum;//订单编号
        /**
         * The comment lists two numbering schemes; the int is not checked against either, and it
         * is 0 when the key is absent.
         */
        private int orderStatus;//订单状态（1 待付款 2待发货 3已发货 4已启用  5已退款  6 退款中  7 已取消） 1：待支付2：待发货3：待收货4：已完成5：已取消
        private String remark;//备注
        private String tradeSn;//支付流水号
        private String userId;//用户ID
        private double goodsPrice;//商品价格
        private String goodsNo;//商品编号
        private int addressId;//收货地址Id
        private String consigneeName;//收货人名称
        private String pctAddr;//地址
        private int payType;//支付方式
        private double goodsTotal;//商品总价
        private double orderPrice;
        private String consigneePhone;//收货人手机号
        /**
         * Nothing in this class computes or checks the formula; the value is whatever the JSON
         * carries. By that formula, goodsTotal 100.0 plus freight 8, with no promotion, an
         * activity discount of 5 and a coupon of 10, gives 100 + 8 - 0 - 5 - 10 = 93.0.
         */
        private double payPrice;//应付金额，payPrice=goodsTotal+freight-促销数量*商品数量-活动优惠价格-购物券金额
        private String cancelChoiceRemark;
        private String cancelChoice;//取消/售后的选择历史记录
        /**
         * A long, while goodsId and addressId in this class are ints, so ids above the int range
         * fit only here.
         */
        private long id;
        private long createTime;//(订单创建时间)
        private String billHeader;//抬头
        private String billType;//开票类型
        private String billContent;//开票内容
        private String billTaxsn;//公司纳税号
        private String billCompanyName;//公司名字
        /**
         * 0 when the key is absent, which matches neither listed state.
         */
        private int payStatus;//1、已支付，2、未支付
        /**
         * An int here but a String in ActivityCouponBean.
         */
        private int couponId;
        private int goodsNum;
        private String consigneeAddress;
        private String merchantRemark;

    }

}
