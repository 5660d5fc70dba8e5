/*
 * Builds the settings screen: it binds the rows, shows the app version, cache size and bound
 * phone, and routes every tap through one onClick switch. Plain actions open other screens
 * directly. Clearing the cache, signing out and deleting the account each ask first through a
 * NormalDialog, and only its right button runs the action. The two network actions, deleting the
 * account and checking for an update, show a loader before the request and hide it in each
 * callback. An update offered by the server is downloaded in-app when forced, and otherwise
 * through a store chosen by startDownloadAppService.
 */
package com.dorverex.yashiji.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.DownProgressDialog;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.dialog.UpdateAppDialog;
import com.dorverex.yashiji.entity.UpdateVersion;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.DataCleanManager;
import com.dorverex.yashiji.util.GoToScoreUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMManager;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {

    /**
     * Views bound once in initView; each clickable one sends its taps to this activity's onClick.
     */
    private LinearLayout ll_setting_updateVersion;
    private TextView tv_setting_updateVersion;
    private TextView tv_setting_cache;
    private LinearLayout ll_setting_updatePhone;
    private TextView tv_setting_phone;
    private TextView tv_setting_loginOut;
    private LinearLayout ll_setting_updateinfo;
    private LinearLayout ll_setting_feedback;
    private LinearLayout ll_setting_userAgreement;
    private LinearLayout ll_setting_address;
    private LinearLayout ll_setting_clearCache;
    private TextView tv_setting_cancelAccount;

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // Every view must be found before the listeners and texts below touch it.
        tv_setting_cancelAccount = findViewById(R.id.tv_setting_cancelAccount);

        ll_setting_userAgreement = findViewById(R.id.ll_setting_userAgreement);
        ll_setting_address = findViewById(R.id.ll_setting_address);
        ll_setting_updateVersion = findViewById(R.id.ll_setting_updateVersion);
        tv_setting_updateVersion = findViewById(R.id.tv_setting_updateVersion);
        tv_setting_cache = findViewById(R.id.tv_setting_cache);
        ll_setting_updatePhone = findViewById(R.id.ll_setting_updatePhone);
        tv_setting_phone = findViewById(R.id.tv_setting_phone);
        tv_setting_loginOut = findViewById(R.id.tv_setting_loginOut);
        ll_setting_updateinfo = findViewById(R.id.ll_setting_updateinfo);
        ll_setting_feedback = findViewById(R.id.ll_setting_feedback);
        ll_setting_clearCache = findViewById(R.id.ll_setting_clearCache);

        ll_setting_updateinfo.setOnClickListener(this);
        ll_setting_userAgreement.setOnClickListener(this);
        ll_setting_address.setOnClickListener(this);
        ll_setting_clearCache.setOnClickListener(this);
        ll_setting_updatePhone.setOnClickListener(this);
        ll_setting_updateVersion.setOnClickListener(this);
        tv_setting_loginOut.setOnClickListener(this);
        ll_setting_feedback.setOnClickListener(this);
        tv_setting_cancelAccount.setOnClickListener(this);

        // The version label is filled once here; the cache size is computed now and again after
        // each clear.
        tv_setting_updateVersion.setText(YSJApplication.getContext().getVersionName());
        getTotalCacheSize();
    }

    @Override
    protected String setTitle() {
        return "设置";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    //获取APP缓存大小
    public void getTotalCacheSize() {
        // If the size cannot be read, the exception is only logged and the label keeps its old
        // text.
        try {
            String cache = DataCleanManager.getTotalCacheSize(this);
            tv_setting_cache.setText(cache + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, not once in initView, so a number changed on another screen shows
        // on return.
        tv_setting_phone.setText(SharedUtils.getPhone());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Taps are dropped when clickTime() returns false, before any case runs.
        if (!clickTime()) {
            return;
        }
        switch (view.getId()) {
            //返回
            case R.id.iv_base_back:
                finish();
                break;
            // 基本信息
            case R.id.ll_setting_updateinfo:
                ActivityUtils.startPersonalDataActivity(this);
                break;
            //服务协议及隐私政策
            case R.id.ll_setting_userAgreement:
                // The title and the Constants.USERPROTOCOL address are handed to the web screen as
                // they are.
                ActivityUtils.startWebActivity(this, "服务协议及隐私政策", Constants.USERPROTOCOL);
                break;
            ///我的地址
            case R.id.ll_setting_address:
                ActivityUtils.startMyAddressActivity(this, 1);
                break;
            //清除缓存
            case R.id.ll_setting_clearCache:
                // bundle is declared in this case, and switch cases share one scope, so the later
                // cases assign a new Bundle to it instead of redeclaring it.
                Bundle bundle = new Bundle();
                NormalDialog.create(this, bundle).setContent("确认要清除缓存？")
                        .setLeftBtnText("取消").setRightBtnText("确认")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                // Runs only on the "确认" button; the cancel handler is empty.
                                clearCache();
                            }
                        }).show();
                break;
            //意见反馈
            case R.id.ll_setting_feedback:
                ActivityUtils.startFeedBackActivity(this);
                break;
            //更换手机号
            case R.id.ll_setting_updatePhone:
                ActivityUtils.startUpdatePhoneActivity(this);
                break;
            //检测版本更新
            case R.id.ll_setting_updateVersion:
                updateVersion();
                break;
            //退出登录
            case R.id.tv_setting_loginOut:
                bundle = new Bundle();
                NormalDialog.create(this, bundle).setContent("确定退出当前帐号？")
                        .setLeftBtnText("取消").setRightBtnText("退出")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            // "退出" signs out locally as the account deletion does: IM logout,
                            // auth token, stored user data, push alias, then login.
                            @Override
                            public void onRightClick() {
                                // Unlike the deletion path, no clearCache() call is made here, so
                                // cached files stay.
                                TIMManager.getInstance().logout(null);
                                Constants.authorization = "";
                                SharedUtils.logOut();
                                JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
                                // Login is opened without a finish() call here; what happens to
                                // this screen is left to startLoginActivity.
                                ActivityUtils.startLoginActivity(SettingActivity.this);
                            }
                        }).show();
                break;

            //注销账号
            case R.id.tv_setting_cancelAccount:
                bundle = new Bundle();
                NormalDialog.create(this, bundle).setTitle("确定注销账号?")
                        .setContent("注销账号是不可恢复的操作，请谨慎操作！")
                        .setLeftBtnText("取消").setRightBtnText("继续注销")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            // The local sign-out waits for deleteAccount()'s reply and runs
                            // only on success.
                            @Override
                            public void onRightClick() {
                                deleteAccount();
                            }
                        }).show();
                break;

            default:
                break;
        }
    }

    //删除账号
    private void deleteAccount() {
        // The loader shown here is hidden in each of the three callbacks, so every outcome clears
        // it.
        showLoadingText();
        ControllerUtils.getUserControllerInstance().deleteAccount(new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                // The loader is hidden first, so the toast and the sign-out steps run without it.
                hideLoadingText();
                ToastUtil.showCenterToast(SettingActivity.this, "账号已注销");
                //点击推出清除缓存
                // Local session state is torn down in this order: IM logout, cache, auth token,
                // stored user data, then push alias (an empty one removes this device's alias),
                // before opening login.
                TIMManager.getInstance().logout(null);
                // clearCache() also refreshes the cache label on this screen before login opens.
                clearCache();
                Constants.authorization = "";
                SharedUtils.logOut();
                JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
                ActivityUtils.startLoginActivity(SettingActivity.this);
            }

            // A failure keeps the account and the session, and says why.
            @Override
            protected void onFail(String resultCode, String error) {
                hideLoadingText();
                ToastUtil.showCenterToast(SettingActivity.this, error);
            }

            @Override
            protected void onError(String error) {
                // A transport error is handled like a failure reply: the loader goes off, the
                // message is shown and nothing is signed out.
                hideLoadingText();
                ToastUtil.showCenterToast(SettingActivity.this, error);
            }
        });
    }

    //清除缓存
    private void clearCache() {
        // The size is recomputed after clearing rather than set to zero, so anything clearAllCache
        // could not remove still shows.
        DataCleanManager.clearAllCache(SettingActivity.this);
        String cache = null;
        try {
            cache = DataCleanManager.getTotalCacheSize(SettingActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_setting_cache.setText(cache + "");
    }

    //版本更新
    private void updateVersion() {
        // The loader stays until the reply arrives; each callback hides it.
        showLoadingText();
        ControllerUtils.getUserControllerInstance().appUpdate(new NetObserver<UpdateVersion>(UpdateVersion.class) {
            @Override
            protected void onSuccess(UpdateVersion response) {
                hideLoadingText();
                // When no update is offered, nothing is shown, not even a message; the loader
                // simply goes away.
                if (response.isIsUpdate()) {
                    new UpdateAppDialog(SettingActivity.this, response, new UpdateAppDialog.updateClick() {

                        @Override
                        public void updateApk(String url) {
                            //强制更新时在应用内下载，否则跳转应用市场
                            if (response.isForceUpdate()) {
                                // The dialog is kept in the field, and url is the download address
                                // that UpdateAppDialog hands over.
                                dialog = new DownProgressDialog(SettingActivity.this, url);
                                dialog.show();
                            } else {
                                startDownloadAppService();
                            }
                        }

                        @Override
                        public void cruelrefusal() {
                        }
                    }).show();
                }
            }

            @Override
            protected void onFail(String resultCode, String error) {
                // Any failure reply is shown as "already up to date"; the server's error text is
                // not used.
                ToastUtil.showToast(SettingActivity.this, "当前已是最新版本");
                hideLoadingText();
            }


            @Override
            protected void onError(String error) {
                // A transport error only hides the loader and shows no message.
                hideLoadingText();
            }
        });
    }


    /**
     * Holds the in-app download dialog; it is set only when a forced update is accepted.
     */
    DownProgressDialog dialog;

    //跳转应用市场下载，无可用市场时用浏览器打开
    private void startDownloadAppService() {
        // Checks run top to bottom and the first match wins, so the five brand checks come before
        // the two store checks below them. Each launch asks the chosen store for this app's own
        // package name.
        if (GoToScoreUtils.isBrandHuawei()) {
            //华为手机打开应用商城
            GoToScoreUtils.launchAppDetail(this, "com.dorverex.yashiji", "com.huawei.appmarket");
        } else if (GoToScoreUtils.isBrandMeizu()) {
            //魅族手机打开应用商城
            GoToScoreUtils.launchAppDetail(this, "com.dorverex.yashiji", "com.meizu.mstore");
        } else if (GoToScoreUtils.isBrandOppo()) {
            //OPPO打开应用商城
            GoToScoreUtils.launchAppDetail(this, "com.dorverex.yashiji", "com.oppo.market");
        } else if (GoToScoreUtils.isBrandVivo()) {
            //VIVO打开应用商城
            GoToScoreUtils.launchAppDetail(this, "com.dorverex.yashiji", "com.bbk.appstore");
        } else if (GoToScoreUtils.isBrandXiaoMi()) {
            //小米打开应用商城
            GoToScoreUtils.launchAppDetail(this, "com.dorverex.yashiji", "com.xiaomi.market");
        } else if (GoToScoreUtils.isMobile_wandoujia(this)) {
            //其他市场
            GoToScoreUtils.launchAppDetail(this, "com.dorverex.yashiji", "com.wandoujia.phoenix2");
        } else if (GoToScoreUtils.isMobile_spExist(this)) {
            // Reached only when no brand check and the Wandoujia check matched; if this check
            // fails too, startQQBrowser is the fallback.
            GoToScoreUtils.launchAppDetail(this, "com.dorverex.yashiji", "com.tencent.android.qqdownloader");
        } else {
            //其他市场
            GoToScoreUtils.startQQBrowser(this, "com.dorverex.yashiji");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
