/*
 * Fields from the product's SKU list and from a single SKU's detail sit side by side in one class.
 * Whichever group a response leaves out stays null or zero. Setters on productId, hasNumber,
 * beforePrice and afterPrice let a caller overwrite those values after parsing.
 * SkuListBean.selected is the other mutable field.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * SKUs of a shop product or kiln/raise project (/shop/getShopProductSku, /shop/getRaiseSku) and
 * one SKU's detail (/shop/getSkuDetail, /shop/getRaiseSkuDetail).
 */
public class SkuBean {
    private String productId;
    private String productName;
    private String productPicture;
    /**
     * productTotalCount and skuCount are longs, so counts above Integer.MAX_VALUE still fit.
     */
    private long productTotalCount;
    /**
     * Holds a price range; with minPrice 20 and maxPrice 20 the range is a single value.
     */
    private PriceBean price;
    private List<SkuListBean> skuList;
    private long skuCount;
    private double skuPrice;
    /**
     * skuMarketPrice sits beside skuPrice as a second amount; both read 0.0 when absent.
     */
    private double skuMarketPrice;
    private String skuName;
    private int hasNumber;
    private double beforePrice;
    private double afterPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPicture() {
        return productPicture;
    }

    public long getProductTotalCount() {
        return productTotalCount;
    }

    public PriceBean getPrice() {
        return price;
    }

    public List<SkuListBean> getSkuList() {
        return skuList;
    }

    public long getSkuCount() {
        return skuCount;
    }

    public double getSkuPrice() {
        return skuPrice;
    }

    public double getSkuMarketPrice() {
        return skuMarketPrice;
    }

    public String getSkuName() {
        return skuName;
    }

    public int getHasNumber() {
        return hasNumber;
    }

    public void setHasNumber(int hasNumber) {
        this.hasNumber = hasNumber;
    }

    public double getBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(double beforePrice) {
        this.beforePrice = beforePrice;
    }

    public double getAfterPrice() {
        return afterPrice;
    }

    public void setAfterPrice(double afterPrice) {
        this.afterPrice = afterPrice;
    }

    public static class PriceBean {
        private double minPrice;
        private double maxPrice;

        public double getMinPrice() {
            return minPrice;
        }

        public double getMaxPrice() {
            return maxPrice;
        }
    }

    public static class SkuListBean {
        private long skuId;
        private String skuName;
        private String skuPicture;
        private long skuCount;
        private String skuType;
        /**
         * The only setter in SkuListBean, and it starts false. Code that marks one SKU must clear
         * the others itself, since nothing here keeps the selection to one.
         */
        private boolean selected;

        public long getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getSkuPicture() {
            return skuPicture;
        }

        public long getSkuCount() {
            return skuCount;
        }

        public String getSkuType() {
            return skuType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
