/*
 * Wraps a single live-room record under the key liveInfo. Callers go through getLiveInfo() and
 * then the nested getters, so a response without liveInfo makes that first call return null.
 */
package com.dorverex.yashiji.entity;

/**
 * /order/couponUser/H5LiveInfo.
 */
public class LiveInfoData {
    private LiveInfoBean liveInfo;

    public LiveInfoBean getLiveInfo() {
        return liveInfo;
    }

    /**
     * Every field is a String, including counts and times such as fans and beginTime, so any
     * arithmetic needs parsing first.
     */
    public static class LiveInfoBean {
        private String pullUrl;
        /**
         * Compared as text; an absent status stays null, so call equals on the literal rather than
         * on this value.
         */
        private String status;//1 直播中
        private String beginTime;
        private String userId;
        private String rounds;
        private String id;
        private String backgroundImgUrl;
        private String fans;
        private String nickName;
        private String content;
        private String headUrl;

        public String getPullUrl() {
            return pullUrl;
        }

        public String getStatus() {
            return status;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getRounds() {
            return rounds;
        }

        public String getId() {
            return id;
        }

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public String getFans() {
            return fans;
        }

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
