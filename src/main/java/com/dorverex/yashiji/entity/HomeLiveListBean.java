package com.dorverex.yashiji.entity;

/**
 * /live/uploadLiveImg: the address of the uploaded live cover.
 */
public class HomeLiveListBean {
    /**
     * This is the only field, and a reply without it leaves url null.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
