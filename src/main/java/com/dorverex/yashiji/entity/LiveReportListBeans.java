/*
 * Wraps a list of per-live summary entries, each a nested LiveReportListBean with plain getter and
 * setter pairs. Every field of the entry also appears in LiveReportBean with the same name and
 * type, but the two classes share no supertype and nothing here converts one into the other. The
 * list is null until setLiveReportList is called.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

public class LiveReportListBeans {

    private List<LiveReportListBean> liveReportList;

    /**
     * Returns the held list itself, so additions or removals made by a caller change this
     * wrapper's contents.
     */
    public List<LiveReportListBean> getLiveReportList() {
        return liveReportList;
    }

    public void setLiveReportList(List<LiveReportListBean> liveReportList) {
        this.liveReportList = liveReportList;
    }

    /**
     * Static nested class, so entries can be built without a LiveReportListBeans instance; the
     * default constructor leaves numbers at 0 and both Strings null.
     */
    public static class LiveReportListBean {
        private long endTime;
        private String liveRoomName;
        private long startTime;
        private long thisLiveWatchNumber ;
        private double thisLiveSumPrice ;
        private long thisLiveOrderCount ;
        private String liveBackgroundImgUrl;
        private long thisLiveAddFansCount;
        public long getThisLiveOrderCount() {
            return thisLiveOrderCount;
        }

        public void setThisLiveOrderCount(long thisLiveOrderCount) {
            this.thisLiveOrderCount = thisLiveOrderCount;
        }

        public String getLiveBackgroundImgUrl() {
            return liveBackgroundImgUrl;
        }

        public void setLiveBackgroundImgUrl(String liveBackgroundImgUrl) {
            this.liveBackgroundImgUrl = liveBackgroundImgUrl;
        }

        public double getThisLiveSumPrice() {
            return thisLiveSumPrice;
        }

        public void setThisLiveSumPrice(double thisLiveSumPrice) {
            this.thisLiveSumPrice = thisLiveSumPrice;
        }

        public long getThisLiveWatchNumber() {
            return thisLiveWatchNumber;
        }

        public void setThisLiveWatchNumber(long thisLiveWatchNumber) {
            this.thisLiveWatchNumber = thisLiveWatchNumber;
        }

        public String getLiveRoomName() {
            return liveRoomName;
        }

        public void setLiveRoomName(String liveRoomName) {
            this.liveRoomName = liveRoomName;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }


        public long getThisLiveAddFansCount() {
            return thisLiveAddFansCount;
        }

        public void setThisLiveAddFansCount(long thisLiveAddFansCount) {
            this.thisLiveAddFansCount = thisLiveAddFansCount;
        }

        /**
         * As in LiveReportBean, endTime is not checked against startTime.
         */
        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
