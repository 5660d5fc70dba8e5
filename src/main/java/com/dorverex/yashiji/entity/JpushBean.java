/*
 * Holds the extras of a push message as plain strings with getters only; nothing here sets the
 * fields, so any field missing from the payload reads as null.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;

/**
 * Extras of a JPush notification. Travels in Intents.
 */
public class JpushBean implements Serializable {
    /**
     * Held as a string, so a check must compare with "1" or "2" as text, not as a number.
     */
    private String type;//1 直播 2 主播审核
    private String rounds;
    private String liveId;
    private String anchorId;
    private String pullUrl;
    private String backgroundImgUrl;
    private String liveRoomName;

    public String getType() {
        return type;
    }

    public String getRounds() {
        return rounds;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public String getLiveRoomName() {
        return liveRoomName;
    }
}
