/*
 * Holds a goods list plus two scalars, and Gson fills whichever fields a reply sends.
 * GoodslistBean is also parsed on its own from several replies and from chat payloads. It has
 * setters so an item can be built or edited in code, and a selected flag for list state that is
 * not one of the documented reply fields.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Goods library and live goods list (/live/getGoodsByUserId, /live/getLiveGoods) and the live
 * status (/live/getLiveStatus). GoodslistBean alone is the reply of /live/getLiveCurrentGoods and
 * /live/setNextGoodsIsCurrent and the body of chat message desc 3.
 */
public class CommodityBean {
    private List<GoodslistBean> goodslist;
    /**
     * A count despite the "is" prefix, held as a long.
     */
    private long isAddGoodsSize;
    /**
     * This scale differs from AnchorInformationBean.liveStatus. Both use 1 for live, but here 0 is
     * not started and 2 is ended, while there 0 is booked and -1 is none.
     */
    private int liveStatus;//0 未开播 1 直播中 2 已结束

    public List<GoodslistBean> getGoodslist() {
        return goodslist;
    }

    public long getIsAddGoodsSize() {
        return isAddGoodsSize;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public static class GoodslistBean {
        private String goodsNo;
        private String goodsName;
        /**
         * A double, so sums pick up binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
         * Format the value before showing it.
         */
        private double goodsPrice;
        private String goodsThumbnail;
        /**
         * Stock that can still be sold; 0 when absent.
         */
        private int useableStock;
        /**
         * The notes are Serializable, but GoodslistBean is not, so an item cannot go into an
         * Intent as is.
         */
        private List<GoodsNotesBean> goodsNotes;
        private int number;
        private int isCurrent;//1 讲解中
        /**
         * A reply that omits status also yields 0, so a missing field reads as off the shelf.
         */
        private int status;//0 已下架
        private int isAdd;//1 已添加
        /**
         * Defaults to false. Gson sets it only when a reply carries a "selected" key; otherwise
         * only setSelected changes it.
         */
        private boolean selected;

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(double goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getGoodsThumbnail() {
            return goodsThumbnail;
        }

        public void setGoodsThumbnail(String goodsThumbnail) {
            this.goodsThumbnail = goodsThumbnail;
        }

        public int getUseableStock() {
            return useableStock;
        }

        public void setUseableStock(int useableStock) {
            this.useableStock = useableStock;
        }

        public List<GoodsNotesBean> getGoodsNotes() {
            return goodsNotes;
        }

        public int getNumber() {
            return number;
        }

        public int getIsCurrent() {
            return isCurrent;
        }

        public int getStatus() {
            return status;
        }

        public int getIsAdd() {
            return isAdd;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public static class GoodsNotesBean implements Serializable {
            private String noteName;

            public String getNoteName() {
                return noteName;
            }
        }
    }
}
