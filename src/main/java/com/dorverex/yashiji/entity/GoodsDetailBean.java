/*
 * Holds the detail data for one goods record as plain fields, each read and written only through a
 * getter and setter pair, with no validation, conversion or derived value. Three fields are lists:
 * one of note entries typed by a nested class of CommodityBean, and two of the nested
 * PictureListBean picture entries. The class and PictureListBean are both marked Serializable for
 * Java serialization. Nothing here sets a field, so every numeric field starts at zero and every
 * reference at null until a setter runs.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailBean implements Serializable{
    private String goodsNo;
    private String goodsCatePath;
    /**
     * marketPrice and goodsPrice are independent doubles; nothing compares them or computes one
     * from the other, so any difference between them must be worked out by the caller.
     */
    private double marketPrice;
    private String goodsDetails;
    /**
     * Both timestamps are kept as raw longs exactly as set; nothing here fixes their unit or
     * checks that createTime is not after updateTime.
     */
    private long updateTime;
    /**
     * totalInventory and useableStock are separate counts; setting one never adjusts the other, so
     * keeping useableStock within totalInventory is up to the code that fills them.
     */
    private int totalInventory;
    private int goodsCateId;
    private int userId;
    private String goodsThumbnail;
    private int goodsState;
    private long createTime;
    private String goodsNoteId;
    private double goodsPrice;
    private int id;
    private String goodsName;
    private int useableStock;
    private List<CommodityBean.GoodslistBean.GoodsNotesBean> goodsNotes;
    /**
     * pictureList and goodDetailList share an element type but are distinct fields; a list
     * assigned to one is not visible through the other.
     */
    private List<PictureListBean> pictureList;
    private List<PictureListBean> goodDetailList;

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getGoodsCatePath() {
        return goodsCatePath;
    }

    public void setGoodsCatePath(String goodsCatePath) {
        this.goodsCatePath = goodsCatePath;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getGoodsDetails() {
        return goodsDetails;
    }

    public void setGoodsDetails(String goodsDetails) {
        this.goodsDetails = goodsDetails;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTotalInventory() {
        return totalInventory;
    }

    public void setTotalInventory(int totalInventory) {
        this.totalInventory = totalInventory;
    }

    public int getGoodsCateId() {
        return goodsCateId;
    }

    public void setGoodsCateId(int goodsCateId) {
        this.goodsCateId = goodsCateId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGoodsThumbnail() {
        return goodsThumbnail;
    }

    public void setGoodsThumbnail(String goodsThumbnail) {
        this.goodsThumbnail = goodsThumbnail;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getGoodsNoteId() {
        return goodsNoteId;
    }

    public void setGoodsNoteId(String goodsNoteId) {
        this.goodsNoteId = goodsNoteId;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getUseableStock() {
        return useableStock;
    }

    public void setUseableStock(int useableStock) {
        this.useableStock = useableStock;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it alter this
     * bean; it is null if setGoodsNotes was never called.
     */
    public List<CommodityBean.GoodslistBean.GoodsNotesBean> getGoodsNotes() {
        return goodsNotes;
    }

    public void setGoodsNotes(List<CommodityBean.GoodslistBean.GoodsNotesBean> goodsNotes) {
        this.goodsNotes = goodsNotes;
    }

    public List<PictureListBean> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<PictureListBean> pictureList) {
        this.pictureList = pictureList;
    }

    /**
     * One picture entry. It is static, so it can be created without an enclosing GoodsDetailBean,
     * and it is marked Serializable like its owner.
     */
    public static class PictureListBean implements Serializable {
        private String goodsNo;
        private int id;
        private String goodsPictureAddress;
        /**
         * This is the only constructor, so there is no no-arg constructor and every entry must be
         * given an address; goodsNo stays null and id stays 0 until their setters run.
         */
        public PictureListBean(String goodsPictureAddress) {
            this.goodsPictureAddress = goodsPictureAddress;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGoodsPictureAddress() {
            return goodsPictureAddress;
        }

        public void setGoodsPictureAddress(String goodsPictureAddress) {
            this.goodsPictureAddress = goodsPictureAddress;
        }

    }

    /**
     * Returns the stored list of detail pictures directly, kept apart from pictureList; null until
     * setGoodDetailList runs.
     */
    public List<PictureListBean> getGoodDetailList() {
        return goodDetailList;
    }

    public void setGoodDetailList(List<PictureListBean> goodDetailList) {
        this.goodDetailList = goodDetailList;
    }
}
