/*
 * Shows one list of anchors, either those the user follows or the user's fans, chosen by the type
 * given to getInstance. Each load fetches the list in one request and replaces every shown row.
 * Pull-to-refresh and reload both go through getData. The adapter's callback unfollows a row,
 * which is removed locally only after the server accepts.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.FollowAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.FollowBean;
import com.dorverex.yashiji.network.NetObserver;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseDataFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;
    private List<FollowBean.AnchorlistBean> dataBean;
    private FollowAdapter adapter;
    private int type;//1表示关注 2表示粉丝
    private View view;

    /**
     * type must be 1 or 2; any other value makes getData fetch nothing.
     */
    public static FollowFragment getInstance(int type) {
        FollowFragment followFragment = new FollowFragment();
        followFragment.type = type;
        return followFragment;
    }

    public FollowFragment() {
        dataBean = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    public void initView() {
        view = bindView(R.id.view);
        view.setVisibility(View.VISIBLE);
        xRecyclerView = bindView(R.id.xRecyclerview);
        initRecyclerView(xRecyclerView, true, false, null);
        xRecyclerView.setLoadingListener(this);
        getData();
    }

    @Override
    protected void onReloadData(int page) {
        getData();
    }

    private void getData() {
        switch (type) {
            case 1:
                getAttentionAnchor();
                break;
            case 2:
                getFanList();
                break;
        }
    }

    private void getAttentionAnchor() {
        ControllerUtils.getUserControllerInstance().getAttentionAnchor(new NetObserver<FollowBean>(FollowBean.class) {
            @Override
            protected void onSuccess(FollowBean entity) {
                onFirstLoadSuccess();
                // Page 1 is always passed because this list is loaded in a single request.
                loadFinish(1, xRecyclerView);
                setAdapter(entity.getAnchorlist());
            }

            @Override
            protected void onFail(String msg, String errorCode) {
                onFirstLoadNoData("暂无关注","",R.drawable.icon_no_follow);
            }

            @Override
            protected void onError(String errorMsg) {
                onFirstLoadDataFailed("",R.drawable.icon_no_network);
            }
        });
    }

    private void getFanList() {
        ControllerUtils.getUserControllerInstance().getFanList(new NetObserver<FollowBean>(FollowBean.class) {
            @Override
            protected void onSuccess(FollowBean entity) {
                onFirstLoadSuccess();
                loadFinish(1, xRecyclerView);
                // Fans arrive through getFanList but reuse the anchor row type and the same
                // adapter.
                setAdapter(entity.getFanList());
            }

            @Override
            protected void onFail(String msg, String errorCode) {
                onFirstLoadNoData("暂无粉丝","",R.drawable.icon_no_follow);
            }

            @Override
            protected void onError(String errorMsg) {
                onFirstLoadDataFailed("",R.drawable.icon_no_network);
            }
        });
    }

    private void setAdapter(List<FollowBean.AnchorlistBean> anchorlist) {
        // Each response replaces every row; the adapter is made once and afterwards only notified.
        dataBean.clear();
        dataBean.addAll(anchorlist);
        if (adapter == null) {
            adapter = new FollowAdapter(getActivity(), dataBean, R.layout.follow_adapter, type,
                    position -> cancleAttentions(position));
            xRecyclerView.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    /**
     * 取消关注
     */
    private void cancleAttentions(int position) {
        showLoadingText();
        // The anchor id goes as text. The row at the position captured at tap time is removed only
        // after success, and an emptied list switches to the no-follow state.
        ControllerUtils.getUserControllerInstance().cancleAttention(dataBean.get(position).getAnchorId() + "", new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object entity) {
                hideLoadingText();
                dataBean.remove(position);
                adapter.notifyDataSetChanged();
                if(dataBean.size()==0){
                    onFirstLoadNoData("暂无关注","",R.drawable.icon_no_follow);
                }
                ToastUtil.showToast(getActivity(), "取消关注成功");
            }

            @Override
            protected void onFail(String msg, String errorCode) {
                hideLoadingText();
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the repeat-tap gate runs; no view click is handled.
        clickTime();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }
}
