/*
 * Pairs an order status code with the order record under records, reusing OrderBean.RecordsBean.
 */
package com.dorverex.yashiji.entity;

/**
 * /order/orders/orderdetail.
 */
public class RecordBean {
    private int orderStatus;//400 已删除
    private OrderBean.RecordsBean records;

    public int getOrderStatus() {
        return orderStatus;
    }

    public OrderBean.RecordsBean getRecords() {
        return records;
    }
}
