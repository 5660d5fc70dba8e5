/*
 * Shows and edits the signed-in user's profile: avatar, nickname, numeric id, sex and region.
 * initView binds the rows, makes this fragment their click handler and starts the profile fetch. A
 * successful fetch fills the views through setUserInfo; a failure hands the base class an empty
 * message and the no-network image, and onReloadData repeats the fetch. Row clicks open choice
 * dialogs, a region picker, the nickname screen or the image upload flow. Sex and region choices
 * go through updateUserInfo, which changes labels and SharedUtils values only after the server
 * accepts them. Nickname and avatar changes are also pushed to the IM profile by
 * modifySelfProfile, which reads them back from SharedUtils.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.SexDialog;
import com.dorverex.yashiji.entity.UserInfoBean;
import com.dorverex.yashiji.event.UserInfoEvent;
import com.dorverex.yashiji.listener.BottomDialogClickListener;
import com.dorverex.yashiji.listener.UploadListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.ImageUtil.ImageUploadUtil;
import com.dorverex.yashiji.util.PickerViewUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PersonalDataFragment extends BaseDataFragment {

    private String type;
    private LinearLayout ll_personalData_nickname;
    private TextView tv_personalData_nickname;
    private TextView tv_personalData_id;
    private ImageView iv_personalData_headpic;
    private LinearLayout ll_personalData_headpic;
    /**
     * Both dialogs are built on the first click and reused: sexDialog picks the sex, sexDialog1
     * picks the avatar source.
     */
    private SexDialog sexDialog;
    private SexDialog sexDialog1;
    private TextView tv_personalData_sex;
    private LinearLayout ll_personalData_sex;
    private TextView tv_personalData_region;
    private LinearLayout ll_personalData_region;

    public static PersonalDataFragment getInstance(String type) {
        PersonalDataFragment personalDataFragment = new PersonalDataFragment();
        personalDataFragment.type = type;
        return personalDataFragment;
    }

    /**
     * Returns true, where PhoneFragment returns false; the reload itself is done by onReloadData.
     */
    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    /**
     * Every reload request repeats the full profile fetch, whatever the value of what.
     */
    @Override
    protected void onReloadData(int what) {
        getUserInfo();

    }

    /**
     * On success the base class is told the first load worked before the views are filled; the
     * fail and error paths report the same empty message and no-network image.
     */
    private void getUserInfo() {
        ControllerUtils.getUserControllerInstance().findByUserId(new NetObserver<UserInfoBean.UserBean>(UserInfoBean.UserBean.class) {
            @Override
            protected void onSuccess(UserInfoBean.UserBean data) {
                onFirstLoadSuccess();
                setUserInfo(data);
            }

            @Override
            protected void onFail(String status_code, String msg) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }

            @Override
            protected void onError(String error) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    /**
     * The avatar loads as a circle with a 1.5f white border and falls back to icon_headpic. Sex
     * codes 0, 1 and 2 map to the prompt, male and female labels; any other code leaves the label
     * unchanged. A null or empty region shows the prompt. The numeric id becomes text by
     * concatenation with an empty string.
     */
    private void setUserInfo(UserInfoBean.UserBean userBean) {
        GlideUtils.loadCircleImage(getActivity(),
                userBean.getHeadImgUrl(), R.drawable.icon_headpic,
                iv_personalData_headpic, 1.5f, ColorUtils.getTextColor(getActivity(), R.color.white));
        switch (userBean.getSex()) {
            case 0:
                tv_personalData_sex.setText("请选择");
                break;
            case 1:
                tv_personalData_sex.setText("男");
                break;
            case 2:
                tv_personalData_sex.setText("女");
                break;
        }
        if (TextUtils.isEmpty(userBean.getRegion())) {
            tv_personalData_region.setText("请选择");
        } else tv_personalData_region.setText(userBean.getRegion());


        tv_personalData_id.setText(userBean.getId() + "");
        tv_personalData_nickname.setText(userBean.getNickname());
    }


    @Override
    public void onClick(View view) {
        // A click is dropped whenever clickTime() returns false.
        if (!clickTime()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_personalData_headpic:
                // Avatar row: the first option calls checkPermission and the second starts the
                // picture activity; the chosen image comes back through onActivityResult.
                if (sexDialog1 == null) {
                    sexDialog1 = new SexDialog(getActivity(), "拍照", "从手机相册选择", new BottomDialogClickListener() {
                        @Override
                        public void onFirstClick() {
                            ImageUploadUtil.getInstance().checkPermission(getActivity());
                        }

                        @Override
                        public void onTwoClick() {
                            ImageUploadUtil.getInstance().startPictureActivity(getActivity());
                        }
                    });
                }
                sexDialog1.show();
                break;
            case R.id.ll_personalData_nickname:
                // Passes the nickname currently shown; the edited one returns through
                // onActivityResultNickName.
                ActivityUtils.startUpdateNickNameActivity(getActivity(), tv_personalData_nickname.getText().toString());
                break;
            case R.id.ll_personalData_region:
                // The picker returns the region as parts joined by "-", and the first two are sent
                // joined by a space, e.g. "A-B-C" is sent as "A B".
                PickerViewUtils.getInstance(getActivity(), region -> {
                    String[] split = region.split("-");
                    updateUserInfo("region", split[0] + " " + split[1]);
                }).showPickerView();
                break;
            case R.id.ll_personalData_sex:
                // The label changes as soon as an option is tapped, before the server replies;
                // onSuccess then sets it again and stores the value.
                if (sexDialog == null) {
                    sexDialog = new SexDialog(getActivity(), "男", "女", new BottomDialogClickListener() {
                        @Override
                        public void onFirstClick() {
                            tv_personalData_sex.setText("男");
                            updateUserInfo("sex", "1");

                        }

                        @Override
                        public void onTwoClick() {
                            tv_personalData_sex.setText("女");
                            updateUserInfo("sex", "2");
                        }
                    });
                }
                sexDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one field change keyed by type. The loading indicator shown here is hidden on every
     * callback path. Labels and stored values change only in onSuccess: region sets its label, sex
     * stores 1 or 2 in SharedUtils and sets the label, and "0" changes nothing.
     */
    private void updateUserInfo(String type, String info) {
        showLoadingText();
        ControllerUtils.getUserControllerInstance().updateUserInfo(type,
                info, new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object data) {
                        switch (type) {
                            case "region":
                                tv_personalData_region.setText(info);
                                break;
                            case "sex":
                                switch (info) {
                                    case "0":

                                        break;
                                    case "1":
                                        SharedUtils.setSex(1);
                                        tv_personalData_sex.setText("男");
                                        break;
                                    case "2":
                                        SharedUtils.setSex(2);
                                        tv_personalData_sex.setText("女");
                                        break;
                                }
                                break;
                            // setUserName must run before modifySelfProfile, because that method
                            // reads the nickname back from SharedUtils.
                            case "nickname":
                                EventBus.getDefault().post(new UserInfoEvent());
                                tv_personalData_nickname.setText(info);
                                SharedUtils.setUserName(info);
                                modifySelfProfile();
                                break;
                        }
                        // Runs for every type, including one that no case matches, so the success
                        // toast always follows a successful reply.
                        hideLoadingText();
                        ToastUtil.showToast(getActivity(), "修改信息成功");
                    }

                    @Override
                    protected void onFail(String status_code, String msg) {
                        // A failure only hides the loading indicator; no message is shown.
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String error) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * Every activity result goes to ImageUploadUtil, whatever its request code, with "1" as an
     * extra argument. On a successful upload the URL is stored before modifySelfProfile runs,
     * since that method reads the head image from SharedUtils. Upload failures are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageUploadUtil.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data, "1", new UploadListener() {
            @Override
            public void onSuccess(String headImgUrl) {
                SharedUtils.setHeadImg(headImgUrl);
                GlideUtils.LoadCircleImages(getActivity(), headImgUrl, R.drawable.icon_headpic, iv_personalData_headpic);
                EventBus.getDefault().post(new UserInfoEvent());
                modifySelfProfile();
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

    /**
     * Updates only the label and the IM profile; the IM profile takes its name from SharedUtils,
     * not from nickName.
     */
    public void onActivityResultNickName(String nickName) {
        tv_personalData_nickname.setText(nickName);
        modifySelfProfile();
    }

    /**
     * Sends the stored nickname and head image URL under the IM profile keys. Both callbacks are
     * empty, so the screen never shows whether the update worked.
     */
    private void modifySelfProfile() {
        HashMap<String, Object> profileMap = new HashMap<>();
        profileMap.put("Tag_Profile_IM_Nick", SharedUtils.getUserName());
        profileMap.put("Tag_Profile_IM_Image", SharedUtils.getHeadImg());
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {//modify self's profile
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * The fetch starts last, so every view it fills is already bound.
     */
    @Override
    public void initView() {
        ll_personalData_nickname = bindView(R.id.ll_personalData_nickname);
        tv_personalData_nickname = bindView(R.id.tv_personalData_nickname);
        tv_personalData_id = bindView(R.id.tv_personalData_id);
        iv_personalData_headpic = bindView(R.id.iv_personalData_headpic);
        ll_personalData_headpic = bindView(R.id.ll_personalData_headpic);
        tv_personalData_sex = bindView(R.id.tv_personalData_sex);
        ll_personalData_sex = bindView(R.id.ll_personalData_sex);
        tv_personalData_region = bindView(R.id.tv_personalData_region);
        ll_personalData_region = bindView(R.id.ll_personalData_region);

        ll_personalData_sex.setOnClickListener(this);
        ll_personalData_nickname.setOnClickListener(this);
        ll_personalData_region.setOnClickListener(this);
        ll_personalData_headpic.setOnClickListener(this);
        getUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_data;
    }
}
