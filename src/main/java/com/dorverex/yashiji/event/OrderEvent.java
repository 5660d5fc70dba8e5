/*
 * Mutable holder that pairs an int type with a logistics number string.
 */
package com.dorverex.yashiji.event;

public class OrderEvent {
    private int type;
    private String logisticsNum;

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public void setLogisticsNum(String logisticsNum) {
        this.logisticsNum = logisticsNum;
    }

    public int getType() {
        return type;
    }

    /**
     * Despite its name, this setter overwrites both the type and the logistics number, so callers
     * must pass the current logistics number to keep it.
     */
    public void setType(int type, String logisticsNum) {
        this.type = type;
        this.logisticsNum = logisticsNum;
    }

    public OrderEvent() {
    }

    public OrderEvent(int type, String logisticsNum) {
        this.type = type;
        this.logisticsNum = logisticsNum;
    }
}
