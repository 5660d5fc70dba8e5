/*
 * Bundles the link, title, text and image a share needs, all as strings with no setters, so any
 * field missing from the response stays null.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;

/**
 * Share content from /order/couponUser/sharedConent. Travels in Intents.
 */
public class ShareInfoBean implements Serializable {
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImg;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }
}
