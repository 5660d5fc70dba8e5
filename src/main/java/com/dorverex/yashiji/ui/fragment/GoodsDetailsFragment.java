/*
 * Drives a product-details screen. The product id comes from the host activity's intent, and two
 * requests start at once: one for recommended products and one for the product's details. The
 * details response fills the title, the prices, the thumbnail, the spec count, the HTML
 * description, the note tags, the banner pager and up to three SKU pictures. Scrolling fades in a
 * title bar over the banner. Share info and the SKU purchase dialog are each fetched on first use
 * and then cached in fields; a PaySuccess event posted through EventBus drops the cached purchase
 * dialog, and the EventBus registration is undone in onDestroy.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.BaseTagAdapter;
import com.dorverex.yashiji.adapter.LiveViewPageAdapter;
import com.dorverex.yashiji.adapter.RecommendProduceAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ScreenPxdpUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.GoodsDetailShopDialog;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.dialog.ServiceDialog;
import com.dorverex.yashiji.entity.DetailBean;
import com.dorverex.yashiji.entity.GoodsDetailsBean;
import com.dorverex.yashiji.entity.RecommendProductBean;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.entity.SkuBean;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.ObservableScrollView;
import com.dorverex.yashiji.util.ShareUtils;
import com.dorverex.yashiji.view.MyGridView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsDetailsFragment extends BaseDataFragment {


    private TextView tv_goodsDetail_p;
    private ImageView iv_goodsDetail_thumb;
    private ImageView iv_goodsdetail_back;
    private LinearLayout ll_goodsDetail_skuSelected;
    private LinearLayout ll_goodsDetail_recommend;
    private ObservableScrollView sv_goodsDetail;
    private LinearLayout title_layout;
    private TextView title_view;
    private TagFlowLayout tfl_goodsDetail;
    private LinearLayout ll_goodsDetails_service;
    private MyGridView gv_goodsDetail;
    private TextView tv_goodsDetail_pageNum;
    private ImageView iv_goodsdetail_share;
    private WebView wv_goodsDetail;
    private ImageView iv_goodsDetail_shares;
    private ImageView iv_goodsDetail_back;
    private TextView tv_goodsDetail_pay;
    private ViewPager vp_goodsDetail;
    private TextView tv_goodsDetails_oldPrice;
    private TextView tv_goodsDetails_price;
    private TextView tv_goodsDetail_title;
    private LinearLayout ll_goodsDetail_specifications;
    private ImageView iv_skuAttributePicture;
    private ImageView iv_skuAttributePicture1;
    private ImageView iv_skuAttributePicture2;
    private TextView tv_skuAttributionCount;
    private LinearLayout ll_goodsDetail_service;
    /**
     * Filled together with detailBeans in setBannerData, so index i in both lists describes the
     * same banner entry; onPageSelected depends on that pairing.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<DetailBean> detailBeans = new ArrayList<>();
    private RecommendProduceAdapter recommendProduceAdapter;
    /**
     * Read from the activity intent in initView and sent with every request this screen makes.
     */
    private String productId;
    /**
     * Null means the next buy or spec tap must request SKU data before a dialog can be shown.
     */
    private GoodsDetailShopDialog goodsDetailShopDialog;
    /**
     * Built on the first share tap and reused afterwards, so the share-target callback is attached
     * only once.
     */
    private LiveShareDialog dialog;
    /**
     * Null until the first successful share-info request; after that, sharing skips the network
     * call.
     */
    private ShareInfoBean infoBean;
    private ServiceDialog serviceDialog;

    /**
     * Takes no arguments; the product id is read from the hosting activity's intent, so that
     * intent must carry a "productId" extra.
     */
    public static GoodsDetailsFragment getInstance() {
        return new GoodsDetailsFragment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the WebView field was never bound.
        if (wv_goodsDetail != null) {
            wv_goodsDetail.destroy();
        }
        // Pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(this);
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
        title_view = bindView(R.id.title_view);
        tv_goodsDetail_p = bindView(R.id.tv_goodsDetail_p);
        iv_goodsDetail_thumb = bindView(R.id.iv_goodsDetail_thumb);
        iv_goodsdetail_back = bindView(R.id.iv_goodsdetail_back);
        ll_goodsDetail_skuSelected = bindView(R.id.ll_goodsDetail_skuSelected);
        ll_goodsDetail_recommend = bindView(R.id.ll_goodsDetail_recommend);
        sv_goodsDetail = bindView(R.id.sv_goodsDetail);
        title_layout = bindView(R.id.title_layout);
        tfl_goodsDetail = bindView(R.id.tfl_goodsDetail);
        ll_goodsDetails_service = bindView(R.id.ll_goodsDetails_service);
        gv_goodsDetail = bindView(R.id.gv_goodsDetail);
        tv_goodsDetail_pageNum = bindView(R.id.tv_goodsDetail_pageNum);
        iv_goodsdetail_share = bindView(R.id.iv_goodsdetail_share);
        wv_goodsDetail = bindView(R.id.wv_goodsDetail);
        iv_goodsDetail_shares = bindView(R.id.iv_goodsDetail_shares);
        iv_goodsDetail_back = bindView(R.id.iv_goodsDetail_back);
        tv_goodsDetail_pay = bindView(R.id.tv_goodsDetail_pay);
        vp_goodsDetail = bindView(R.id.vp_goodsDetail);
        tv_goodsDetails_oldPrice = bindView(R.id.tv_goodsDetails_oldPrice);
        tv_goodsDetails_price = bindView(R.id.tv_goodsDetails_price);
        tv_goodsDetail_title = bindView(R.id.tv_goodsDetail_title);
        ll_goodsDetail_specifications = bindView(R.id.ll_goodsDetail_specifications);
        iv_skuAttributePicture = bindView(R.id.iv_skuAttributePicture);
        iv_skuAttributePicture1 = bindView(R.id.iv_skuAttributePicture1);
        iv_skuAttributePicture2 = bindView(R.id.iv_skuAttributePicture2);
        tv_skuAttributionCount = bindView(R.id.tv_skuAttributionCount);
        ll_goodsDetail_service = bindView(R.id.ll_goodsDetail_service);

        ll_goodsDetail_service.setOnClickListener(this);
        ll_goodsDetails_service.setOnClickListener(this);
        iv_goodsDetail_shares.setOnClickListener(this);
        ll_goodsDetail_specifications.setOnClickListener(this);
        tv_goodsDetail_pay.setOnClickListener(this);
        iv_goodsdetail_share.setOnClickListener(this);
        ll_goodsDetail_skuSelected.setOnClickListener(this);
        iv_goodsDetail_back.setOnClickListener(this);
        iv_goodsdetail_back.setOnClickListener(this);
        // Requires the fragment to be attached; a missing extra leaves productId null, and that
        // null is passed to all requests as is.
        productId = getActivity().getIntent().getStringExtra("productId");
        vp_goodsDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is 1-based, so selecting position 2 of 5 pages shows "3/5".
                tv_goodsDetail_pageNum.setText((position + 1) + "/" + fragments.size());
                // The cast holds because setBannerData only adds GoodsDetailPagerFragment
                // instances, and the same index looks up the matching DetailBean.
                GoodsDetailPagerFragment goodsDetailPagerFragment = (GoodsDetailPagerFragment) fragments.get(position);
                goodsDetailPagerFragment.setFirst(detailBeans.get(position).getType());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        sv_goodsDetail.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The fade range is the pager height minus 71dp in pixels. For example, a 1000px pager
            // at 3x density gives 1000 − 213 = 787, so scrollY 393 sets alpha to about 0.5. If the
            // result is 0 or less, the middle branch is never taken.
            int height = vp_goodsDetail.getHeight() - ScreenPxdpUtils.dip2px(71.0F);
            // At the top, the floating back and share icons show and the title bar is fully
            // transparent.
            if (scrollY <= 0) {
                iv_goodsdetail_back.setVisibility(View.VISIBLE);
                iv_goodsdetail_share.setVisibility(View.VISIBLE);
                title_layout.setAlpha(0);
            } else if (scrollY > 0 && scrollY <= height) {
                iv_goodsdetail_share.setVisibility(View.GONE);
                iv_goodsdetail_back.setVisibility(View.GONE);
                float scale = (float) scrollY / height;
                title_layout.setAlpha(scale);
            } else {
                // Icons are not touched here, so they keep whatever visibility an earlier branch
                // last gave them.
                title_layout.setAlpha(1);
            }
        });
        // Both requests start before EventBus registration, and each fills its own views when it
        // returns.
        getRecommendProduct();
        getShopProductDetail();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccess paySuccess) {

        if (paySuccess.isPayType()) {
            goodsDetailShopDialog = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.goodsdetails_fragment;
    }


    private void getRecommendProduct() {

        // Errors and failures are ignored, which leaves the recommendation grid without an
        // adapter.
        ControllerUtils.getOrderControllerInstance().getRecommendProduct(productId, new NetObserver<RecommendProductBean>(RecommendProductBean.class) {
            @Override
            protected void onSuccess(RecommendProductBean recommendProductBean) {

                List<RecommendProductBean.RecommendProductListBean> recommendProductList = recommendProductBean.getRecommendProductList();
                setAdapter(recommendProductList);
            }

            @Override
            protected void onError(String error) {

            }

            @Override
            protected void onFail(String code, String msg) {

            }
        });
    }


    private void setAdapter(List<RecommendProductBean.RecommendProductListBean> recommendProductList) {
        // Each call builds a new adapter rather than updating the old one.
        recommendProduceAdapter = new RecommendProduceAdapter(getActivity(), recommendProductList);
        gv_goodsDetail.setAdapter(recommendProduceAdapter);
    }


    private void getShopProductDetail() {

        ControllerUtils.getOrderControllerInstance().getShopProductDetail(productId, new NetObserver<GoodsDetailsBean>(GoodsDetailsBean.class) {
            @Override
            protected void onSuccess(GoodsDetailsBean goodsDetailsBean) {
                // Text fields are filled first, then the banner, then the SKU picture slots. A
                // failed or errored request changes nothing on screen.
                onFirstLoadSuccess();
                setSkuAttributePictureData(goodsDetailsBean);
                setBannerData(goodsDetailsBean.getShopCycleInfoList());
                setSkuAttributePictureAdapter(goodsDetailsBean.getSkuAttributePictures());
            }

            @Override
            protected void onError(String error) {

            }

            @Override
            protected void onFail(String code, String msg) {

            }
        });
    }

    /**
     * 轮播图
     */
    private void setBannerData(List<GoodsDetailsBean.ShopCycleInfoListBean> shopCycleInfoList) {

        // Builds one DetailBean and one pager fragment per cycle entry, passing the index i. The
        // offscreen limit equals the page count, so every page stays alive. An empty list yields
        // the label "1/0".
        detailBeans.clear();
        for (int i = 0; i < shopCycleInfoList.size(); i++) {
            DetailBean detailBean = new DetailBean(shopCycleInfoList.get(i).getType(), shopCycleInfoList.get(i).getPicUrl(), shopCycleInfoList.get(i).getVideoUrl());
            detailBeans.add(detailBean);
            fragments.add(GoodsDetailPagerFragment.getInstance(detailBean, i));
        }
        LiveViewPageAdapter viewPageAdapter = new LiveViewPageAdapter(getChildFragmentManager(), fragments);
        vp_goodsDetail.setOffscreenPageLimit(fragments.size());
        vp_goodsDetail.setAdapter(viewPageAdapter);
        tv_goodsDetail_pageNum.setText("1/" + fragments.size());
    }

    private void setSkuAttributePictureData(GoodsDetailsBean goodsDetailsBean) {
        tv_goodsDetail_title.setText(goodsDetailsBean.getProductName());
        tv_goodsDetails_price.setText(NumberUtils.doubleToString(goodsDetailsBean.getPrice().getSkuPrice()));
        // A market price of exactly 0.0 hides the old-price view. Otherwise the text is "￥" plus
        // NumberUtils' form of the market price, with "起" appended unless there is exactly one SKU
        // picture; three pictures give the "起" suffix, for example.
        if (0.0 == goodsDetailsBean.getPrice().getMarketPrice()) {
            tv_goodsDetails_oldPrice.setVisibility(View.GONE);
        } else {
            // setPaintFlags replaces every paint flag on this view with strike-through alone.
            tv_goodsDetails_oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (goodsDetailsBean.getSkuAttributePictures().size() != 1) {
                tv_goodsDetails_oldPrice.setText("￥" + NumberUtils.doubleToString(goodsDetailsBean.getPrice().getMarketPrice()) + "起");
            } else {
                tv_goodsDetails_oldPrice.setText("￥" + NumberUtils.doubleToString(goodsDetailsBean.getPrice().getMarketPrice()));
            }
        }
        title_view.setText(goodsDetailsBean.getProductName());
        GlideUtils.loadRoundTransImage(getActivity(), goodsDetailsBean.getProductPicture(), iv_goodsDetail_thumb,R.drawable.icon_gray,4);
        tv_skuAttributionCount.setText("共" + goodsDetailsBean.getSkuCount() + "种规格可选");
        // The HTML string from the response is loaded directly, with no base URL and no history
        // URL.
        wv_goodsDetail.loadDataWithBaseURL(null, goodsDetailsBean.getProductDetail(), "text/html", "utf-8", null);
        // Any exception here, for example from a null notes list, is swallowed, and the tag layout
        // stays without an adapter.
        try {
            if (goodsDetailsBean.getGoodsNotes().size() != 0) {
                setTagAdapter(goodsDetailsBean.getGoodsNotes());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Keeps note names in response order, one tag per note.
     */
    private void setTagAdapter(List<GoodsDetailsBean.GoodsNotesBean> goodsNotes) {
        List<String> tags = new ArrayList<>();
        for (GoodsDetailsBean.GoodsNotesBean s : goodsNotes) {
            tags.add(s.getNoteName());
        }
        BaseTagAdapter baseTagAdapter = new BaseTagAdapter(getActivity(), tags);
        tfl_goodsDetail.setAdapter(baseTagAdapter);
    }


    /**
     * The three fixed image slots show the first three SKU pictures. A slot is hidden when its
     * entry is absent, null or has an empty URL, and entries past the third are ignored. For
     * example, two entries where the second URL is empty show only the first slot.
     */
    private void setSkuAttributePictureAdapter(List<GoodsDetailsBean.SkuAttributePicturesBean> skuAttributePictures) {
        if (!skuAttributePictures.isEmpty() && skuAttributePictures.get(0) != null && !TextUtils.isEmpty(skuAttributePictures.get(0).getAttributePicture())) {
            GlideUtils.loadRoundTransImage(getActivity(), skuAttributePictures.get(0).getAttributePicture(), iv_skuAttributePicture,R.drawable.icon_gray,4);
        } else {
            iv_skuAttributePicture.setVisibility(View.GONE);
        }

        if (skuAttributePictures.size() >= 2 && skuAttributePictures.get(1) != null && !TextUtils.isEmpty(skuAttributePictures.get(1).getAttributePicture())) {
            GlideUtils.loadRoundTransImage(getActivity(), skuAttributePictures.get(1).getAttributePicture(), iv_skuAttributePicture1,R.drawable.icon_gray,4);
        } else {
            iv_skuAttributePicture1.setVisibility(View.GONE);
        }

        if (skuAttributePictures.size() >= 3 && skuAttributePictures.get(2) != null && !TextUtils.isEmpty(skuAttributePictures.get(2).getAttributePicture())) {
            GlideUtils.loadRoundTransImage(getActivity(), skuAttributePictures.get(2).getAttributePicture(), iv_skuAttributePicture2,R.drawable.icon_gray,4);
        } else {
            iv_skuAttributePicture2.setVisibility(View.GONE);
        }

        // This and the slot hiding above only ever set GONE; nothing here makes a view visible
        // again.
        if (skuAttributePictures.size() == 1) {
            tv_goodsDetail_p.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Proceeds only when the base class's clickTime() returns true.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_goodsDetail_back:
                    getActivity().finish();
                    break;
                case R.id.iv_goodsDetail_shares:
                case R.id.iv_goodsdetail_share:
                    // The callback uses cached share info when present and otherwise fetches it;
                    // sharedConent then performs the share itself.
                    if (dialog == null) {
                        dialog = new LiveShareDialog(getActivity(), shareTarget -> {
                            if (infoBean == null) {
                                sharedConent(shareTarget);
                            } else {
                                share(shareTarget, infoBean);
                            }
                        });
                    }
                    dialog.show();
                    break;
                case R.id.iv_goodsdetail_back:
                    getActivity().finish();
                    break;
                case R.id.ll_goodsDetail_skuSelected:
                case R.id.ll_goodsDetail_specifications:
                case R.id.tv_goodsDetail_pay:
                    // The first tap only starts the request and returns; its success callback
                    // shows the dialog. Later taps reuse the cached dialog until a PaySuccess
                    // event clears it.
                    if (goodsDetailShopDialog == null) {
                        getShopProductSku();
                        return;
                    }
                    goodsDetailShopDialog.show();
                    break;
                case R.id.ll_goodsDetail_service:
                    if (serviceDialog == null) {
                        serviceDialog = new ServiceDialog(getActivity());
                    }
                    serviceDialog.show();
                    break;
                case R.id.ll_goodsDetails_service:
                    CostomerUtil.getInstance().startCostomerUtil(getActivity());
                    break;
            }
        }
    }

    private void sharedConent(int target) {
        showLoadingText();
        // The product id is sent as a string. The loading text is hidden on success, failure and
        // error alike.
        ControllerUtils.getOrderControllerInstance().sharedConent(7, "", productId + "", new NetObserver<ShareInfoBean>(ShareInfoBean.class) {
            @Override
            protected void onSuccess(ShareInfoBean shareInfoBean) {
                hideLoadingText();
                // Cached so that later share taps go straight to share() without a request.
                infoBean = shareInfoBean;
                share(target, shareInfoBean);
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });
    }

    private void share(int shareTarget, ShareInfoBean shareInfoBean) {
        // Targets 0 and 1 both call shareToCircleByImage with the second argument swapped (1, then
        // 0). Targets 3 and 4 call shareToQQShare with 1 and 2. Target 5 copies the share URL and
        // shows a toast. Any other value does nothing.
        switch (shareTarget) {
            case 0:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(shareInfoBean, 1);
                break;
            case 1:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(shareInfoBean, 0);
                break;
            case 2://新浪微博
                ShareUtils.getInstance(getActivity()).wbShare(shareInfoBean);
                break;
            case 3:
                ShareUtils.getInstance(getActivity()).shareToQQShare(shareInfoBean,1);
                break;
            case 4:
                ShareUtils.getInstance(getActivity()).shareToQQShare(shareInfoBean,2);
                break;
            case 5://复制链接
                ClipboardUtil.copy(shareInfoBean.getShareUrl());
                ToastUtil.showToast(getActivity(), "复制成功");
                break;
        }
    }

    private void getShopProductSku() {
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().getShopProductSku(productId, new NetObserver<SkuBean>(SkuBean.class) {
            @Override
            protected void onSuccess(SkuBean skuBean) {
                hideLoadingText();
                // The product id is stored on the SKU data so the dialog receives it together with
                // the SKUs.
                skuBean.setProductId(productId);
                // Taps made while a request is still pending each start another request; this
                // check lets only the first response build the dialog, and later responses show
                // that same dialog.
                if (goodsDetailShopDialog == null) {
                    goodsDetailShopDialog = new GoodsDetailShopDialog(getActivity(), skuBean);
                }
                goodsDetailShopDialog.show();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Tencent instance from ShareUtils so that QQ share
        // results reach it.
        ShareUtils.getInstance(getActivity()).getTencentInstance().onActivityResult(requestCode, resultCode, data);
    }
}
