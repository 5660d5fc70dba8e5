/*
 * Shows the user's coupons in a paged XRecyclerView with a coupon header row. PAGE drives the
 * requests: initView, pull-to-refresh and onReloadData reset it to 1, and load-more increments it
 * before fetching. setAdapter then either replaces the list on page 1 or appends to it on later
 * pages, so PAGE must be set before each getCouponUserList call.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.CouponAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.CouponBean;
import com.dorverex.yashiji.network.NetObserver;

import java.util.ArrayList;
import java.util.List;

public class MyInvalidCouponFragment extends BaseDataFragment {
    private String type;
    private View view;
    private CouponAdapter adapter;
    private List<CouponBean.CouponsBean> dataBean = new ArrayList<>();
    private XRecyclerView xRecyclerView;
    /**
     * Current page, starting at 1; it is shared between the loading listener and setAdapter.
     */
    private int PAGE = 1;

    public static MyInvalidCouponFragment getInstance(String ss) {
        MyInvalidCouponFragment sf = new MyInvalidCouponFragment();
        sf.type = ss;
        return sf;
    }

    @Override
    protected void onReloadData(int page) {
        PAGE = 1;
        getCouponUserList();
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
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initView() {
        view = bindView(R.id.view);
        view.setVisibility(View.VISIBLE);
        // The header is inflated without a parent and handed to initRecyclerView together with the
        // list.
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_header, null);
        xRecyclerView = bindView(R.id.xRecyclerview);
        initRecyclerView(xRecyclerView, true, true, view1);
        adapter = new CouponAdapter(getActivity(), dataBean, 1, R.layout.invalidcoupon_adapter);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                getCouponUserList();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so that setAdapter appends: going from page 1 to
                // 2 keeps the first page's coupons and adds the new ones.
                PAGE++;
                getCouponUserList();
            }
        });
        getCouponUserList();
    }

    /**
     * 获取优惠券列表
     */
    private void getCouponUserList() {
        // The current PAGE value is read when the request is built, and read again in the success
        // callback.
        ControllerUtils.getOrderControllerInstance().getCouponUserList(PAGE, 1, new NetObserver<CouponBean>(CouponBean.class) {
            @Override
            protected void onSuccess(CouponBean base) {
                onFirstLoadSuccess();
                loadFinish(PAGE, xRecyclerView);
                setAdapter(base);
            }

            @Override
            protected void onFail(String code, String message) {
                // A server failure shows the empty-coupon placeholder rather than the
                // network-error one used by onError.
                onFirstLoadNoData("暂无相关优惠券", "", R.drawable.icon_no_coupon);
            }

            @Override
            protected void onError(String message) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    /**
     * 适配器填充数据
     *
     * @param base
     */
    private void setAdapter(CouponBean base) {
        // Page 1 replaces the list, so a refresh cannot duplicate coupons. Any later page appends
        // to it.
        if (PAGE == 1) {
            dataBean.clear();
            dataBean.addAll(base.getCoupons());
        } else {
            dataBean.addAll(base.getCoupons());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
