/*
 * An immutable banner page built in code. Only the URL matching its type is needed, so the other
 * may be null.
 */
package com.dorverex.yashiji.entity;

/**
 * A page of a detail screen's picture/video banner.
 */
public class DetailBean {
    /**
     * A string; only "2", meaning video, is listed.
     */
    private String type;//2 视频
    private String picUrl;
    private String videoUrl;

    public DetailBean(String type, String picUrl, String videoUrl) {
        this.type = type;
        this.picUrl = picUrl;
        this.videoUrl = videoUrl;
    }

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
