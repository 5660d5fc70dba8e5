/*
 * Carries one live report as plain mutable fields exposed only through getter and setter pairs,
 * with no computation between them. The fields fall into three naming groups: names with no prefix
 * or suffix, names ending in Today, and names starting with thisLive. Each field is stored
 * independently, so setting thisLiveOrderCount never changes orderCount or orderCountByToday.
 * Unlike GoodsDetailBean, this class does not implement Serializable. Numeric fields start at zero
 * and the two String fields at null until set.
 */
package com.dorverex.yashiji.entity;

public class LiveReportBean{
    private String liveRoomName;
    /**
     * Counts are longs, while the money fields orderPrice, sumPrice, orderPriceByToday and
     * thisLiveSumPrice are doubles, so money values carry binary floating-point rounding: for
     * example, 0.1 + 0.2 is held as 0.30000000000000004.
     */
    private long  liveWatchNumber;
    private long addFansToday;
    private long attentionCountAll;
    private long orderCount;
    private double orderPrice;
    /**
     * liveTotalTime and liveTodayTime are stored as given; nothing here derives them from
     * startTime and endTime, so endTime - startTime need not match either one.
     */
    private long liveTotalTime;
    /**
     * startTime and endTime have no ordering check; if endTime is never set it stays 0, so with
     * startTime 1000 the difference endTime - startTime would be -1000.
     */
    private long startTime;
    private long endTime;
    private long liveTodayTime;
    private double sumPrice;
    private long liveLikeNumber;
    private long orderCountByToday;
    private long liveWatchNumberToday ;
    private long liveLikeNumberToday  ;
    private long thisLiveOrderCount ;
    private double thisLiveSumPrice ;
    private long thisLiveWatchNumber;
    private String liveBackgroundImgUrl;
    private long thisLiveAddFansCount;

    /**
     * orderPriceByToday pairs by name with orderCountByToday, but neither is checked against the
     * other, so a count of 0 with a nonzero price is accepted.
     */
    private double orderPriceByToday;

    public long getLiveWatchNumberToday() {
        return liveWatchNumberToday;
    }

    public void setLiveWatchNumberToday(long liveWatchNumberToday) {
        this.liveWatchNumberToday = liveWatchNumberToday;
    }

    /**
     * May return null, because no constructor sets this field and only the setter fills it.
     */
    public String getLiveBackgroundImgUrl() {
        return liveBackgroundImgUrl;
    }

    public void setLiveBackgroundImgUrl(String liveBackgroundImgUrl) {
        this.liveBackgroundImgUrl = liveBackgroundImgUrl;
    }

    public long getLiveLikeNumberToday() {
        return liveLikeNumberToday;
    }

    public void setLiveLikeNumberToday(long liveLikeNumberToday) {
        this.liveLikeNumberToday = liveLikeNumberToday;
    }

    public long getThisLiveOrderCount() {
        return thisLiveOrderCount;
    }

    public void setThisLiveOrderCount(long thisLiveOrderCount) {
        this.thisLiveOrderCount = thisLiveOrderCount;
    }

    public double getThisLiveSumPrice() {
        return thisLiveSumPrice;
    }

    public void setThisLiveSumPrice(double thisLiveSumPrice) {
        this.thisLiveSumPrice = thisLiveSumPrice;
    }

    public long getLiveWatchNumber() {
        return liveWatchNumber;
    }

    public void setLiveWatchNumber(long liveWatchNumber) {
        this.liveWatchNumber = liveWatchNumber;
    }

    public double getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(double sumPrice) {
        this.sumPrice = sumPrice;
    }

    public long getThisLiveWatchNumber() {
        return thisLiveWatchNumber;
    }

    public void setThisLiveWatchNumber(long thisLiveWatchNumber) {
        this.thisLiveWatchNumber = thisLiveWatchNumber;
    }

    public long getLiveTodayTime() {
        return liveTodayTime;
    }

    public void setLiveTodayTime(long liveTodayTime) {
        this.liveTodayTime = liveTodayTime;
    }

    public long getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(long orderCount) {
        this.orderCount = orderCount;
    }

    public String getLiveRoomName() {
        return liveRoomName;
    }

    public void setLiveRoomName(String liveRoomName) {
        this.liveRoomName = liveRoomName;
    }

    public double getOrderPriceByToday() {
        return orderPriceByToday;
    }

    public void setOrderPriceByToday(double orderPriceByToday) {
        this.orderPriceByToday = orderPriceByToday;
    }

    public long getLiveTotalTime() {
        return liveTotalTime;
    }

    public void setLiveTotalTime(long liveTotalTime) {
        this.liveTotalTime = liveTotalTime;
    }

    public long getOrderCountByToday() {
        return orderCountByToday;
    }

    public void setOrderCountByToday(long orderCountByToday) {
        this.orderCountByToday = orderCountByToday;
    }

    public long getLiveLikeNumber() {
        return liveLikeNumber;
    }

    public void setLiveLikeNumber(long liveLikeNumber) {
        this.liveLikeNumber = liveLikeNumber;
    }

    public long getAttentionCountAll() {
        return attentionCountAll;
    }

    public void setAttentionCountAll(long attentionCountAll) {
        this.attentionCountAll = attentionCountAll;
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

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * addFansToday and thisLiveAddFansCount are separate fields; a value set on one is never
     * copied into the other.
     */
    public long getAddFansToday() {
        return addFansToday;
    }

    public void setAddFansToday(long addFansToday) {
        this.addFansToday = addFansToday;
    }
}
