/*
 * Describes one refund: its status, type, chosen reason with remark, amount, return tracking
 * number, failure remark, source and trade serial.
 */
package com.dorverex.yashiji.entity;

/**
 * /order/orders/refundDetail.
 */
public class RefundDetailBean {
    private int orderStatus;
    /**
     * An int, so an absent value reads 0, which matches none of the listed codes.
     */
    private int refundStatus;//1 处理中 2 已同意 3 已拒绝
    private int refundType;
    private int refundChoice;
    /**
     * refundChoiceRemark and refundFailureRemark are free text and stay null when absent.
     */
    private String refundChoiceRemark;
    private double refundAmount;
    private String refundLogisticNumber;
    private String refundFailureRemark;
    /**
     * Same default: 0 when absent, outside both listed codes.
     */
    private int refundSource;//1 取消订单 2 售后
    private String tradeSn;

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public int getRefundType() {
        return refundType;
    }

    public int getRefundChoice() {
        return refundChoice;
    }

    public String getRefundChoiceRemark() {
        return refundChoiceRemark;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public String getRefundLogisticNumber() {
        return refundLogisticNumber;
    }

    public String getRefundFailureRemark() {
        return refundFailureRemark;
    }

    public int getRefundSource() {
        return refundSource;
    }

    public String getTradeSn() {
        return tradeSn;
    }
}
