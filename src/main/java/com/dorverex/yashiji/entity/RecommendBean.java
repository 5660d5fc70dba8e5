/*
 * Holds a list of recommended goods, each with a name, number, price and thumbnail; a response
 * without records leaves getRecords() returning null.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * /order/goods/recommend.
 */
public class RecommendBean {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String goodsName;
        private String goodsNo;
        /**
         * A double price; format it for display rather than printing the raw value.
         */
        private double goodsPrice;
        private String goodsThumbnail;

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public String getGoodsThumbnail() {
            return goodsThumbnail;
        }
    }
}
