/*
 * Models one kiln or raise project with its time windows, funding progress, prices, media and
 * detail tags, and also the home lists of running and preview projects. The top-level fields
 * describe a single project, while the two list types repeat a smaller subset per item. A response
 * fills only the parts it returns and leaves the rest null, zero or false. Only
 * PreviewPressureKilnAndRaiseListBean.remind can be changed after parsing; every other value is
 * read-only through getters.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * Kiln/raise project detail (/shop/getRaiseDetail) and lists (/index/getPressureKilnAndRaiseList).
 */
public class PressureKilnBean {
    private String productName;
    private String productPicture;
    /**
     * currentTime sits beside the window times, so spans can be taken between values from the same
     * response: with currentTime 4000 and activeEndTime 9000, 5000 remains.
     */
    private long currentTime;
    private long activeBeginTime;
    private long activeEndTime;
    private long priviewBeginTime;
    private long priviewEndTime;
    /**
     * A progress ratio is hasMoney / hopeMoney, so 250 of 1000 gives 0.25. A hopeMoney of 0 makes
     * the double division give Infinity or NaN instead of throwing.
     */
    private double hasMoney;
    private double hopeMoney;
    private int hasNumber;
    /**
     * This nested PriceBean holds only skuPrice and is a different type from SkuBean.PriceBean.
     */
    private PriceBean price;
    private int productTotalCount;
    /**
     * Kept as a string code, so compare with "1" as text.
     */
    private String isPriview;//1 预展
    private String canSale;
    /**
     * beforePrice and afterPrice are separate amounts; a missing one reads 0.0, so zero and absent
     * look the same.
     */
    private double beforePrice;
    private double afterPrice;
    private boolean hasLive;
    /**
     * Reads false both when not paid and when the key is missing.
     */
    private boolean advance;//已预付
    private String orderNum;
    /**
     * A long here, while JpushBean and LiveInfoData carry live ids as strings, so comparing them
     * needs a conversion.
     */
    private long liveId;
    /**
     * These four lists are null when the response leaves them out, so check before iterating.
     */
    private List<ProductDetailBean> productDetail;
    private List<ShopCycleInfoListBean> shopCycleInfoList;
    private List<PressureKilnAndRaiseListBean> pressureKilnAndRaiseList;
    private List<PreviewPressureKilnAndRaiseListBean> previewPressureKilnAndRaiseList;

    public String getProductName() {
        return productName;
    }

    public String getProductPicture() {
        return productPicture;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getActiveBeginTime() {
        return activeBeginTime;
    }

    public long getActiveEndTime() {
        return activeEndTime;
    }

    public long getPriviewBeginTime() {
        return priviewBeginTime;
    }

    public long getPriviewEndTime() {
        return priviewEndTime;
    }

    public double getHasMoney() {
        return hasMoney;
    }

    public double getHopeMoney() {
        return hopeMoney;
    }

    public int getHasNumber() {
        return hasNumber;
    }

    public PriceBean getPrice() {
        return price;
    }

    public int getProductTotalCount() {
        return productTotalCount;
    }

    public String getIsPriview() {
        return isPriview;
    }

    public String getCanSale() {
        return canSale;
    }

    public double getBeforePrice() {
        return beforePrice;
    }

    public double getAfterPrice() {
        return afterPrice;
    }

    public boolean isHasLive() {
        return hasLive;
    }

    public boolean isAdvance() {
        return advance;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public long getLiveId() {
        return liveId;
    }

    public List<ProductDetailBean> getProductDetail() {
        return productDetail;
    }

    public List<ShopCycleInfoListBean> getShopCycleInfoList() {
        return shopCycleInfoList;
    }

    public List<PressureKilnAndRaiseListBean> getPressureKilnAndRaiseList() {
        return pressureKilnAndRaiseList;
    }

    public List<PreviewPressureKilnAndRaiseListBean> getPreviewPressureKilnAndRaiseList() {
        return previewPressureKilnAndRaiseList;
    }

    public static class PriceBean {
        private double skuPrice;

        public double getSkuPrice() {
            return skuPrice;
        }
    }

    public static class ProductDetailBean {
        /**
         * Entries differ only by this text, so lookups must match these exact strings.
         */
        private String tagName;//商品详情 / 众筹回报
        private String tagContent;

        public String getTagName() {
            return tagName;
        }

        public String getTagContent() {
            return tagContent;
        }
    }

    public static class ShopCycleInfoListBean {
        /**
         * Compared as text; picUrl and videoUrl are separate fields, so one entry can carry both.
         */
        private String type;//2 视频
        private String picUrl;
        private String videoUrl;

        public String getType() {
            return type;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }

    /**
     * A running-list item with the same money and time fields as the detail, and productId as a
     * long.
     */
    public static class PressureKilnAndRaiseListBean {
        private String type;//1 押窑 2 众筹
        private long productId;
        private String name;
        private double price;
        private double hasMoney;
        private double hopeMoney;
        private int hasNumber;
        private long currentTime;
        private long activeEndTime;
        private String activePicture;

        public String getType() {
            return type;
        }

        public long getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getHasMoney() {
            return hasMoney;
        }

        public double getHopeMoney() {
            return hopeMoney;
        }

        public int getHasNumber() {
            return hasNumber;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public long getActiveEndTime() {
            return activeEndTime;
        }

        public String getActivePicture() {
            return activePicture;
        }
    }

    /**
     * Same fields as PressureKilnAndRaiseListBean plus the preview window, the preview flag and a
     * reminder flag. The two classes share no supertype, so code handling both must treat each
     * separately.
     */
    public static class PreviewPressureKilnAndRaiseListBean {
        private String type;//1 押窑 2 众筹
        private long productId;
        private String name;
        private double price;
        private double hasMoney;
        private double hopeMoney;
        private int hasNumber;
        private long currentTime;
        private long activeEndTime;
        private String activePicture;
        private long priviewBeginTime;
        private long priviewEndTime;
        private String isPriview;//1 预展
        private boolean remind;

        public String getType() {
            return type;
        }

        public long getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getHasMoney() {
            return hasMoney;
        }

        public double getHopeMoney() {
            return hopeMoney;
        }

        public int getHasNumber() {
            return hasNumber;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public long getActiveEndTime() {
            return activeEndTime;
        }

        public String getActivePicture() {
            return activePicture;
        }

        public long getPriviewBeginTime() {
            return priviewBeginTime;
        }

        public long getPriviewEndTime() {
            return priviewEndTime;
        }

        public String getIsPriview() {
            return isPriview;
        }

        public boolean isRemind() {
            return remind;
        }

        /**
         * The only setter in this file, so the reminder state can be changed in memory after
         * parsing; this class sends the change nowhere.
         */
        public void setRemind(boolean remind) {
            this.remind = remind;
        }
    }
}
