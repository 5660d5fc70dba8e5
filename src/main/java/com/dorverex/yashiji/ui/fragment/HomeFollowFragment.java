/*
 * Shows the followed-lives tab. It first asks the home controller for the user's followed live
 * rooms. On success it lists them in a nested list inside the header of the outer pull-to-refresh
 * list and empties the outer list. When that request reports a failure, it hides the nested list,
 * shows the goods and live header sections, and pages goods-and-video data into the outer list
 * instead. Whether the nested list is visible decides what load-more does, and the three page
 * counters are shared by the refresh, load-more and response handlers.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.HomeAdapter;
import com.dorverex.yashiji.adapter.HomeIndexAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.network.NetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class HomeFollowFragment extends BaseDataFragment implements XRecyclerView.LoadingListener {
    /**
     * xRecyclerView is the outer list with refresh and load-more; xRecyclerviews sits in its
     * header and holds the followed live rows.
     */
    private XRecyclerView xRecyclerView, xRecyclerviews;
    /**
     * pageNum counts every loaded page, and videoNum or replayNum advances with it depending on
     * isVideo; all three go back to 1 on refresh or reload.
     */
    private int pageNum = 1, videoNum = 1, replayNum = 1;
    /**
     * Set from the newest goods-and-video page: true when that page carried an index video.
     */
    private boolean isVideo = false;
    private RelativeLayout ll_homeFollow_live;
    private LinearLayout ll_homeIndex_goods;
    private HomeIndexAdapter homeIndexAdapter;
    private HomeAdapter adapter;
    /**
     * Backs homeIndexAdapter; each goods-and-video response adds one element, so one page becomes
     * one item.
     */
    private List<HomeIndexBean.GoodsAndVideoBean> videoBeans = new ArrayList<>();

    /**
     * Backs the nested live list's adapter and is refilled in place so that adapter keeps pointing
     * at the same list.
     */
    private List<HomeIndexBean.IndexLiveBean> dataBean = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.homefollow_fragment;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    public void initView() {
        xRecyclerView = bindView(R.id.xRecyclerview);
        // The header is inflated without a parent and handed to the outer list, so its views are
        // looked up through view, not bindView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.homefollow_header, null);
        initRecyclerView(xRecyclerView, true, true, view);
        ll_homeIndex_goods = view.findViewById(R.id.ll_homeIndex_goods);
        ll_homeFollow_live = view.findViewById(R.id.ll_homeFollow_live);
        xRecyclerviews = view.findViewById(R.id.xRecyclerviews);
        initRecyclerView(xRecyclerviews, false, false, null);
        xRecyclerView.setLoadingListener(this);
        homeIndexAdapter = new HomeIndexAdapter(getActivity(), videoBeans, R.layout.adapter_index);
        xRecyclerView.setAdapter(homeIndexAdapter);
        getAttentionIndex();
    }

    @Override
    protected void onReloadData(int page) {
        pageNum = 1;
        replayNum = 1;
        videoNum = 1;
        getAttentionIndex();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        replayNum = 1;
        videoNum = 1;
        getAttentionIndex();
    }

    @Override
    public void onLoadMore() {
        // The counters advance before fetching. For example, after a first page with an index
        // video, load-more sends pageNum 2, videoNum 2, replayNum 1. In live mode the counters
        // still move, but no request is made.
        pageNum++;
        if (isVideo) {
            videoNum++;
        } else {
            replayNum++;
        }
        getIndexGoodsAndVideo();
    }

    private void getAttentionIndex() {
        ControllerUtils.getHomeControllerInstance()
                .getAttentionIndexLive(new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
                    @Override
                    protected void onSuccess(HomeIndexBean homeIndexBean) {
                        onFirstLoadSuccess();
                        loadFinish(pageNum, xRecyclerView);
                        // Replaces the followed live rows; a null live list leaves them empty.
                        setAdapter(homeIndexBean.getLiveList());
                        ll_homeFollow_live.setVisibility(View.GONE);
                        ll_homeIndex_goods.setVisibility(View.GONE);
                        xRecyclerviews.setVisibility(View.VISIBLE);
                        // Live mode leaves the outer list empty, so only the header with the
                        // followed lives is shown.
                        videoBeans.clear();
                        homeIndexAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(String failCode, String failMsg) {
                        // Resetting to 1 makes the following goods request start over and lets
                        // setIndexGoodsAdapter clear old items.
                        pageNum = 1;
                        xRecyclerviews.setVisibility(View.GONE);
                        ll_homeIndex_goods.setVisibility(View.VISIBLE);
                        ll_homeFollow_live.setVisibility(View.VISIBLE);
                        // xRecyclerviews was set GONE just above, so this call sends the request
                        // instead of only ending the loading state.
                        getIndexGoodsAndVideo();

                    }

                    @Override
                    protected void onError(String errorMsg) {
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                    }
                });
    }
    private void getIndexGoodsAndVideo() {
        // While the followed lives are shown there is nothing to page, so only the loading
        // indicator is closed.
        if (xRecyclerviews.getVisibility() == View.VISIBLE){
            loadFinish(pageNum, xRecyclerView);
        }else {
            ControllerUtils.getHomeControllerInstance()
                    .getIndexGoodsAndVideo(pageNum, replayNum, videoNum, new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
                        @Override
                        protected void onSuccess(HomeIndexBean homeIndexBean) {
                            loadFinish(pageNum, xRecyclerView);
                            onFirstLoadSuccess();
                            setIndexGoodsAdapter(homeIndexBean.getGoodsAndVideo());
                        }

                        @Override
                        protected void onFail(String failCode, String failMsg) {
                            loadFinish(pageNum, xRecyclerView);

                        }

                        @Override
                        protected void onError(String errorMsg) {
                            onFirstLoadDataFailed("", R.drawable.icon_no_network);
                        }
                    });
        }
    }
    private void setIndexGoodsAdapter(HomeIndexBean.GoodsAndVideoBean data) {
        // Page 1 replaces the list and later pages append; a null response adds nothing but still
        // recomputes isVideo.
        if (pageNum == 1) {
            videoBeans.clear();
            if (data != null) {
                videoBeans.add(data);
            }
        } else if (data != null) {
            videoBeans.add(data);
        }
        // An empty list counts as having no index video.
        if (videoBeans.isEmpty() || videoBeans.get(videoBeans.size() - 1).getIndexVideo() == null) {
            isVideo = false;
        } else {
            isVideo = true;
        }
        // Creates and attaches the adapter only if none exists yet; otherwise it redraws over the
        // shared list.
        if (homeIndexAdapter == null) {
            homeIndexAdapter = new HomeIndexAdapter(getActivity(), videoBeans, R.layout.adapter_index);
            xRecyclerView.setAdapter(homeIndexAdapter);
        } else {
            homeIndexAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapter(List<HomeIndexBean.IndexLiveBean> data) {
        dataBean.clear();
        if (data != null) {
            dataBean.addAll(data);
        }
        // The adapter is created once over dataBean; later calls only notify, because the list is
        // refilled in place.
        if (adapter == null) {
            adapter = new HomeAdapter(getActivity(), dataBean, R.layout.adapter_home,1);
            xRecyclerviews.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    public static HomeFollowFragment getInstance() {
        return new HomeFollowFragment();
    }

}
