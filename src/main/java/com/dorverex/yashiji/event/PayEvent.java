/*
 * Immutable event telling listeners that a payment step happened, with its type code and the name
 * of the goods.
 */
package com.dorverex.yashiji.event;

public class PayEvent {
    private int type;//1 已支付 2 已下单
    private String goodsName;

    public PayEvent(int type, String goodsName) {
        this.type = type;
        this.goodsName = goodsName;
    }

    public int getType() {
        return type;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
