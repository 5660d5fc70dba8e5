/*
 * A mutable order draft. A SKU dialog sets its fields, and the whole object goes to the
 * confirmation screen as a Serializable extra. Nothing is validated here, so any setter not called
 * leaves null, 0 or 0.0.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;

/**
 * Order draft built by the SKU dialogs for the order confirmation screens. Travels in Intents.
 */
public class GoodsInfoBean implements Serializable {
    private String goodsImg;
    private String goodsName;
    /**
     * The quantity as text, e.g. "2"; parse it before any arithmetic.
     */
    private String goodsNum;
    /**
     * The product id is a string while the SKU id below is a long.
     */
    private String shopProductId;
    private long shopProductSkuId;
    /**
     * Other values are not documented here; 0 until set.
     */
    private int orderType;//2 押窑众筹
    /**
     * 0 until set, which is neither listed value.
     */
    private int type;//1 预付 2 支持
    /**
     * A double price; 0.0 until set.
     */
    private double beforePrice;

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getShopProductId() {
        return shopProductId;
    }

    public void setShopProductId(String shopProductId) {
        this.shopProductId = shopProductId;
    }

    public long getShopProductSkuId() {
        return shopProductSkuId;
    }

    public void setShopProductSkuId(long shopProductSkuId) {
        this.shopProductSkuId = shopProductSkuId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(double beforePrice) {
        this.beforePrice = beforePrice;
    }
}
