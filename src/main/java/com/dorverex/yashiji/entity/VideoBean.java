/*
 * Mutable description of one short video: its id, orientation, linked product id, name and price,
 * cover image, title, playback URL and size, plus its like count and whether the user has liked
 * it. It is Serializable and every field is a primitive or a String, so the whole object can be
 * put into an Intent extra and read back on the other side.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;

/**
 * A short video for VideoActivity (travels in Intents); also the reply of
 * /live/IsShortVideoThumbUp and /live/getThumbUpNumber.
 */
public class VideoBean implements Serializable {
    /**
     * A long, so ids beyond the int range survive.
     */
    private long videoId;
    /**
     * An int code whose values this class does not define or check.
     */
    private int orientationType;
    /**
     * A double; rounding and formatting for display are left to callers.
     */
    private double price;
    private String productId;
    private String productName;
    private String videoImg;
    private String videoTitle;
    private String videoUrl;
    private int width;
    private int height;
    /**
     * count and thumbUp have getters but no setters, so they only get values when the fields are
     * filled directly.
     */
    private long count;//点赞数
    private boolean thumbUp;//是否已点赞

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public int getOrientationType() {
        return orientationType;
    }

    public void setOrientationType(int orientationType) {
        this.orientationType = orientationType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getCount() {
        return count;
    }

    public boolean isThumbUp() {
        return thumbUp;
    }
}
