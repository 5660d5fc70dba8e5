/*
 * Read-only holder for several user replies: the login token and first-login text, the nested
 * UserBean profile, the counts of orders waiting for payment, delivery and receipt, the user sign
 * and the service phone list. There are no setters, so the values come only from whatever fills
 * the fields directly.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * /user/login, /user/registerForWeChat, /user/getMineInformation, /user/getUserSign,
 * /user/getAppCustomerServicePhone; UserBean alone is the reply of /user/findByUserId.
 */
public class UserInfoBean {
    private String token;
    /**
     * Kept as text rather than a boolean, so callers compare strings instead of testing a flag.
     */
    private String firstLogin;
    private UserBean user;
    private String nickname;
    private int type;//2 主播
    private int pendPayment;
    private int pendDelivered;
    private int pendReceipt;
    private String userSign;
    /**
     * Null when the reply carried no list, since the field has no default; the getter returns the
     * list itself.
     */
    private List<String> servicePhones;

    public String getToken() {
        return token;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public UserBean getUser() {
        return user;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public int getPendPayment() {
        return pendPayment;
    }

    public int getPendDelivered() {
        return pendDelivered;
    }

    public int getPendReceipt() {
        return pendReceipt;
    }

    public String getUserSign() {
        return userSign;
    }

    public List<String> getServicePhones() {
        return servicePhones;
    }

    /**
     * One user's profile, nested here under user and also used on its own.
     */
    public static class UserBean {
        private long id;
        private String nickname;
        private String headImgUrl;
        private String phone;
        private String region;
        private int sex;//0 未选择 1 男 2 女
        /**
         * Separate from the outer type field; this class checks neither value.
         */
        private int type;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegion() {
            return region;
        }

        public int getSex() {
            return sex;
        }

        public int getType() {
            return type;
        }
    }
}
