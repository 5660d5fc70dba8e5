/*
 * Shows the user's coupons in an XRecyclerView, in a mode taken from the hosting activity's "type"
 * intent extra. With type 1 it pages the list from the order controller with pull-to-refresh and
 * load-more, and offers share and redeem-by-code buttons. With other types it hides those buttons
 * and shows the CouponBean passed in the intent. PAGE is shared state: refresh, reload and a
 * successful redemption reset it to 1 before getCouponUserList, and setAdapter replaces the list
 * on page 1 and appends on later pages. With type 2 the coupon matching the "couponId" extra is
 * marked selected, and a tap sends the choice back to the activity with result code 2.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.CouponAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.CouponDialog;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.entity.CouponBean;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragment extends BaseDataFragment {

    private LinearLayout ll_no_coupon, ll_mycoupon_bottom;
    private XRecyclerView xRecyclerView;
    private TextView tv_loadding_error_tip, tv_coupong_share, tv_coupon_exchange;
    private ImageView img_layout_loadding_error;
    /**
     * The one list handed to CouponAdapter; setAdapter changes it in place, so the adapter sees
     * new data once notifyDataSetChanged is called.
     */
    private List<CouponBean.CouponsBean> dataBean = new ArrayList<>();
    /**
     * type 1 is the paged list with the bottom bar and type 2 is the picker that returns a choice;
     * PAGE is the 1-based page requested next.
     */
    private int type, PAGE = 1;
    private CouponBean couponBean;
    private CouponAdapter couponAdapter;
    private String couponId;
    private CouponDialog couponDialog;
    private LiveShareDialog shareDialog;
    /**
     * Filled by the first successful share-info fetch, so later shares skip the network.
     */
    private ShareInfoBean infoBean;


    /**
     * The title argument is not used; each call builds a new fragment.
     */
    public static MyCouponFragment getInstance(String title) {
        return new MyCouponFragment();
    }

    @Override
    protected void onReloadData(int type) {
        // Resetting to page 1 makes setAdapter clear the list instead of appending the reloaded
        // data.
        PAGE = 1;
        getCouponUserList();
    }

    @Override
    public void onClick(View v) {
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_coupong_share:
                    // Each dialog is created on first use and then reused, and its callback keeps
                    // pointing at this fragment.
                    if (shareDialog == null)
                        shareDialog = new LiveShareDialog(getActivity(), position -> sharedConent(position));
                    shareDialog.show();
                    break;
                case R.id.tv_coupon_exchange:
                    if (couponDialog == null)
                        couponDialog = new CouponDialog(getActivity(), sn -> addCouponBySn(sn));
                    couponDialog.show();
                    break;
            }
        }
    }

    /**
     * Uses the cached share info when there is some; otherwise it fetches it first. On failure
     * nothing is shared and infoBean stays null, so the next tap tries the fetch again.
     */
    private void sharedConent(int position) {
        if (infoBean != null) {
            share(position, infoBean);
        } else {
            showLoadingText();
            ControllerUtils.getOrderControllerInstance().sharedConent(3, "", "", new NetObserver<ShareInfoBean>(ShareInfoBean.class) {
                @Override
                protected void onSuccess(ShareInfoBean data) {
                    infoBean = data;
                    hideLoadingText();
                    share(position, data);
                }

                @Override
                protected void onFail(String code, String msg) {
                    hideLoadingText();
                }

                @Override
                protected void onError(String errorMsg) {
                    hideLoadingText();
                }
            });
        }
    }

    /**
     * Maps the share dialog's index to a target. Indexes 0 and 1 both call shareToCircleByImage,
     * with flags 1 and 0. Index 2 uses the Weibo share and 3 and 4 make the same QQ call. Index 5
     * copies the share URL and shows a toast. Any other index does nothing.
     */
    private void share(int position, ShareInfoBean data) {
        switch (position) {
            case 0:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(data, 1);
                break;
            case 1:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(data, 0);
                break;

            case 2:
                ShareUtils.getInstance(getActivity()).wbShare(data);
                break;

            case 3://QQ
                ShareUtils.getInstance(getActivity()).shareToQQShare(data, 1);
                break;
            case 4://QQ
                ShareUtils.getInstance(getActivity()).shareToQQShare(data, 1);
                break;
            case 5:
                ClipboardUtil.copy(data.getShareUrl());
                ToastUtil.showToast(getActivity(), "复制成功");
                break;
        }
    }

    /**
     * On success the loading text is not hidden here; the getCouponUserList callbacks that follow
     * hide it. PAGE is reset so the refreshed first page replaces the old list.
     */
    private void addCouponBySn(String sn) {
        showLoadingText();
        NetObserver<Object> observer = new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                PAGE = 1;
                ToastUtil.showToast(getActivity(), "领取成功");
                getCouponUserList();
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
                ToastUtil.showToast(getActivity(), msg);
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
            }
        };
        ControllerUtils.getOrderControllerInstance().addCouponBySn(sn, observer);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mycoupon_fragment;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    public void initView() {
        ll_no_coupon = bindView(R.id.ll_no_coupon);
        // Inflated with no parent and only passed to initRecyclerView as the list header.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_header, null);
        xRecyclerView = bindView(R.id.xRecyclerview);
        tv_loadding_error_tip = bindView(R.id.tv_loadding_error_tip);
        img_layout_loadding_error = bindView(R.id.img_layout_loadding_error);
        tv_coupong_share = bindView(R.id.tv_coupong_share);
        ll_mycoupon_bottom = bindView(R.id.ll_mycoupon_bottom);
        tv_coupon_exchange = bindView(R.id.tv_coupon_exchange);
        tv_coupong_share.setOnClickListener(this);
        tv_coupon_exchange.setOnClickListener(this);
        // type and couponId must be read before the branch below and before the adapter and tap
        // listener, which all depend on them.
        type = getActivity().getIntent().getIntExtra("type", 0);
        couponId = getActivity().getIntent().getStringExtra("couponId");
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                getCouponUserList();
            }

            @Override
            public void onLoadMore() {
                PAGE++;
                getCouponUserList();
            }
        });
        // Type 1 sets up the recycler with both flags true and fetches page 1 from the server.
        // Other types show the bean from the intent without any request.
        if (type == 1) {
            initRecyclerView(xRecyclerView, true, true,header);
            getCouponUserList();
        } else {
            ll_mycoupon_bottom.setVisibility(View.GONE);
            onFirstLoadSuccess();
            initRecyclerView(xRecyclerView, false, false,header);
            couponBean = (CouponBean) getActivity().getIntent().getSerializableExtra("couponBean");
            // This runs before couponAdapter exists, so setAdapter skips notifying it. The adapter
            // made just below picks up the filled dataBean. A missing bean leaves the list empty
            // and shows the no-coupon view.
            setAdapter(couponBean);
        }
        couponAdapter = new CouponAdapter(getActivity(), dataBean, type, R.layout.coupon_adapter);
        xRecyclerView.setAdapter(couponAdapter);
        // Taps act only in type 2. Tapping a coupon other than couponId returns its value, use
        // type and id. Tapping the coupon already chosen returns an empty value and id with use
        // type 5. Both cases finish the activity.
        couponAdapter.setListener((id, useType, value) -> {
            if (type == 2) {
                if (!id.equals(couponId)) {
                    Intent intent = new Intent();
                    intent.putExtra("couponValue", value);
                    intent.putExtra("couponUseType", useType);
                    intent.putExtra("couponId", id);
                    getActivity().setResult(2, intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("couponValue", "");
                    intent.putExtra("couponUseType", 5);
                    intent.putExtra("couponId", "");
                    getActivity().setResult(2, intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Requests page PAGE, with 2 as the second argument. Both failure paths end the refresh or
     * load-more state and show the empty view. onError also switches its image and tip to a
     * network error that asks the user to tap and retry.
     */
    private void getCouponUserList() {
        NetObserver<CouponBean> observer = new NetObserver<CouponBean>(CouponBean.class) {

            @Override
            protected void onSuccess(CouponBean data) {
                hideLoadingText();
                onFirstLoadSuccess();
                // Passing PAGE lets loadFinish stop whichever indicator, refresh or load-more,
                // started this request.
                loadFinish(PAGE, xRecyclerView);
                setAdapter(data);
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
                onFirstLoadSuccess();
                loadFinish(PAGE, xRecyclerView);
                ll_no_coupon.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
                onFirstLoadSuccess();
                loadFinish(PAGE, xRecyclerView);
                ll_no_coupon.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
                img_layout_loadding_error.setImageResource(R.drawable.icon_no_network);
                tv_loadding_error_tip.setText("加载失败，点击屏幕重试");
            }
        };
        ControllerUtils.getOrderControllerInstance().getCouponUserList(PAGE, 2, observer);
    }

    /**
     * On page 1 a non-null result replaces the list, and a null result keeps the old items. Later
     * pages append: a first page of 10 coupons and a second page of 5 give 15 rows.
     */
    private void setAdapter(CouponBean data) {
        if (PAGE == 1) {
            if (data != null) {
                dataBean.clear();
                dataBean.addAll(data.getCoupons());
            }
        } else {
            dataBean.addAll(data.getCoupons());
        }
        // The empty view and the list swap visibility on item count, so a refresh that brings back
        // coupons shows the list again after an earlier failure.
        if (dataBean.size() == 0) {
            ll_no_coupon.setVisibility(View.VISIBLE);
            xRecyclerView.setVisibility(View.GONE);
        } else {
            ll_no_coupon.setVisibility(View.GONE);
            xRecyclerView.setVisibility(View.VISIBLE);
        }
        // Marks only the coupon whose id, as a string, equals couponId; when couponId is null,
        // none is selected.
        if (type == 2) {
            for (CouponBean.CouponsBean couponsBean : dataBean) {
                if (String.valueOf(couponsBean.getId()).equals(couponId)) {
                    couponsBean.setSelected(true);
                } else {
                    couponsBean.setSelected(false);
                }
            }
        }
        // Null only during the call from initView, before the adapter is created.
        if (couponAdapter != null) {
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Tencent instance so the outcome of a QQ share started from this
        // fragment is delivered.
        ShareUtils.getInstance(getActivity()).getTencentInstance().onActivityResult(requestCode, resultCode, data);
    }
}
