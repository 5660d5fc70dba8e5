/*
 * Shows one anchor's nickname, fan count, self-introduction and round head picture from a
 * LiveInfoData.LiveInfoBean handed to getInstance. No network load happens: initView marks the
 * first load done at once, binds the views and fills them from the stored bean, so reload is a
 * no-op.
 */
package com.dorverex.yashiji.ui.fragment;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.LiveInfoData;
import com.dorverex.yashiji.util.NumberUtils;

public class AnchorInfoFragment extends BaseDataFragment {

    private TextView tv_anchorInfo_nickName, tv_anchorInfo_fans, tv_anchorInfo_content;
    private ImageView                 iv_anchorinfo_headpic;
    /**
     * Set only by getInstance and must be non-null by the time initView runs, because
     * setAnchorInfoData reads it with no null check.
     */
    private LiveInfoData.LiveInfoBean informationBean;

    /**
     * The bean is kept in a field instead of fragment arguments, so it is present only when the
     * fragment is built through this method; BaseActivity restores no fragment, so setAnchorInfoData
     * always has it.
     */
    public static AnchorInfoFragment getInstance(LiveInfoData.LiveInfoBean informationBean) {
        AnchorInfoFragment liveAnchorInfoFragment = new AnchorInfoFragment();
        liveAnchorInfoFragment.informationBean = informationBean;
        return liveAnchorInfoFragment;
    }

    @Override
    public void initView() {
        // Called before binding because the data is already in hand, so the base fragment's
        // first-load state is settled without any request.
        onFirstLoadSuccess();
        iv_anchorinfo_headpic = bindView(R.id.iv_anchorinfo_headpic);
        tv_anchorInfo_content = bindView(R.id.tv_anchorInfo_content);
        tv_anchorInfo_fans = bindView(R.id.tv_anchorInfo_fans);
        tv_anchorInfo_nickName = bindView(R.id.tv_anchorInfo_nickName);
        setAnchorInfoData();
    }

    public void setAnchorInfoData() {
        // When fans is empty the text view keeps whatever its layout gives it; the formatted count
        // with the "粉丝" suffix is set only for a non-empty value.
        if (!TextUtils.isEmpty(informationBean.getFans())) {
            tv_anchorInfo_fans.setText(NumberUtils.formatBigNum(String.valueOf(informationBean.getFans()), "粉丝"));
        }
        tv_anchorInfo_nickName.setText(informationBean.getNickName());
        // An empty or null introduction is replaced by a fixed placeholder sentence instead of
        // leaving the view blank.
        if (TextUtils.isEmpty(informationBean.getContent())) {
            tv_anchorInfo_content.setText("这个主播很懒，什么都没有留下～");
        } else {
            tv_anchorInfo_content.setText(informationBean.getContent());
        }
        GlideUtils.loadCircleImage(getActivity(), informationBean.getHeadUrl(), R.drawable.icon_headpic,
                iv_anchorinfo_headpic, 1.0F, getResources().getColor(R.color.white));
    }

    @Override
    public int getLayoutId() {
        return R.layout.anchorinfo_fragment;
    }

    /**
     * Nothing to refetch, since all data arrives through getInstance; onClickImageReload likewise
     * returns false.
     */
    @Override
    protected void onReloadData(int i) {

    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }
}
