/*
 * One bean shared by many anchor and live replies. Each reply fills only the fields it sends, and
 * Gson leaves the rest at 0, false or null. A 0 in a status field can therefore mean the
 * documented state or a missing field. The nested beans are Serializable too, so the whole object
 * can travel in an Intent.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Anchor data: /live/getLivePremise, /user/getAnchorInformation, /live/createLive,
 * /live/startLiveForTiming, /live/getAnchorInfoOnLive, /live/getCustomerServiceList, live/liveLike,
 * and the JPush extras of an anchor review (type 2). Travels in Intents.
 */
public class AnchorInformationBean implements Serializable {
    /**
     * A reply that omits this field also yields 0, so "not filled in" cannot be told apart from
     * absent.
     */
    private int anchorInformationStatus;//0 未填写 1 审核中 2 审核通过 3 审核失败
    /**
     * -1 has to be sent explicitly. A missing field reads as 0, which is the booking state.
     */
    private int liveStatus;//-1 无直播 0 预约中 1 直播中
    private long liveId;
    /**
     * An int here, while the home-page beans hold rounds as a long.
     */
    private int rounds;
    private String pushUrl;
    private String liveName;
    private String startTime;
    private String backgroundImgUrl;
    private String headImgUrl;
    private String nickname;
    private String introduction;
    /**
     * setFanCount is the only setter, so the count can be adjusted after parsing, e.g. 120 set to
     * 121 and shown without a new request.
     */
    private int fanCount;
    /**
     * Whether the current user follows this anchor; false when the reply omits it.
     */
    private boolean attention;
    private int isRemind;
    private long currentLikeNum;
    /**
     * Customer-service entries; null when the reply has no list, so check before iterating.
     */
    private List<ListBean> list;
    private InformationBean information;

    public int getAnchorInformationStatus() {
        return anchorInformationStatus;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public long getLiveId() {
        return liveId;
    }

    public int getRounds() {
        return rounds;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public boolean isAttention() {
        return attention;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public long getCurrentLikeNum() {
        return currentLikeNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public InformationBean getInformation() {
        return information;
    }

    public static class ListBean implements Serializable {
        private int customerId;
        private String phone;

        public int getCustomerId() {
            return customerId;
        }

        public String getPhone() {
            return phone;
        }
    }

    public static class InformationBean implements Serializable {
        /**
         * 0 is not one of the listed values; it is what a missing status yields.
         */
        private int status;//1 审核中 2 审核通过 3 审核失败
        private String liveRoomName;
        private String introduction;

        public int getStatus() {
            return status;
        }

        public String getLiveRoomName() {
            return liveRoomName;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}
