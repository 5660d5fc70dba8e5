/*
 * Shows live rooms and replays in one refreshable list. A single request to the home controller
 * returns both: the live rooms go into a nested list inside the header, and the replays fill the
 * outer list. Refresh and reload repeat that request, and nothing is paged, so load-more does
 * nothing.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.LiveListAdapter;
import com.dorverex.yashiji.adapter.ReLiveReplayAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.network.NetObserver;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends BaseDataFragment implements XRecyclerView.LoadingListener {
    /**
     * xRecyclerView is the outer list from the fragment layout; xRecyclerView1 is the list inside
     * the inflated header.
     */
    private XRecyclerView xRecyclerView, xRecyclerView1;
    /**
     * Both lists are refilled in place so the adapters built over them keep the same lists.
     */
    private List<HomeIndexBean.RePlayListBean> rePlayListBeans = new ArrayList<>();
    private List<HomeIndexBean.IndexLiveListBean> dataBean = new ArrayList<>();
    private LiveListAdapter adapter;
    private ReLiveReplayAdapter replayAdapter;

    @Override
    protected void onReloadData(int page) {
        getLiveList();
    }

    public static LiveListFragment getInstance() {
        return new LiveListFragment();
    }

    @Override
    public void initView() {
        xRecyclerView = bindView(R.id.xRecyclerview);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.livelist_header, null);
        // Looking up on the header view finds its own list, not the outer list bound above with
        // the same id.
        xRecyclerView1 = view.findViewById(R.id.xRecyclerview);
        xRecyclerView.setLoadingListener(this);
        initRecyclerView(xRecyclerView, true, false, view);
        initRecyclerView(xRecyclerView1, false, false, null);
        getLiveList();
    }

    private void getLiveList() {
        ControllerUtils.getHomeControllerInstance()
                .getIndexLive(2, 0, new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
                    @Override
                    protected void onSuccess(HomeIndexBean homeIndexBean) {
                        onFirstLoadSuccess();
                        setAdapter(homeIndexBean.getIndexLiveList());
                        setRePlayAdapter(homeIndexBean.getRePlayList());
                        // Always page 1, because the request has no page number.
                        loadFinish(1, xRecyclerView);
                    }

                    @Override
                    protected void onFail(String failCode, String failMsg) {
                        // A reported failure shows the no-data page, while a network error shows
                        // the no-network page.
                        onFirstLoadNoData("暂无数据", "", R.drawable.icon_no_data);

                    }

                    @Override
                    protected void onError(String errorMsg) {
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                    }
                });
    }

    private void setRePlayAdapter(List<HomeIndexBean.RePlayListBean> rePlayList) {
        rePlayListBeans.clear();
        rePlayListBeans.addAll(rePlayList);
        // Replays go into the outer list; the adapter is created once, and later refreshes only
        // notify.
        if (replayAdapter == null) {
            replayAdapter = new ReLiveReplayAdapter(getActivity(), rePlayListBeans, R.layout.replaylist_adapter);
            xRecyclerView.setAdapter(replayAdapter);
        } else {
            replayAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapter(List<HomeIndexBean.IndexLiveListBean> data) {
        dataBean.clear();
        dataBean.addAll(data);
        // Live rooms go into the header's nested list, with the same create-once pattern.
        if (adapter == null) {
            adapter = new LiveListAdapter(getActivity(), dataBean, R.layout.adapter_home);
            xRecyclerView1.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        getLiveList();
    }

    /**
     * Nothing is paged here; the request always uses the same fixed arguments.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public int getLayoutId() {
        // Reuses the follow tab's layout, which provides the xRecyclerview id bound in initView.
        return R.layout.homefollow_fragment;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }
}
