/*
 * Opens a one-to-one chat with customer service, titled by the service account's profile nickname
 * or by its masked phone number. The service phone is cached in SharedUtils. When that cache is
 * empty, the phone is first fetched from the server and stored, and then the chat is started. The
 * chat step asks the Tencent IM SDK for the profile of that phone, used as the user identifier,
 * and picks the title from the reply.
 */
package com.dorverex.yashiji.util;

import android.app.Activity;
import android.text.TextUtils;

import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.UserInfoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转客服
 */

public class CostomerUtil {
    private static CostomerUtil costomerUtil;
    /**
     * Reused across calls and cleared first in startC2CActivity, so the profile request always
     * carries exactly one identifier.
     */
    private List<String> identifier = new ArrayList<>();

    /**
     * Created on the first call and returned on every later one.
     */
    public static CostomerUtil getInstance() {
        if (costomerUtil == null) {
            costomerUtil = new CostomerUtil();
        }
        return costomerUtil;
    }


    public void startCostomerUtil(Activity activity) {
        if (!TextUtils.isEmpty(SharedUtils.getCustomerPhone())) {
            startC2CActivity(activity);
        } else {
            getAppCustomerServicePhone(activity);
        }
    }

    /**
     * Keeps the first three characters and everything from index 7 on, e.g. "12345678901" becomes
     * "123****8901". A string shorter than 7 characters makes substring throw.
     */
    public String phoneReplace(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

    public void getAppCustomerServicePhone(Activity activity) {
        ControllerUtils.getUserControllerInstance()
                .getAppCustomerServicePhone(new NetObserver<UserInfoBean>(UserInfoBean.class) {
                    @Override
                    protected void onSuccess(UserInfoBean userInfoBean) {
                        // Only the first service phone is cached. With an empty list, or on error
                        // or failure, no chat is opened.
                        if (userInfoBean.getServicePhones().size() > 0) {
                            SharedUtils.setCustomerPhone((String) userInfoBean.getServicePhones().get(0));
                            startC2CActivity(activity);
                        }
                    }

                    @Override
                    protected void onError(String msg) {

                    }

                    @Override
                    protected void onFail(String code, String message) {

                    }
                });
    }

    public void startC2CActivity(Activity activity) {
        identifier.clear();
        identifier.add(SharedUtils.getCustomerPhone());
        TIMFriendshipManager.getInstance().getUsersProfile(identifier, false, new TIMValueCallBack<List<TIMUserProfile>>() {//获取用户资料

            @Override
            public void onError(int code, String desc) {//获取用户资料失败
                // Without a profile, the chat opens with the masked phone number as its title.
                ActivityUtils.startC2CChat(activity, SharedUtils.getCustomerPhone(), phoneReplace(SharedUtils.getCustomerPhone()));
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {//获取用户资料成功
                // When no profile comes back, no chat is opened.
                if (timUserProfiles.size() == 0) {

                } else {
                    if (!TextUtils.isEmpty(timUserProfiles.get(0).getNickName())) {
                        ActivityUtils.startC2CChat(activity, SharedUtils.getCustomerPhone(), timUserProfiles.get(0).getNickName());
                    } else {
                        ActivityUtils.startC2CChat(activity, SharedUtils.getCustomerPhone(), phoneReplace(SharedUtils.getCustomerPhone()));
                    }
                }
            }
        });
    }
}
