/*
 * Mutable holder for a single boolean flag that is set at construction and can be changed
 * afterwards.
 */
package com.dorverex.yashiji.event;

public class CommodityEvent {
    private boolean isCommodity;
    public CommodityEvent (boolean isCommodity){
        this.isCommodity=isCommodity;
    }

    public boolean isCommodity() {
        return isCommodity;
    }

    public void setCommodity(boolean commodity) {
        isCommodity = commodity;
    }
}
