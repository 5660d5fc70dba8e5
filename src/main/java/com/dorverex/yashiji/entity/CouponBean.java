/*
 * The coupon list reply. The whole tree is Serializable, so a list can be passed to another screen
 * in an Intent. rule and selected have setters, so a picker can mark which coupons qualify and
 * which one is chosen.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons (/order/couponUser/getCouponUserList, /order/couponUser/choiceCouponList). Travels in Intents.
 */
public class CouponBean implements Serializable {
    private List<CouponsBean> coupons;

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    public static class CouponsBean implements Serializable {
        private long id;
        /**
         * A string: compare it with "0" or "1". It is null when absent.
         */
        private String smallStatue;//0 未使用 1 已过期
        /**
         * The boolean getters are named getX rather than isX. Gson reads fields, so the JSON keys
         * stay "rule" and "selected".
         */
        private boolean rule;
        private boolean selected;
        private CouponInfoBean couponInfo;

        public long getId() {
            return id;
        }

        public String getSmallStatue() {
            return smallStatue;
        }

        public boolean getRule() {
            return rule;
        }

        public void setRule(boolean rule) {
            this.rule = rule;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public CouponInfoBean getCouponInfo() {
            return couponInfo;
        }

        public static class CouponInfoBean implements Serializable {
            /**
             * Only 1 and 3 are listed. couponValue is read according to this type, and 0 means the
             * field was absent.
             */
            private int couponUseType;//1 满减 3 折扣
            private double couponValue;
            private double minAmount;
            /**
             * The end of validity as text, in whatever format the server sends.
             */
            private String useEndTime;
            private String couponName;

            public int getCouponUseType() {
                return couponUseType;
            }

            public double getCouponValue() {
                return couponValue;
            }

            public double getMinAmount() {
                return minAmount;
            }

            public String getUseEndTime() {
                return useEndTime;
            }

            public String getCouponName() {
                return couponName;
            }
        }
    }
}
