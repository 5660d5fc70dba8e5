/*
 * Lets an anchor see and submit their live room name and introduction, with the form's state
 * driven by the review status the server returns. initView binds the views, attaches text watchers
 * and fetches the current record; onSuccess picks a layout for status 1, 2 or 3, while a "204"
 * failure shows an empty form for a first submission. The status and informationBean fields are
 * written only by setInfo and read by the watchers, which keep the commit button disabled while
 * the text equals an approved record. Commit sends the name and introduction and closes the
 * hosting activity on success.
 */
package com.dorverex.yashiji.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.network.NetObserver;

public class AnchorInformationFragment extends BaseDataFragment {

    /**
     * Two room-name editors share one role: liveRoomName1 shows the stored name, and liveRoomName
     * (with its label) is the plain entry shown when there is no stored name or liveRoomName1 is
     * cleared.
     */
    private EditText         et_anchorInformation_liveRoomName, et_anchorInformation_liveRoomName1, et_anchorInformation_introduction;
    private TextView         tv_anchorInformation_commit;
    private String           type;
    private TextView         tv_anchorInformation_faild;
    private int              status;//表示主播信息状态：1审核中，2审核通过，3审核失败
    private TextView         tv_anchorInformation_liveRoomName;
    /**
     * Null until setInfo runs; the watchers touch it only after status == 2 succeeds, so the
     * short-circuit keeps them away from a null bean.
     */
    private AnchorInformationBean informationBean;
    private ImageView        iv_anchorinfo_status;

    public static AnchorInformationFragment getInstance(String type) {
        AnchorInformationFragment anchorInformationFragment = new AnchorInformationFragment();
        anchorInformationFragment.type = type;
        return anchorInformationFragment;
    }

    @Override
    protected void onReloadData(int i) {
        getAnchorInformation();
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // The request starts only when clickTime() returns true.
        if (clickTime()) {
            switch (view.getId()) {
                case R.id.tv_anchorInformation_commit:
                    saveAnchorInformation();
                    break;
            }
        }
    }

    private void saveAnchorInformation() {
        showLoadingText();
        String liveRoonName = "";
        // The plain editor wins when it has text; otherwise the name comes from liveRoomName1. For
        // example, plain editor "" and liveRoomName1 "Room A" sends "Room A".
        if (TextUtils.isEmpty(et_anchorInformation_liveRoomName.getText().toString())) {
            liveRoonName = et_anchorInformation_liveRoomName1.getText().toString();
        } else {
            liveRoonName = et_anchorInformation_liveRoomName.getText().toString();
        }
        ControllerUtils.getAnchorControllerInstance().saveAnchorInformation(liveRoonName, et_anchorInformation_introduction.getText().toString(), new NetObserver<Object>(Object.class) {

            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                ToastUtil.showToast(getActivity(), "信息设置成功，请等待系统审核");
                getActivity().finish();
            }

            // Failure and error only remove the loading text; the form stays open and nothing is
            // shown to the user.
            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }

            @Override
            protected void onError(String message) {
                hideLoadingText();
            }

        });
    }

    @Override
    public void initView() {
        tv_anchorInformation_faild = bindView(R.id.tv_anchorInformation_faild);
        tv_anchorInformation_liveRoomName = bindView(R.id.tv_anchorInformation_liveRoomName);
        et_anchorInformation_liveRoomName1 = bindView(R.id.et_anchorInformation_liveRoomName1);
        iv_anchorinfo_status = bindView(R.id.iv_anchorinfo_status);
        et_anchorInformation_introduction = bindView(R.id.et_anchorInformation_introduction);
        et_anchorInformation_liveRoomName = bindView(R.id.et_anchorInformation_liveRoomName);
        tv_anchorInformation_commit = bindView(R.id.tv_anchorInformation_commit);
        tv_anchorInformation_commit.setOnClickListener(this);
        et_anchorInformation_liveRoomName1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the stored-name editor swaps it for the plain editor and its label and
                // disables commit, so an empty name cannot be sent from here.
                if (s.toString().trim().length() == 0) {
                    tv_anchorInformation_liveRoomName.setVisibility(View.VISIBLE);
                    et_anchorInformation_liveRoomName.setVisibility(View.VISIBLE);
                    et_anchorInformation_liveRoomName1.setVisibility(View.GONE);
                    tv_anchorInformation_commit.setEnabled(false);
                } else {
                    // While approved (status 2), retyping the exact approved name keeps commit
                    // disabled; any other non-empty text enables it. status is 0 until setInfo
                    // runs, so in that state every non-empty value enables it.
                    if (status == 2 && informationBean.getInformation().getLiveRoomName().equals(s.toString())) {
                        tv_anchorInformation_commit.setEnabled(false);
                    } else {
                        tv_anchorInformation_commit.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_anchorInformation_liveRoomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    tv_anchorInformation_commit.setEnabled(false);
                } else {
                    if (status == 2 && informationBean.getInformation().getLiveRoomName().equals(s.toString())) {
                        tv_anchorInformation_commit.setEnabled(false);
                    } else {
                        tv_anchorInformation_commit.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_anchorInformation_introduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the name watchers there is no empty check, so clearing the introduction
                // still enables commit unless it equals the approved one.
                if (status == 2 && informationBean.getInformation().getIntroduction().equals(s.toString())) {
                    tv_anchorInformation_commit.setEnabled(false);
                } else {
                    tv_anchorInformation_commit.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Called after the watchers are attached, so the setText calls made when the response
        // arrives already go through them.
        getAnchorInformation();
    }

    private void getAnchorInformation() {
        ControllerUtils.getAnchorControllerInstance().getAnchorInformation(new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean anchorInformationBean) {
                onFirstLoadSuccess();
                // A status outside 1 to 3 matches no case, so the form keeps its layout defaults
                // apart from the first load being marked done.
                switch (anchorInformationBean.getInformation().getStatus()) {
                    case 1:
                        et_anchorInformation_liveRoomName1.setText(anchorInformationBean.getInformation().getLiveRoomName());
                        et_anchorInformation_introduction.setText(anchorInformationBean.getInformation().getIntroduction());
                        et_anchorInformation_liveRoomName.setText(anchorInformationBean.getInformation().getLiveRoomName());
                        tv_anchorInformation_commit.setEnabled(false);
                        tv_anchorInformation_commit.setText("审核中");
                        // Only the introduction and stored-name editors are made non-focusable
                        // here, locking the record while it is under review.
                        et_anchorInformation_introduction.setFocusable(false);
                        et_anchorInformation_introduction.setFocusableInTouchMode(false);
                        et_anchorInformation_liveRoomName1.setFocusable(false);
                        et_anchorInformation_liveRoomName1.setFocusableInTouchMode(false);
                        tv_anchorInformation_commit.setVisibility(View.GONE);
                        iv_anchorinfo_status.setImageResource(R.mipmap.icon_anchorinfo_audit);
                        break;
                    case 2:
                        setInfo(2, anchorInformationBean);
                        iv_anchorinfo_status.setImageResource(R.mipmap.icon_anchorinfo_success);
                        break;
                    case 3:
                        setInfo(3, anchorInformationBean);
                        iv_anchorinfo_status.setImageResource(R.mipmap.icon_anchorinfo_faild);
                        break;
                }
            }

            @Override
            protected void onFail(String code, String message) {
                switch (code) {
                    // Code "204" is handled as having no record yet: it shows the empty form with
                    // the plain name editor and no status icon and counts as a successful first
                    // load. Any other code calls neither first-load callback.
                    case "204":
                        et_anchorInformation_liveRoomName.setVisibility(View.VISIBLE);
                        tv_anchorInformation_liveRoomName.setVisibility(View.VISIBLE);
                        et_anchorInformation_liveRoomName1.setVisibility(View.GONE);
                        et_anchorInformation_introduction.setVisibility(View.VISIBLE);
                        iv_anchorinfo_status.setVisibility(View.GONE);
                        onFirstLoadSuccess();
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onError(String message) {
                // onReloadData refetches through getAnchorInformation, and onClickImageReload
                // returns true.
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    private void setInfo(int status, AnchorInformationBean anchorInformationBean) {
        // The fields are assigned before the setText calls below because those calls fire the
        // watchers, which read status and informationBean; with status 2 the loaded text equals
        // the bean, so the watchers disable commit.
        this.informationBean = anchorInformationBean;
        this.status = status;
        et_anchorInformation_liveRoomName1.setVisibility(View.VISIBLE);
        et_anchorInformation_liveRoomName1.setText(anchorInformationBean.getInformation().getLiveRoomName());
        et_anchorInformation_introduction.setText(anchorInformationBean.getInformation().getIntroduction());
        et_anchorInformation_liveRoomName.setVisibility(View.GONE);
        tv_anchorInformation_liveRoomName.setVisibility(View.GONE);
        // The explicit enable or disable runs after the watchers have fired, so it sets the final
        // state: disabled for approved, enabled for failed so the user can resubmit.
        switch (status) {
            case 2:
                tv_anchorInformation_commit.setEnabled(false);
                break;
            case 3:
                tv_anchorInformation_commit.setEnabled(true);
                break;
        }
        tv_anchorInformation_commit.setText("重新提交");
        // Reads the status from the bean, not the parameter; the two match for both calls in
        // getAnchorInformation.
        if (3 == anchorInformationBean.getInformation().getStatus()) {
            tv_anchorInformation_faild.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_anchor_information;
    }
}
