/*
 * Mutable holder for four long counters, all set together by the constructor and each readable and
 * writable on its own.
 */
package com.dorverex.yashiji.event;

public class MessageEvent {
    private long customerNum;
    private long systemNum;
    private long orderNum;
    private long liveServiceNum;

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public long getSystemNum() {
        return systemNum;
    }

    public void setSystemNum(long systemNum) {
        this.systemNum = systemNum;
    }

    /**
     * The parameters run customer, live service, system, order, which is not the order the fields
     * are declared in, so callers must pass the values in this order.
     */
    public MessageEvent(long customerNum, long liveServiceNum, long systemNum, long orderNum) {
        this.customerNum = customerNum;
        this.systemNum = systemNum;
        this.orderNum = orderNum;
        this.liveServiceNum = liveServiceNum;
    }

    public long getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(long customerNum) {
        this.customerNum = customerNum;
    }

    public long getLiveServiceNum() {
        return liveServiceNum;
    }

    public void setLiveServiceNum(long liveServiceNum) {
        this.liveServiceNum = liveServiceNum;
    }
}
