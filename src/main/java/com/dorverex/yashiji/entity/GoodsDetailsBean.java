/*
 * The product detail reply, read only after parsing. Price sits in a nested PriceBean, tags in
 * goodsNotes, carousel media in shopCycleInfoList and SKU pictures in skuAttributePictures. Any
 * nested object or list is null when the reply omits it.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * /shop/getShopProductDetail.
 */
public class GoodsDetailsBean {
    private String productName;
    private String productPicture;
    private String productDetail;
    /**
     * The number of SKUs; 0 when absent.
     */
    private int skuCount;
    /**
     * Null when the reply has no price object, so guard it before reading skuPrice or marketPrice.
     */
    private PriceBean price;
    private List<GoodsNotesBean> goodsNotes;
    private List<ShopCycleInfoListBean> shopCycleInfoList;
    private List<SkuAttributePicturesBean> skuAttributePictures;

    public String getProductName() {
        return productName;
    }

    public String getProductPicture() {
        return productPicture;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public int getSkuCount() {
        return skuCount;
    }

    public PriceBean getPrice() {
        return price;
    }

    public List<GoodsNotesBean> getGoodsNotes() {
        return goodsNotes;
    }

    public List<ShopCycleInfoListBean> getShopCycleInfoList() {
        return shopCycleInfoList;
    }

    public List<SkuAttributePicturesBean> getSkuAttributePictures() {
        return skuAttributePictures;
    }

    public static class PriceBean {
        /**
         * Both are doubles and default to 0.0 when absent.
         */
        private double skuPrice;
        private double marketPrice;

        public double getSkuPrice() {
            return skuPrice;
        }

        public double getMarketPrice() {
            return marketPrice;
        }
    }

    /**
     * A class separate from CommodityBean's notes bean, with the same single field, and not
     * Serializable.
     */
    public static class GoodsNotesBean {
        private String noteName;

        public String getNoteName() {
            return noteName;
        }
    }

    public static class ShopCycleInfoListBean {
        /**
         * Same fields and type scheme as DetailBean.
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

    public static class SkuAttributePicturesBean {
        private String attributePicture;

        public String getAttributePicture() {
            return attributePicture;
        }
    }
}
