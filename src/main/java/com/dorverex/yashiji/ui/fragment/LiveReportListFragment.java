/*
 * Shows a paged list of past live reports with pull-to-refresh and load-more. PAGE holds the
 * current page number: onRefresh resets it to 1, onLoadMore increments it before calling
 * liveReportList, and the failure callbacks step it back. Each successful page goes through
 * setAdapter, which either replaces or extends the shared DataBean list that the adapter was
 * created with.
 */
package com.dorverex.yashiji.ui.fragment;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.LiveReportListAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.LiveReportListBeans;
import com.dorverex.yashiji.network.NetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播报表列表fragment
 */
public class LiveReportListFragment extends BaseDataFragment implements XRecyclerView.LoadingListener{
    private XRecyclerView xRecyclerView;
    /**
     * Example: if the request for page 3 fails, PAGE drops to 2 and the next onLoadMore asks for 3
     * again; a failed first page stays at 1.
     */
    public int PAGE = 1;
    private LiveReportListAdapter Adapter;
    /**
     * The adapter is given this same list instance, so setAdapter changes it in place and then
     * notifies the adapter.
     */
    private List<LiveReportListBeans.LiveReportListBean> DataBean=new ArrayList<>();

    public static LiveReportListFragment getInstance() {
        return new LiveReportListFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview;
    }


    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int PAGE) {

    }

    @Override
    public void initView() {
        xRecyclerView=(XRecyclerView) bindView(R.id.xRecyclerview);
        initRecyclerView(xRecyclerView,true,true,null);
        xRecyclerView.setLoadingListener(this);
        liveReportList();
    }

    private void liveReportList() {

        ControllerUtils.getUserControllerInstance().liveReportList(PAGE, new NetObserver<LiveReportListBeans>(LiveReportListBeans.class) {
            @Override
            protected void onSuccess(LiveReportListBeans liveReportListBeans) {
                onFirstLoadSuccess();
                // loadFinish runs before the adapter update. A failed load-more steps PAGE back
                // so that the same page is requested again.
                loadFinish(PAGE, xRecyclerView);
                setAdapter(liveReportListBeans.getLiveReportList());

            }
            @Override
            protected void onFail(String status, String msg) {
                loadFinish(PAGE, xRecyclerView);
                if (PAGE > 1) {
                    PAGE--;
                } else {
                    onFirstLoadDataFailed(msg, R.drawable.icon_no_network);
                }
            }

            @Override
            protected void onError(String error) {
                // Unlike onFail, onError does not call loadFinish, and it shows the failed state
                // with an empty message on any page.
                if (PAGE > 1) {
                    PAGE--;
                }
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    private void setAdapter(List<LiveReportListBeans.LiveReportListBean> liveReportList) {
        // Page 1 replaces the list, so a refresh drops the older rows; later pages append.
        if (PAGE==1){
            DataBean.clear();
            DataBean.addAll(liveReportList);
        }else{
            DataBean.addAll(liveReportList);
        }
        // The adapter is created on the first successful load only; later loads just notify it.
        if (Adapter==null){
            Adapter=new LiveReportListAdapter(getActivity(),DataBean,R.layout.livereportlist_adapter);
            xRecyclerView.setAdapter(Adapter);
        }else{
            Adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        PAGE=1;
        liveReportList();
    }

    @Override
    public void onLoadMore() {
        ++PAGE;
        liveReportList();
    }
}
