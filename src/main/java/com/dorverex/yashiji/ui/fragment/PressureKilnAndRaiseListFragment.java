/*
 * Shows auction-style items in three sections: two short lists inside a header view (upcoming and
 * ongoing) and a paged list of ended items in the main XRecyclerView. initView binds the header,
 * attaches the paged adapter and fetches the first ended page, while onResume reloads both header
 * lists from one request each time it runs. Pull-to-refresh resets pageNum to 1 and refetches
 * everything, and load-more raises pageNum and fetches only the next ended page. The shared
 * pageNum decides whether the ended results replace or extend the list. Tapping an upcoming item's
 * reminder calls kilnRaiseReminder with that row's position.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.PressureKilnAndRaiseListAdapter;
import com.dorverex.yashiji.adapter.PreviewPressureKilnAndRaiseAdapter;
import com.dorverex.yashiji.adapter.ProjectDebriefingAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.PressureKilnBean;
import com.dorverex.yashiji.network.NetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PressureKilnAndRaiseListFragment
 * @Desc 压窑及开筹列表：预告、进行中与已结束
 */
public class PressureKilnAndRaiseListFragment extends BaseDataFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;
    /**
     * Page of the ended list last requested; it starts at 1, onRefresh resets it to 1 and
     * onLoadMore raises it before each request.
     */
    private int pageNum = 1;
    /**
     * Backing list handed to projectDebriefingAdapter, so it is changed in place and followed by
     * notifyDataSetChanged, never swapped for a new list.
     */
    private List<HomeIndexBean.IndexEndPressureKilnAndRaiseListBean> dataBean = new ArrayList<>();
    private ProjectDebriefingAdapter projectDebriefingAdapter;
    /**
     * Section containers inside the header, hidden when their section has nothing to show.
     */
    private LinearLayout ll_endPressureKilnAndRaiseList, ll_previewPressureKilnAndRaiseList, ll_pressureKilnAndRaiseList;
    private RecyclerView rv_previewPressureKilnAndRaiseList, rv_pressureKilnAndRaiseList;
    /**
     * Same in-place ownership rule as dataBean, for the upcoming list's adapter; kilnRaiseReminder
     * also indexes into it by position.
     */
    private List<PressureKilnBean.PreviewPressureKilnAndRaiseListBean> previewPressureKilnAndRaiseListBeans = new ArrayList<>();
    private PreviewPressureKilnAndRaiseAdapter previewPressureKilnAndRaiseAdapter;
    private List<PressureKilnBean.PressureKilnAndRaiseListBean> pressureKilnAndRaiseListBeans = new ArrayList<>();
    private PressureKilnAndRaiseListAdapter pressureKilnAndRaiseListAdapter;

    public static PressureKilnAndRaiseListFragment getInstance() {
        return new PressureKilnAndRaiseListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pressurekiln_recyclerview;
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int type) {

    }

    @Override
    public void initView() {
        xRecyclerView = bindView(R.id.xRecyclerview);
        // The header is inflated on its own, so its child views are looked up through headerView
        // rather than through the fragment layout.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pressurekiln_header, null);
        initGridRecyclerView(xRecyclerView, true, true, 2, headerView);
        xRecyclerView.setLoadingListener(this);
        ll_endPressureKilnAndRaiseList = headerView.findViewById(R.id.ll_endPressureKilnAndRaiseList);
        rv_previewPressureKilnAndRaiseList = headerView.findViewById(R.id.rv_previewPressureKilnAndRaiseList);
        ll_pressureKilnAndRaiseList = headerView.findViewById(R.id.ll_pressureKilnAndRaiseList);
        rv_pressureKilnAndRaiseList = headerView.findViewById(R.id.rv_pressureKilnAndRaiseList);
        ll_previewPressureKilnAndRaiseList = headerView.findViewById(R.id.ll_previewPressureKilnAndRaiseList);
        setLinearLayoutManager(rv_previewPressureKilnAndRaiseList);
        setLinearLayoutManager(rv_pressureKilnAndRaiseList);
        // Creating the adapter here, over the still-empty list, means setProjectDebriefingAdapter
        // normally takes its notify branch.
        projectDebriefingAdapter = new ProjectDebriefingAdapter(getActivity(), dataBean, R.layout.indexendpressure_adapter);
        xRecyclerView.setAdapter(projectDebriefingAdapter);
        // Only the ended list is fetched here; the header lists are left to onResume so they
        // reload each time it runs.
        getEndPressureKilnAndRaiseList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPressureKilnAndRaiseList();
    }

    private void setLinearLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Auto-measure lets these lists, nested inside the header, size their height to their
        // rows.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void getEndPressureKilnAndRaiseList() {
        ControllerUtils.getHomeControllerInstance().getEndPressureKilnAndRaiseList(pageNum, new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
            @Override
            protected void onSuccess(HomeIndexBean data) {
                // loadFinish is called with the current page on success, failure and error alike,
                // so the refresh or load-more state is always ended.
                loadFinish(pageNum, xRecyclerView);
                setProjectDebriefingAdapter(data.getIndexEndPressureKilnAndRaiseList());
            }

            @Override
            protected void onFail(String code, String msg) {
                loadFinish(pageNum, xRecyclerView);
                // A failure hides the ended section; an error leaves the section as it was.
                ll_endPressureKilnAndRaiseList.setVisibility(View.GONE);
            }

            @Override
            protected void onError(String msg) {
                loadFinish(pageNum, xRecyclerView);
            }
        });
    }

    /**
     * Page 1 replaces the contents and later pages append. For example, with 10 items shown, a
     * refresh returning 5 leaves 5, and a page-2 load returning 5 then leaves 10. Visibility is
     * decided on the merged size, so an empty later page keeps earlier items shown.
     */
    private void setProjectDebriefingAdapter(List<HomeIndexBean.IndexEndPressureKilnAndRaiseListBean> indexEndPressureKilnAndRaiseList) {
        if (pageNum == 1) {
            dataBean.clear();
            dataBean.addAll(indexEndPressureKilnAndRaiseList);
        } else {
            dataBean.addAll(indexEndPressureKilnAndRaiseList);
        }
        if (dataBean.size() == 0) {
            ll_endPressureKilnAndRaiseList.setVisibility(View.GONE);
        } else {
            ll_endPressureKilnAndRaiseList.setVisibility(View.VISIBLE);
        }
        if (projectDebriefingAdapter == null) {
            projectDebriefingAdapter = new ProjectDebriefingAdapter(getActivity(), dataBean, R.layout.indexendpressure_adapter);
            xRecyclerView.setAdapter(projectDebriefingAdapter);
        } else {
            projectDebriefingAdapter.notifyDataSetChanged();
        }
    }

    private void getPressureKilnAndRaiseList() {
        ControllerUtils.getHomeControllerInstance().getPressureKilnAndRaiseList(new NetObserver<PressureKilnBean>(PressureKilnBean.class) {
            @Override
            protected void onSuccess(PressureKilnBean data) {
                // onFirstLoadSuccess runs only on success; failures and errors from this request
                // leave the screen unchanged.
                onFirstLoadSuccess();
                // An empty section is hidden here, so the setters below are only reached with
                // non-empty lists and their empty branches do not fire from this path.
                if (data.getPreviewPressureKilnAndRaiseList().size() != 0) {
                    setPreviewPressureKilnAndRaiseAdapter(data.getPreviewPressureKilnAndRaiseList());
                } else {
                    ll_previewPressureKilnAndRaiseList.setVisibility(View.GONE);
                }
                if (data.getPressureKilnAndRaiseList().size() != 0) {
                    setPressureKilnAndRaiseListAdapter(data.getPressureKilnAndRaiseList());
                } else {
                    ll_pressureKilnAndRaiseList.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(String code, String msg) {

            }

            @Override
            protected void onError(String msg) {

            }
        });
    }

    private void setPreviewPressureKilnAndRaiseAdapter(List<PressureKilnBean.PreviewPressureKilnAndRaiseListBean> previewPressureKilnAndRaiseList) {
        previewPressureKilnAndRaiseListBeans.clear();
        previewPressureKilnAndRaiseListBeans.addAll(previewPressureKilnAndRaiseList);
        if (previewPressureKilnAndRaiseListBeans.size() == 0) {
            ll_previewPressureKilnAndRaiseList.setVisibility(View.GONE);
        } else {
            ll_previewPressureKilnAndRaiseList.setVisibility(View.VISIBLE);
        }
        if (previewPressureKilnAndRaiseAdapter == null) {
            // The adapter reports the tapped row's position, which kilnRaiseReminder uses as an
            // index into previewPressureKilnAndRaiseListBeans.
            previewPressureKilnAndRaiseAdapter = new PreviewPressureKilnAndRaiseAdapter(getActivity(), previewPressureKilnAndRaiseListBeans, R.layout.pressurekiln_adapter, position -> kilnRaiseReminder(position));
            rv_previewPressureKilnAndRaiseList.setAdapter(previewPressureKilnAndRaiseAdapter);
        } else {
            previewPressureKilnAndRaiseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The loading text is shown before the request and hidden on every outcome. On success the
     * item is looked up again by the same position, not by the product id that was sent.
     */
    private void kilnRaiseReminder(int position) {
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().kilnRaiseReminder(previewPressureKilnAndRaiseListBeans.get(position).getProductId(), 2, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                hideLoadingText();
                // The reminded flag is set on the local item and the list is redrawn, with no
                // refetch from the server.
                previewPressureKilnAndRaiseListBeans.get(position).setRemind(true);
                previewPressureKilnAndRaiseAdapter.notifyDataSetChanged();
                ToastUtil.showCenterToast(getActivity(), "开筹提醒设置成功");
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }
        });
    }

    /**
     * Unlike the ended list there is no paging: each call fully replaces the ongoing list.
     */
    private void setPressureKilnAndRaiseListAdapter(List<PressureKilnBean.PressureKilnAndRaiseListBean> pressureKilnAndRaiseList) {
        pressureKilnAndRaiseListBeans.clear();
        pressureKilnAndRaiseListBeans.addAll(pressureKilnAndRaiseList);
        if (pressureKilnAndRaiseListBeans.size() == 0) {
            ll_pressureKilnAndRaiseList.setVisibility(View.GONE);
        } else {
            ll_pressureKilnAndRaiseList.setVisibility(View.VISIBLE);
        }
        if (pressureKilnAndRaiseListAdapter == null) {
            pressureKilnAndRaiseListAdapter = new PressureKilnAndRaiseListAdapter(getActivity(), pressureKilnAndRaiseListBeans, R.layout.pressurekiln_adapter);
            rv_pressureKilnAndRaiseList.setAdapter(pressureKilnAndRaiseListAdapter);
        } else {
            pressureKilnAndRaiseListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The page is reset before either request, so the ended results that arrive take the
        // replace branch of setProjectDebriefingAdapter.
        pageNum = 1;
        getPressureKilnAndRaiseList();
        getEndPressureKilnAndRaiseList();
    }

    @Override
    public void onLoadMore() {
        // Raising the page before the request means the callback sees pageNum greater than 1 and
        // appends instead of replacing.
        pageNum++;
        getEndPressureKilnAndRaiseList();
    }
}
