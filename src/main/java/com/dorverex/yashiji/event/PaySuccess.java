/*
 * Event marking a payment; the no-argument constructor leaves payType false.
 */
package com.dorverex.yashiji.event;

public class PaySuccess {
    private boolean payType;

    public PaySuccess() {
    }

    public PaySuccess(boolean payType) {
        this.payType = payType;
    }

    public boolean isPayType() {
        return payType;
    }
}
