package com.dorverex.yashiji.common.bean;

import com.dorverex.yashiji.entity.UserInfoBean;

/**
 * The reply of /user/getWXUserInfo, read by Retrofit's Gson converter straight from the body: the
 * server's usual envelope with the result typed. Code "200" with a user and token in result means
 * the WeChat account already belongs to a user; otherwise a phone number still has to be bound.
 */
public class WeChatUserInfo {
    /**
     * Gson fills both fields by reflection. A missing key leaves its field null, so check code
     * before reading result.
     */
    private String code;
    private UserInfoBean result;

    public String getCode() {
        return code;
    }

    public UserInfoBean getResult() {
        return result;
    }
}
