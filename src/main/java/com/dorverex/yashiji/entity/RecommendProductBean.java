/*
 * Holds recommended shop products, each with a video flag, a list of note tags, price, monthly
 * sales, picture and id.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * /shop/getRecommendProduct.
 */
public class RecommendProductBean {
    private List<RecommendProductListBean> recommendProductList;

    public List<RecommendProductListBean> getRecommendProductList() {
        return recommendProductList;
    }

    public static class RecommendProductListBean {
        /**
         * A string flag; compare with "1" as text.
         */
        private String isHaveVideo;//1 有视频
        /**
         * Each note is wrapped in its own GoodsNotesBean holding one noteName, so showing tags
         * means mapping the list to names; the list may be null or empty.
         */
        private List<GoodsNotesBean> goodsNotes;
        private String name;
        private double price;
        private int monthSales;
        private String activePicture;
        /**
         * A String here, whereas PressureKilnBean uses a long productId.
         */
        private String productId;

        public String getIsHaveVideo() {
            return isHaveVideo;
        }

        public List<GoodsNotesBean> getGoodsNotes() {
            return goodsNotes;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public int getMonthSales() {
            return monthSales;
        }

        public String getActivePicture() {
            return activePicture;
        }

        public String getProductId() {
            return productId;
        }

        public static class GoodsNotesBean {
            private String noteName;

            public String getNoteName() {
                return noteName;
            }
        }
    }
}
