/*
 * Shows the detail page of one crowdfunding product, identified by the "productId" extra on the
 * host activity's intent. initView binds the views, wires the click and scroll listeners, then
 * calls getRaiseDetail(1). Its result goes to setRaiseDetail, which fills in the prices, progress,
 * state-dependent status and pay button, two WebViews of HTML content and the banner ViewPager. A
 * PaySuccess event fetches the same data again through setRaiseAmounts, which refreshes only the
 * amounts. While rendering, the code sets kilnBean, type and isAdvance; onClick later reads them
 * to decide whether to open the order, set a reminder, or fetch the SKU and show the purchase
 * dialog.
 */
package com.dorverex.yashiji.ui.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.LiveViewPageAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ScreenPxdpUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.dialog.PressureKilnDetailDialog;
import com.dorverex.yashiji.entity.DetailBean;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.PressureKilnBean;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.entity.SkuBean;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.ObservableScrollView;
import com.dorverex.yashiji.util.ShareUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every view registered in initView uses this fragment as its click listener, so all clicks arrive
 * in onClick. The base class supplies bindView, the loading indicator and the reload hooks
 * overridden near the end.
 */
public class PressureKilnDetailFragment extends BaseDataFragment {
    /**
     * seekBar shows the funding percentage and seekBar1 shows the campaign stage. setSeekClick
     * makes both display-only, so the user cannot drag them.
     */
    private SeekBar seekBar, seekBar1;
    private ImageView iv_goodsDetail_back, iv_goodsDetail_shares, iv_goodsDetail_thumb, iv_pressureKilnDetail_back, iv_pressureKilnDetail_share, iv_pressureKilnDetail_progess3, iv_pressureKilnDetail_progess4, iv_pressureKilnDetail_progess5;
    private TextView tv_pressureKilnDetail_presale, tv_goodsDetail_pay, tv_goodsDetail_pay1, title_view, tv_pressureKilnDetail_achievement, tv_pressureKilnDetail_price, tv_pressureKilnDetail_title, tv_pressureKilnDetail_status, tv_pressureKilnDetail_pageNum, tv_pressureKilnDetail_raise, tv_pressureKilnDetail_ship, tv_pressureKilnDetail_days, tv_pressureKilnDetail_pressureStatus, tv_pressureKilnDetail_detail, tv_pressureKilnDetail_pressureraise, tv_pressureKilnDetail_vote, tv_pressureKilnDetail_hasPrice, tv_pressureKilnDetail_p, tv_pressureKilnDetail_hopePrice;
    private LinearLayout ll_pressureKilnDetail_type, title_layout, ll_pressureKilnDetail_top, ll_goodsDetail_details, ll_goodsDetails_service, ll_pressureKilnDetail_live;
    private View view_detail, view_raise;
    private ViewPager vp_pressureKilnDetail;
    private List<DetailBean> detailBeans = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Created on the first successful SKU fetch and reused after that, so it keeps the SkuBean and
     * type it was built with.
     */
    private PressureKilnDetailDialog dialog;
    private LiveShareDialog shareDialog;
    /**
     * Latest fetched product data. It is null until the first getRaiseDetail succeeds, and onClick
     * reads it for the order number and live id.
     */
    private PressureKilnBean kilnBean;
    /**
     * 0 is the default running state. 1 means preview with prepayment, 2 means preview with an
     * opening reminder, and 3 means the campaign has ended or failed. onClick and the purchase
     * dialog both read it.
     */
    private int type = 0;
    private ObservableScrollView sv_pressureKilnDetail;
    private long productId;
    private Mobile mobile;
    /**
     * Measured pixel height of the detail WebView content. It stays 0 until
     * Mobile.onGetWebContentHeight runs, and until then the reward-section threshold is just the
     * top block height minus the title bar height.
     */
    private long mobileHeight;
    private WebView wv_pressureKilnDetail, wv_pressureKilnDetail_raise;

    /**
     * Attached only to the detail WebView, so only that page's height is measured. mobile is
     * assigned in initView before any page is loaded, because pages load only from setRaiseDetail
     * after the network result arrives.
     */
    private WebViewClient mClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            mobile.onGetWebContentHeight();
        }
    };

    /**
     * Takes no arguments. The product comes from the activity intent, not from fragment arguments.
     */
    public static PressureKilnDetailFragment getInstance() {
        return new PressureKilnDetailFragment();
    }

    @Override
    public void initView() {
        // Binds every view from getLayoutId's layout before any listener or data code touches
        // them.
        ll_goodsDetails_service = bindView(R.id.ll_goodsDetails_service);
        tv_goodsDetail_pay1 = bindView(R.id.tv_goodsDetail_pay1);
        iv_goodsDetail_back = bindView(R.id.iv_goodsDetail_back);
        iv_goodsDetail_shares = bindView(R.id.iv_goodsDetail_shares);
        ll_pressureKilnDetail_type = bindView(R.id.ll_pressureKilnDetail_type);
        tv_goodsDetail_pay = bindView(R.id.tv_goodsDetail_pay);
        title_view = bindView(R.id.title_view);
        iv_goodsDetail_thumb = bindView(R.id.iv_goodsDetail_thumb);
        view_detail = bindView(R.id.view_detail);
        view_raise = bindView(R.id.view_raise);
        ll_pressureKilnDetail_top = bindView(R.id.ll_pressureKilnDetail_top);
        tv_pressureKilnDetail_detail = bindView(R.id.tv_pressureKilnDetail_detail);
        tv_pressureKilnDetail_pressureraise = bindView(R.id.tv_pressureKilnDetail_pressureraise);
        title_layout = bindView(R.id.title_layout);
        wv_pressureKilnDetail_raise = bindView(R.id.wv_pressureKilnDetail_raise);
        wv_pressureKilnDetail = bindView(R.id.wv_pressureKilnDetail);
        ll_pressureKilnDetail_live = bindView(R.id.ll_pressureKilnDetail_live);
        tv_pressureKilnDetail_presale = bindView(R.id.tv_pressureKilnDetail_presale);
        tv_pressureKilnDetail_raise = bindView(R.id.tv_pressureKilnDetail_raise);
        tv_pressureKilnDetail_ship = bindView(R.id.tv_pressureKilnDetail_ship);
        tv_pressureKilnDetail_pressureStatus = bindView(R.id.tv_pressureKilnDetail_pressureStatus);
        iv_pressureKilnDetail_progess3 = bindView(R.id.iv_pressureKilnDetail_progess3);
        iv_pressureKilnDetail_progess4 = bindView(R.id.iv_pressureKilnDetail_progess4);
        iv_pressureKilnDetail_progess5 = bindView(R.id.iv_pressureKilnDetail_progess5);
        tv_pressureKilnDetail_days = bindView(R.id.tv_pressureKilnDetail_days);
        tv_pressureKilnDetail_achievement = bindView(R.id.tv_pressureKilnDetail_achievement);
        tv_pressureKilnDetail_hasPrice = bindView(R.id.tv_pressureKilnDetail_hasPrice);
        tv_pressureKilnDetail_hopePrice = bindView(R.id.tv_pressureKilnDetail_hopePrice);
        tv_pressureKilnDetail_vote = bindView(R.id.tv_pressureKilnDetail_vote);
        tv_pressureKilnDetail_p = bindView(R.id.tv_pressureKilnDetail_p);
        tv_pressureKilnDetail_price = bindView(R.id.tv_pressureKilnDetail_price);
        tv_pressureKilnDetail_title = bindView(R.id.tv_pressureKilnDetail_title);
        tv_pressureKilnDetail_status = bindView(R.id.tv_pressureKilnDetail_status);
        tv_pressureKilnDetail_pageNum = bindView(R.id.tv_pressureKilnDetail_pageNum);
        iv_pressureKilnDetail_share = bindView(R.id.iv_pressureKilnDetail_share);
        iv_pressureKilnDetail_back = bindView(R.id.iv_pressureKilnDetail_back);
        sv_pressureKilnDetail = bindView(R.id.sv_pressureKilnDetail);
        vp_pressureKilnDetail = bindView(R.id.vp_pressureKilnDetail);
        ll_goodsDetail_details = bindView(R.id.ll_goodsDetail_details);
        seekBar = bindView(R.id.seekBar);
        seekBar1 = bindView(R.id.seekBar1);

        iv_goodsDetail_back.setOnClickListener(this);
        tv_pressureKilnDetail_detail.setOnClickListener(this);
        tv_goodsDetail_pay1.setOnClickListener(this);
        iv_goodsDetail_shares.setOnClickListener(this);
        tv_pressureKilnDetail_pressureraise.setOnClickListener(this);
        iv_pressureKilnDetail_back.setOnClickListener(this);
        ll_pressureKilnDetail_type.setOnClickListener(this);
        iv_pressureKilnDetail_share.setOnClickListener(this);
        ll_goodsDetails_service.setOnClickListener(this);
        ll_pressureKilnDetail_live.setOnClickListener(this);

        // Applied to both bars before any data arrives, so neither can be changed by touch.
        setSeekClick(seekBar1);
        setSeekClick(seekBar);
        // Defaults to 0 when the extra is missing, and that 0 is still passed to every request
        // below.
        productId = getActivity().getIntent().getLongExtra("productId", 0);

        // Does two things on each scroll: fades the title bar in over the banner, and highlights
        // whichever tab (detail or reward) the scroll position is in.
        sv_pressureKilnDetail.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Fade distance is the banner height minus 71dp. For example, with an 800px pager and
            // 71dp at 213px, y is 587, and scrollY 293 gives an alpha of about 0.5.
            int y = vp_pressureKilnDetail.getHeight() - ScreenPxdpUtils.dip2px(71);
            // At the top, the floating back and share icons show and the title bar is fully
            // transparent.
            if (scrollY <= 0) {
                iv_pressureKilnDetail_back.setVisibility(View.VISIBLE);
                iv_pressureKilnDetail_share.setVisibility(View.VISIBLE);
                title_layout.setAlpha(0);
            } else if (scrollY > 0 && scrollY <= y) {
                iv_pressureKilnDetail_share.setVisibility(View.GONE);
                iv_pressureKilnDetail_back.setVisibility(View.GONE);
                title_layout.setAlpha((float) scrollY / (float) y);
            } else {
                title_layout.setAlpha(1);
            }

            // The reward section is treated as starting where the top block plus the measured
            // detail content ends, less the title bar height that covers it.
            if (scrollY >= ll_pressureKilnDetail_top.getHeight() + mobileHeight - title_layout.getHeight()) {
                view_detail.setVisibility(View.INVISIBLE);
                view_raise.setVisibility(View.VISIBLE);
                tv_pressureKilnDetail_pressureraise.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color008));
                tv_pressureKilnDetail_detail.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
            } else {
                view_detail.setVisibility(View.VISIBLE);
                view_raise.setVisibility(View.INVISIBLE);
                tv_pressureKilnDetail_detail.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color008));
                tv_pressureKilnDetail_pressureraise.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
            }
        });

        // Keeps the page counter and the current page fragment in step with swipes.
        vp_pressureKilnDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the second of five pages shows "2/5". detailBeans and
                // fragments must line up by index for the cast on the next line.
                tv_pressureKilnDetail_pageNum.setText(position + 1 + "/" + fragments.size());
                ((GoodsDetailPagerFragment) fragments.get(position)).setFirst(detailBeans.get(position).getType());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Must exist before setWebViewClient, since onPageFinished calls it.
        mobile = new Mobile();
        // Also lets script in the loaded HTML call onGetWebContentHeight through the name
        // "mobile".
        wv_pressureKilnDetail.addJavascriptInterface(mobile, "mobile");
        wv_pressureKilnDetail.setWebViewClient(mClient);
        // Type 1 renders the full page. The EventBus registration follows so payment events can
        // trigger refreshes.
        getRaiseDetail(1);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccess event) {
        if (event.isPayType()) {
            // Type 2 reloads through setRaiseAmounts, so only the amounts refresh. A full reload
            // would append a second set of banner pages, because fragments is never cleared.
            getRaiseDetail(2);
        }
    }

    /**
     * The parameter shadows the seekBar1 field, so both bars go through the same four calls.
     */
    private void setSeekClick(SeekBar seekBar1) {
        seekBar1.setClickable(false);
        seekBar1.setEnabled(false);
        seekBar1.setSelected(false);
        seekBar1.setFocusable(false);
    }

    private void getRaiseDetail(int type) {
        // The int parameter shadows the type field. It only chooses the renderer, while the field
        // keeps the campaign state.
        ControllerUtils.getOrderControllerInstance().getRaiseDetail(productId, new NetObserver<PressureKilnBean>(PressureKilnBean.class) {
            @Override
            protected void onSuccess(PressureKilnBean result) {
                // Called before rendering on every success, including the refresh of type 2.
                onFirstLoadSuccess();
                // Any value other than 1 or 2 fetches the data but renders nothing.
                switch (type) {
                    case 1:
                        setRaiseDetail(result);
                        break;
                    case 2:
                        setRaiseAmounts(result);
                        break;
                }
            }

            @Override
            protected void onError(String errorMsg) {
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
            }
        });
    }

    private void setRaiseAmounts(PressureKilnBean result) {
        this.kilnBean = result;
        // Percentage is computed in double and truncated. For example, 3000 raised of 12000 gives
        // 3000*100/12000 = 25.0, shown as "25%".
        tv_pressureKilnDetail_achievement.setText((int) (result.getHasMoney() * 100 / result.getHopeMoney()) + "%");
        tv_pressureKilnDetail_hasPrice.setText(NumberUtils.doubleToString(result.getHasMoney()));
        tv_pressureKilnDetail_hopePrice.setText(NumberUtils.doubleToString(result.getHopeMoney()));
        // The same truncated percentage drives the bar. Values above 100 are passed to setProgress
        // unchanged.
        seekBar.setProgress((int) (result.getHasMoney() * 100 / result.getHopeMoney()));
        // Shows the supporter count, then the days remaining between the server's current time and
        // the campaign end time.
        tv_pressureKilnDetail_vote.setText(result.getHasNumber() + "人支持  剩余天数" + TimeUtil.getTimeDifferenceDay1(result.getCurrentTime(), result.getActiveEndTime()) + "天");
    }

    /**
     * Fills the whole page. The status block, pay button text and type are chosen from the server
     * time against the campaign end, the preview window, isPriview and canSale.
     */
    private void setRaiseDetail(PressureKilnBean kilnBean) {
        this.kilnBean = kilnBean;
        title_view.setText(kilnBean.getProductName());
        GlideUtils.loadRoundTransImage(getActivity(), kilnBean.getProductPicture(), iv_goodsDetail_thumb, R.drawable.icon_gray, 4);
        // Builds the "days left" line with coloured spans, so only the day count stands out.
        tv_pressureKilnDetail_days.setText(Html.fromHtml("<font color='#333333'>剩</font><font color='#940000'>" + TimeUtil.getTimeDifferenceDay1(kilnBean.getCurrentTime(), kilnBean.getActiveEndTime()) + "</font><font color='#333333'>天结束</font>"));
        tv_pressureKilnDetail_achievement.setText((int) (kilnBean.getHasMoney() * 100 / kilnBean.getHopeMoney()) + "%");
        tv_pressureKilnDetail_hasPrice.setText(NumberUtils.doubleToString(kilnBean.getHasMoney()));
        tv_pressureKilnDetail_hopePrice.setText(NumberUtils.doubleToString(kilnBean.getHopeMoney()));
        seekBar.setProgress((int) (kilnBean.getHasMoney() * 100 / kilnBean.getHopeMoney()));
        tv_pressureKilnDetail_vote.setText(kilnBean.getHasNumber() + "人支持  剩余天数" + TimeUtil.getTimeDifferenceDay1(kilnBean.getCurrentTime(), kilnBean.getActiveEndTime()) + "天");
        tv_pressureKilnDetail_price.setText(NumberUtils.doubleToString(kilnBean.getPrice().getSkuPrice()));
        tv_pressureKilnDetail_title.setText(kilnBean.getProductName());
        // Uses the server-supplied current time, not the device clock, to decide whether the
        // campaign has ended.
        if (kilnBean.getCurrentTime() >= kilnBean.getActiveEndTime()) {
            // Ended short of the goal: shown as failed and closed, with the ship step hidden.
            if (kilnBean.getHopeMoney() > kilnBean.getHasMoney()) {
                type = 3;
                // Each state sets its own fixed position on the stage bar.
                seekBar1.setProgress(53);
                tv_pressureKilnDetail_pressureStatus.setText("众筹失败");
                tv_pressureKilnDetail_ship.setVisibility(View.INVISIBLE);
                iv_pressureKilnDetail_progess5.setVisibility(View.INVISIBLE);
                tv_goodsDetail_pay.setText("已关闭");
                tv_pressureKilnDetail_vote.setText(kilnBean.getHasNumber() + "人支持  剩余天数0天");
                tv_pressureKilnDetail_days.setVisibility(View.INVISIBLE);
                iv_pressureKilnDetail_progess4.setBackground(getResources().getDrawable(R.drawable.bg_shape_008_10));
                tv_pressureKilnDetail_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                tv_pressureKilnDetail_status.setText("已关闭");
                // With a zero total count no presale line is shown. Otherwise a line offers buying
                // at the original price, on a different background.
                if (kilnBean.getProductTotalCount() == 0) {
                    ll_pressureKilnDetail_type.setBackground(getResources().getDrawable(R.drawable.bg_gradient_e4e_corners_26));
                } else {
                    tv_pressureKilnDetail_presale.setVisibility(View.VISIBLE);
                    ll_pressureKilnDetail_type.setBackground(getResources().getDrawable(R.drawable.bg_gradient_008_corners_26));
                    tv_pressureKilnDetail_presale.setText("众筹活动已完成 原价购买");
                }
            } else {
                // Ended with the goal reached or exceeded: both later progress steps are marked
                // and the days line is hidden.
                type = 3;
                seekBar1.setProgress(66);
                tv_pressureKilnDetail_status.setText("已结束");
                tv_pressureKilnDetail_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                if (kilnBean.getProductTotalCount() == 0) {
                    ll_pressureKilnDetail_type.setBackground(getResources().getDrawable(R.drawable.bg_gradient_e4e_corners_26));
                } else {
                    ll_pressureKilnDetail_type.setBackground(getResources().getDrawable(R.drawable.bg_gradient_008_corners_26));
                    tv_pressureKilnDetail_presale.setVisibility(View.VISIBLE);
                    tv_pressureKilnDetail_presale.setText("众筹活动已完成 原价购买");
                }
                tv_goodsDetail_pay.setText("已结束");
                iv_pressureKilnDetail_progess4.setBackground(getResources().getDrawable(R.drawable.bg_shape_008_10));
                iv_pressureKilnDetail_progess5.setBackground(getResources().getDrawable(R.drawable.bg_shape_008_10));
                tv_pressureKilnDetail_vote.setText(kilnBean.getHasNumber() + "人支持  剩余天数0天");
                tv_pressureKilnDetail_days.setVisibility(View.INVISIBLE);
            }
        } else {
            // The preview branch applies only when the current time lies within the preview begin
            // and end times, both inclusive.
            if (kilnBean.getPriviewBeginTime() <= kilnBean.getCurrentTime()) {
                if (kilnBean.getPriviewEndTime() >= kilnBean.getCurrentTime()) {
                    // Any isPriview value other than "1", including null, falls to default and
                    // renders as live. A null value is switched on as an empty string. Only "1"
                    // shows the preview state.
                    switch (kilnBean.getIsPriview() == null ? "" : kilnBean.getIsPriview()) {
                        default:
                            seekBar1.setProgress(27);
                            tv_pressureKilnDetail_status.setText("众筹中");
                            tv_pressureKilnDetail_status.setBackground(getResources().getDrawable(R.drawable.bg_background_018_4));
                            setIsAdvance();
                            break;
                        case "1":
                            seekBar1.setProgress(14);
                            tv_pressureKilnDetail_raise.setText("预展中");
                            iv_pressureKilnDetail_progess3.setVisibility(View.INVISIBLE);
                            tv_pressureKilnDetail_status.setText("预展中");
                            tv_pressureKilnDetail_status.setBackground(getResources().getDrawable(R.drawable.bg_background_95d_4));
                            // An empty or null canSale leaves type at 0 and adds no presale line.
                            if (!TextUtils.isEmpty(kilnBean.getCanSale())) {
                                switch (kilnBean.getCanSale()) {
                                    default:
                                        // Any non-"1" canSale is the prepayment state: the button
                                        // shows the before price and the line explains what it
                                        // offsets once the campaign opens.
                                        type = 1;
                                        tv_pressureKilnDetail_presale.setVisibility(View.VISIBLE);
                                        tv_goodsDetail_pay.setText("¥" + kilnBean.getBeforePrice());
                                        tv_pressureKilnDetail_presale.setText("预付¥" + kilnBean.getBeforePrice() + " 开筹后抵¥" + kilnBean.getAfterPrice());
                                        break;
                                    case "1":
                                        // canSale "1" is the reminder state. An "isRemind" extra
                                        // of true hides the whole button bar instead of offering
                                        // the reminder.
                                        type = 2;
                                        if (!getActivity().getIntent().getBooleanExtra("isRemind", false)) {
                                            tv_goodsDetail_pay.setText("开筹提醒");
                                        } else {
                                            ll_pressureKilnDetail_type.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                            }
                            break;
                    }
                } else {
                    // After the preview window has closed but before the end, the page renders as
                    // live.
                    seekBar1.setProgress(27);
                    tv_pressureKilnDetail_status.setText("众筹中");
                    tv_pressureKilnDetail_status.setBackground(getResources().getDrawable(R.drawable.bg_background_018_4));
                    setIsAdvance();
                }
            } else {
                // Before the preview window opens, the page also renders as live.
                seekBar1.setProgress(27);
                tv_pressureKilnDetail_status.setText("众筹中");
                tv_pressureKilnDetail_status.setBackground(getResources().getDrawable(R.drawable.bg_background_018_4));
                setIsAdvance();
            }
        }
        // Only ever shows the live entry; nothing here hides it again.
        if (kilnBean.isHasLive()) {
            ll_pressureKilnDetail_live.setVisibility(View.VISIBLE);
        }
        try {
            // Routes each detail tag by name: "商品详情" goes to the main WebView and "众筹回报" goes to
            // the reward WebView. If a tag appears twice, the later content replaces the earlier
            // one, and any exception in this loop is swallowed.
            for (int i = 0; i < kilnBean.getProductDetail().size(); i++) {
                if ("商品详情".equals(kilnBean.getProductDetail().get(i).getTagName())) {
                    wv_pressureKilnDetail.loadDataWithBaseURL(null, kilnBean.getProductDetail().get(i).getTagContent(), "text/html", "utf-8", null);
                } else if ("众筹回报".equals(kilnBean.getProductDetail().get(i).getTagName())) {
                    wv_pressureKilnDetail_raise.loadDataWithBaseURL(null, kilnBean.getProductDetail().get(i).getTagContent(), "text/html", "utf-8", null);
                }
            }
        } catch (Exception e) {
        }
        // Runs after the try block, so banner setup still happens when the detail loop throws.
        setBannerData(kilnBean.getShopCycleInfoList());
    }

    /**
     * Set only by setIsAdvance. When true, the pay bar click neither fetches the SKU nor opens the
     * dialog.
     */
    private boolean isAdvance = false;

    /**
     * Applies only once the current time is after activeBeginTime and the user has prepaid. The
     * button text set here is what onClick matches to open the order detail.
     */
    private void setIsAdvance() {
        if (kilnBean.getCurrentTime() > kilnBean.getActiveBeginTime()) {
            if (kilnBean.isAdvance()) {//已预付
                isAdvance = true;
                tv_goodsDetail_pay.setText("支付尾款");
                tv_goodsDetail_pay1.setVisibility(View.VISIBLE);
                tv_pressureKilnDetail_presale.setVisibility(View.VISIBLE);
                tv_pressureKilnDetail_presale.setText("您已预付 仅需支付尾款");
            }
        }
    }

    /**
     * detailBeans is rebuilt from the list, and one pager fragment is added per banner, keeping
     * the same index.
     */
    private void setBannerData(List<PressureKilnBean.ShopCycleInfoListBean> banners) {
        detailBeans.clear();
        for (int i = 0; i < banners.size(); i++) {
            DetailBean detailBean = new DetailBean(banners.get(i).getType(), banners.get(i).getPicUrl(), banners.get(i).getVideoUrl());
            detailBeans.add(detailBean);
            fragments.add(GoodsDetailPagerFragment.getInstance(detailBean, i));
        }
        LiveViewPageAdapter viewPageAdapter = new LiveViewPageAdapter(getChildFragmentManager(), fragments);
        // Keeps every banner page alive, so swiping back does not recreate video or image pages.
        vp_pressureKilnDetail.setOffscreenPageLimit(fragments.size());
        vp_pressureKilnDetail.setAdapter(viewPageAdapter);
        tv_pressureKilnDetail_pageNum.setText("1/" + fragments.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Proceeds only when the base class's clickTime() returns true.
        if (!clickTime()) return;
        switch (v.getId()) {
            case R.id.iv_goodsDetail_back://商品详情返回
            case R.id.iv_pressureKilnDetail_back:
                getActivity().finish();
                break;
            case R.id.iv_goodsDetail_shares:
            case R.id.iv_pressureKilnDetail_share:
                // The share dialog is built once. Its callback passes the chosen position to
                // sharedConent.
                if (shareDialog == null) {
                    shareDialog = new LiveShareDialog(getActivity(), position -> sharedConent(position));
                }
                shareDialog.show();
                break;
            // The extra pay button, made visible by setIsAdvance, always goes to the SKU dialog.
            case R.id.tv_goodsDetail_pay1://直接支付
                getRaiseSku();
                break;
            case R.id.ll_pressureKilnDetail_type:
                // Depends on the exact button text: only the prepaid state sets this text, and it
                // opens that user's order.
                if ("支付尾款".equals(tv_goodsDetail_pay.getText().toString())) {
                    //众筹订单详情
                    ActivityUtils.startPressureRaiseOrderDetailActivity(getActivity(), kilnBean.getOrderNum());
                    return;
                }
                // The reminder state sends a reminder request instead of buying. Every other type
                // opens the SKU dialog unless already prepaid.
                if (type == 2) {
                    kilnRaiseReminder();
                } else {
                    if (!isAdvance) {
                        getRaiseSku();
                    }
                }
                break;
            case R.id.tv_pressureKilnDetail_detail:
                // Scrolls so the details block sits just below the title bar, and sets the tab
                // highlight directly, since the scroll listener's rule would pick the same tab.
                sv_pressureKilnDetail.setScrollY(ll_pressureKilnDetail_top.getHeight() - ll_goodsDetail_details.getHeight() - title_layout.getHeight());
                view_detail.setVisibility(View.VISIBLE);
                view_raise.setVisibility(View.INVISIBLE);
                tv_pressureKilnDetail_pressureraise.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
                tv_pressureKilnDetail_detail.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color008));
                break;
            case R.id.tv_pressureKilnDetail_pressureraise:
                // Scrolls to the same threshold the scroll listener uses, so the reward tab stays
                // highlighted after the jump.
                sv_pressureKilnDetail.setScrollY((int) (ll_pressureKilnDetail_top.getHeight() + mobileHeight - title_layout.getHeight()));
                view_detail.setVisibility(View.INVISIBLE);
                view_raise.setVisibility(View.VISIBLE);
                tv_pressureKilnDetail_pressureraise.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color008));
                tv_pressureKilnDetail_detail.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
                break;
            case R.id.ll_goodsDetails_service:
                CostomerUtil.getInstance().startCostomerUtil(getActivity());
                break;
            case R.id.ll_pressureKilnDetail_live:
                // Builds a minimal live bean carrying only the id. This needs kilnBean loaded,
                // which holds once the entry is visible.
                HomeIndexBean.IndexLiveBean indexLiveBean = new HomeIndexBean.IndexLiveBean();
                indexLiveBean.setId(kilnBean.getLiveId());
                ActivityUtils.startLiveActivity(getActivity(), indexLiveBean);
                break;
        }
    }

    /**
     * 开筹提醒
     */
    private void kilnRaiseReminder() {
        // Shows the loading indicator; each of the three callbacks hides it again.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().kilnRaiseReminder(productId, 2, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object result) {
                hideLoadingText();
                // After success the whole button bar is hidden, so the reminder cannot be sent
                // twice from this page.
                ll_pressureKilnDetail_type.setVisibility(View.GONE);
                ToastUtil.showCenterToast(getActivity(), "开筹提醒设置成功");
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
            }
        });
    }

    /**
     * 分享
     */
    private void sharedConent(int position) {
        showLoadingText();
        // Fetches share data for this product first, then passes it and the chosen dialog position
        // to share.
        ControllerUtils.getOrderControllerInstance().sharedConent(8, "", String.valueOf(productId), new NetObserver<ShareInfoBean>(ShareInfoBean.class) {
            @Override
            protected void onSuccess(ShareInfoBean shareInfoBean) {
                hideLoadingText();
                share(position, shareInfoBean);
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
            }
        });
    }

    /**
     * 分享
     */
    private void share(int position, ShareInfoBean shareInfoBean) {
        // Each position from the share dialog maps to one ShareUtils call; positions outside 0 to
        // 5 do nothing.
        switch (position) {
            case 0:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(shareInfoBean, 1);
                break;
            case 1:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(shareInfoBean, 0);
                break;
            case 2:
                ShareUtils.getInstance(getActivity()).wbShare(shareInfoBean);
                break;
            case 3:
                ShareUtils.getInstance(getActivity()).shareToQQShare(shareInfoBean, 1);
                break;
            case 4:
                ShareUtils.getInstance(getActivity()).shareToQQShare(shareInfoBean, 2);
                break;
            case 5:
                // Position 5 only copies the share URL and confirms with a toast.
                ClipboardUtil.copy(shareInfoBean.getShareUrl());
                ToastUtil.showToast(getActivity(), "复制成功");
                break;
        }
    }

    /**
     * 获取商品规格
     */
    private void getRaiseSku() {
        // Fetches the SKU options, then fills in and shows the purchase dialog.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().getRaiseSku(productId, new NetObserver<SkuBean>(SkuBean.class) {
            @Override
            protected void onSuccess(SkuBean skuBean) {
                hideLoadingText();
                // Sets the product id as a string, matching the setter.
                skuBean.setProductId(String.valueOf(productId));
                // Adds the prepay prices and supporter count only when the page data has already
                // loaded; otherwise the dialog gets the SKU data alone.
                if (kilnBean != null) {
                    skuBean.setAfterPrice(kilnBean.getAfterPrice());
                    skuBean.setBeforePrice(kilnBean.getBeforePrice());
                    skuBean.setHasNumber(kilnBean.getHasNumber());
                }
                // Reuses an existing dialog, so a later fetch's SkuBean and type are not shown.
                if (dialog == null) {
                    dialog = new PressureKilnDetailDialog(getActivity(), skuBean, PressureKilnDetailFragment.this.type);
                }
                dialog.show();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
            }
        });
    }

    /**
     * Has no reload behaviour, so a reload request from the base class does nothing here.
     */
    @Override
    protected void onReloadData(int what) {

    }

    @Override
    protected boolean onClickImageReload() {
        // Returns false for every call.
        return false;
    }

    @Override
    public int getLayoutId() {
        // A layout named like an activity is used as this fragment's content.
        return R.layout.activity_pressure_kiln_detail;
    }

    /**
     * The bridge object behind the "mobile" JavaScript name. It is reached both from script and
     * from mClient when the page finishes loading.
     */
    private class Mobile {
        @JavascriptInterface
        public void onGetWebContentHeight() {
            // JavaScript interface calls arrive off the UI thread, so the measuring is posted to
            // the WebView's thread.
            wv_pressureKilnDetail.post(() -> {
                // A measure spec of 0 means UNSPECIFIED with size 0, so the view reports its full
                // content height, unbounded by the screen.
                wv_pressureKilnDetail.measure(0, 0);
                mobileHeight = wv_pressureKilnDetail.getMeasuredHeight();
            });
        }
    }
}
