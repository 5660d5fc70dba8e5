/*
 * Shows one product's detail page inside a host activity whose intent extras choose between two
 * modes: adding the product to a live room, or buying it. initView reads those extras, binds the
 * views and starts two requests. The recommendations request fills a grid. The detail request
 * fills the banner, the tags, the title and price, and a column of detail images loaded one after
 * another. The bottom button either adds the product to a live room or opens a cart dialog; the
 * dialog's order goes to submitOrders, which starts a payment. pay() stores the order's price,
 * mode and number in fields that mHandler later reads when the payment result arrives.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.RecommendAdapter;
import com.dorverex.yashiji.adapter.TagAdapter;
import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.dialog.ShopCartDialog;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.entity.GoodsDetailBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.entity.RecommendBean;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.event.PayEvent;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.ImageLoaders;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.ObservableScrollView;
import com.dorverex.yashiji.util.PayUtils;
import com.dorverex.yashiji.util.ShareUtils;
import com.dorverex.yashiji.view.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*商品详情*/
public class GoodsDetailFragment extends BaseDataFragment {

    private ImageView iv_goodsDetail_share;
    private ImageView iv_goodsDetail_back;
    private ImageView iv_goodsdetail_back;
    private ImageView iv_goodsDetail_shares;
    private MyGridView gv_goodsDetail;
    private ObservableScrollView sv_goodsDetail;
    private TagFlowLayout tfl_goodsDetail;
    private RecommendAdapter recommendAdapter;
    private RelativeLayout title_layout;
    private TagAdapter tagAdapter;
    private TextView tv_goodsDetail_title;
    private TextView tv_goodsDetail_price;
    private TextView tv_goodsDetail_pay;
    private LinearLayout ll_goodsDetail_details;
    private LinearLayout ll_goodsDetail_goodsPic;
    private LinearLayout ll_goodsDetail_service;
    private Banner banner;
    private View view_goodsDetail;

    private String liveId;
    private LiveShareDialog dialog;//分享
    private ShopCartDialog shopCartDialog;

    private String userId;
    private String goodsNo;
    private int type;//1为直播间添加商品，2为普通购买商品
    private String rounds;
    /**
     * payPrice, payType and orderNum are written by pay() before its worker thread starts, and
     * mHandler reads them when it reports a successful result.
     */
    private double payPrice;
    private int payType;
    private String orderNum;

    /**
     * Holds the banner image addresses; it is rebuilt from scratch on each setBannerData call.
     */
    private List<String> listPath = new ArrayList<>();
    /**
     * Snapshot of the loaded product, filled by setGoodsDetail; the cart dialog and both PayEvent
     * posts read it, so its name and stock stay empty until the detail request succeeds.
     */
    private CommodityBean.GoodslistBean goodslistBean = new CommodityBean.GoodslistBean();

    public static GoodsDetailFragment getInstance() {
        return new GoodsDetailFragment();
    }

    @Override
    public void initView() {
        // Every extra is read from the host activity's intent. A missing "type" gives 0, which
        // matches neither case of the switch at the end, so the pay button keeps its layout text.
        type = getActivity().getIntent().getIntExtra("type", 0);
        goodsNo = getActivity().getIntent().getStringExtra("goodsNo");
        userId = getActivity().getIntent().getStringExtra("userId");
        liveId = getActivity().getIntent().getStringExtra("liveId");
        rounds = getActivity().getIntent().getStringExtra("rounds");
        title_layout = bindView(R.id.title_layout);
        ll_goodsDetail_details = bindView(R.id.ll_goodsDetail_details);
        iv_goodsDetail_shares = bindView(R.id.iv_goodsDetail_shares);
        gv_goodsDetail = bindView(R.id.gv_goodsDetail);
        iv_goodsDetail_share = bindView(R.id.iv_goodsDetail_share);
        tfl_goodsDetail = bindView(R.id.tfl_goodsDetail);
        tv_goodsDetail_title = bindView(R.id.tv_goodsDetail_title);
        ll_goodsDetail_goodsPic = bindView(R.id.ll_goodsDetail_goodsPic);
        tv_goodsDetail_pay = bindView(R.id.tv_goodsDetail_pay);
        sv_goodsDetail = bindView(R.id.sv_goodsDetail);
        view_goodsDetail = bindView(R.id.view_goodsDetail);
        banner = bindView(R.id.banner);
        ll_goodsDetail_service = bindView(R.id.ll_goodsDetail_service);
        ll_goodsDetail_service.setOnClickListener(this);
        tv_goodsDetail_price = bindView(R.id.tv_goodsDetail_price);
        iv_goodsDetail_share = bindView(R.id.iv_goodsDetail_share);
        iv_goodsDetail_back = bindView(R.id.iv_goodsDetail_back);
        iv_goodsdetail_back = bindView(R.id.iv_goodsdetail_back);
        iv_goodsDetail_share.setOnClickListener(this);
        tv_goodsDetail_pay.setOnClickListener(this);
        iv_goodsDetail_shares.setOnClickListener(this);
        iv_goodsDetail_back.setOnClickListener(this);

        iv_goodsdetail_back.setOnClickListener(this);
        recommend();
        getgoodsDetail();

        // Fades the title bar in while the page scrolls across the banner. For example, with a
        // banner height of 600 and scrollY of 150, the alpha is 150/600 = 0.25; from 600 onward it
        // stays fully opaque.
        sv_goodsDetail.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int decorViewHeight = banner.getHeight();
            // At the top, the floating back icon is shown instead of the title bar; once scrolling
            // starts it is hidden, and the title bar's own back icon takes over.
            if (scrollY <= 0) {
                //ScrollView在顶部，透明
                iv_goodsdetail_back.setVisibility(View.VISIBLE);
                title_layout.setAlpha(0f);
            } else if (scrollY > 0 && scrollY <= decorViewHeight) {
                //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
                iv_goodsdetail_back.setVisibility(View.GONE);
                float scale = (float) scrollY / decorViewHeight;
                title_layout.setAlpha(scale);
            } else {
                //否则就是标题栏的背景颜色
                title_layout.setAlpha(1f);
            }
        });

        switch (type) {
            case 1:
                ll_goodsDetail_service.setVisibility(View.GONE);
                tv_goodsDetail_pay.setText("添加");
                break;
            case 2:
                view_goodsDetail.setVisibility(View.VISIBLE);
                tv_goodsDetail_pay.setText("下单");
                break;
        }
    }

    /*为你推荐*/
    private void recommend() {
        ControllerUtils.getOrderControllerInstance().recommend(new NetObserver<RecommendBean>(RecommendBean.class) {
            @Override
            protected void onSuccess(RecommendBean data) {
                // Builds the grid adapter on the first response only; later calls just notify the
                // existing adapter.
                setAdapter(data.getRecords());
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onFail(String code, String msg) {
            }
        });
    }

    private void setAdapter(List<RecommendBean.RecordsBean> records) {
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendAdapter(getActivity(), records);
            gv_goodsDetail.setAdapter(recommendAdapter);
        } else {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /*商品详情*/
    private void getgoodsDetail() {
        ControllerUtils.getOrderControllerInstance().getGoodsDetail(goodsNo, new NetObserver<GoodsDetailBean>(GoodsDetailBean.class) {
            @Override
            protected void onSuccess(GoodsDetailBean data) {
                // The UI steps below run only on success; onError and onFail leave the page as the
                // base fragment left it.
                onFirstLoadSuccess();
                setBannerData(data.getPictureList());
                setTagAdapter(data.getGoodsNotes());
                setGoodsDetail(data);
                // Appends one fixed image after the product's own detail pictures, so it is always
                // the last picture in the column.
                data.getGoodDetailList().add(data.getGoodDetailList().size(), new GoodsDetailBean.PictureListBean("https://img.shop.example/%E5%95%86%E5%93%81%E8%AF%A6%E6%83%8520191113105750.jpg"));
                // The details section becomes visible before any picture has loaded, showing the
                // square placeholders that setPictureDetail adds first.
                ll_goodsDetail_details.setVisibility(View.VISIBLE);
                setPictureDetail(data.getGoodDetailList());

            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onFail(String code, String msg) {
            }
        });
    }


    //设置图片
    private int picIndex = 0;
    /**
     * Receives the payment result posted by pay()'s worker thread. It uses the no-argument
     * constructor, so it runs on the looper of the thread that created the fragment. Only messages
     * with what == 1 are handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String result = (String) msg.obj;
                // The result string is split on ';' into key=value segments, and each value loses
                // its first and last characters. For example, the segment k=[abc] becomes the map
                // entry k → abc.
                String[] resuls = result.split(";");
                Map<String, String> resultMap = new HashMap<>();
                for (String str : resuls) {
                    String s = str.split("=")[1];
                    resultMap.put(str.split("=")[0], s.substring(1, s.length() - 1));
                }

                String resultStatus = resultMap.get("resultStatus");
                // Only the status "9000" counts as paid; every other status, including a missing
                // one, shows the cancel toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    ToastUtil.showToast(getActivity(), "支付成功");
                    EventBus.getDefault().post(new PayEvent(1, goodslistBean.getGoodsName()));
                    // The success screen opens only for payType 2, which is the mode submitOrders
                    // sends through pay(); the other payment path in submitOrders goes through
                    // PayUtils instead.
                    if (payType == 2)
                        ActivityUtils.startPaySuccessActivity(getActivity(), String.valueOf(payPrice), orderNum, "", 1);
                } else {
                    ToastUtil.showToast(getActivity(), "支付取消");
                    //支付取消
                }
            }
        }
    };

    /**
     * Adds one square, screen-wide gray placeholder for each picture, so each picture already has
     * a slot at its own index before any image arrives. setGoodsListPicture then swaps the slots
     * in order.
     */
    private void setPictureDetail(List<GoodsDetailBean.PictureListBean> dataBeans) {
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        ll_goodsDetail_goodsPic.removeAllViews();
        for (int i = 0; i < dataBeans.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth, mScreenWidth);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.icon_gray1);
            ll_goodsDetail_goodsPic.addView(imageView);
        }
        setGoodsListPicture(dataBeans);
    }

    /**
     * Loads the pictures strictly one at a time. Each Glide callback replaces the slot at
     * picIndex, increments picIndex and calls this method again, and the chain stops once picIndex
     * reaches the list size.
     */
    private void setGoodsListPicture(List<GoodsDetailBean.PictureListBean> dataBeans) {
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        if (dataBeans.size() > picIndex) {
            Glide.with(getActivity()).asBitmap().load(dataBeans.get(picIndex).getGoodsPictureAddress()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    // Scales the image to the screen width and keeps its aspect ratio. For
                    // example, on a 1080-pixel-wide screen an 800×1200 bitmap gets a height of
                    // 1080 × 1200 / 800 = 1620.
                    int mScreenHeight = mScreenWidth * height / width;
                    ImageView imageView = new ImageView(YSJApplication.getContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(resource);
                    if (ll_goodsDetail_goodsPic != null) {
                        try {
                            // Remove-then-add at the same index keeps the pictures in list order.
                            // An exception, such as a slot that no longer exists, is swallowed so
                            // that the chain still advances.
                            ll_goodsDetail_goodsPic.removeViewAt(picIndex);
                            ll_goodsDetail_goodsPic.addView(imageView, picIndex);
                        } catch (Exception e) {
                        }
                    }
                    picIndex++;
                    setGoodsListPicture(dataBeans);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On failure the slot gets a square gray image, and the next picture is still
                    // requested, so one bad address does not stop the remaining pictures.
                    FragmentActivity activity = getActivity();
                    ImageView imageView = new ImageView(activity);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth, mScreenWidth);
                    imageView.setLayoutParams(params);
                    imageView.setImageResource(R.drawable.icon_gray1);
                    if (ll_goodsDetail_goodsPic != null) {
                        try {
                            ll_goodsDetail_goodsPic.removeViewAt(picIndex);
                            ll_goodsDetail_goodsPic.addView(imageView, picIndex);
                        } catch (Exception e) {
                        }
                    }
                    picIndex++;
                    setGoodsListPicture(dataBeans);
                    super.onLoadFailed(errorDrawable);
                }
            });
        }
    }

    /*设置商品详情*/
    private void setGoodsDetail(GoodsDetailBean data) {
        goodslistBean.setGoodsName(data.getGoodsName());
        goodslistBean.setGoodsNo(data.getGoodsNo());
        goodslistBean.setGoodsPrice(data.getGoodsPrice());
        goodslistBean.setUseableStock(data.getUseableStock());
        goodslistBean.setGoodsThumbnail(data.getGoodsThumbnail());
        // The price is formatted by NumberUtils rather than shown as the raw double.
        tv_goodsDetail_price.setText(NumberUtils.doubleToString(data.getGoodsPrice()));
        tv_goodsDetail_title.setText(data.getGoodsName());
    }

    /*商品特色*/
    private void setTagAdapter(List<CommodityBean.GoodslistBean.GoodsNotesBean> data) {
        tagAdapter = new TagAdapter(getActivity(), data);
        tfl_goodsDetail.setAdapter(tagAdapter);
    }

    /*设置标题图*/
    private void setBannerData(List<GoodsDetailBean.PictureListBean> records) {
        // Clearing first means a repeated load replaces the banner images instead of appending to
        // them.
        listPath.clear();
        for (GoodsDetailBean.PictureListBean recordsBean : records) {
            listPath.add(recordsBean.getGoodsPictureAddress());
        }
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new ImageLoaders());
        //设置图片集合
        banner.setImages(listPath);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // start() comes last so the banner runs with the loader, images, animation and timing set
        // above.
        banner.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come back from screens the cart dialog opens. Code 3 carries an address, 1
        // carries invoice-title data and 2 carries a coupon, and both the request code and the
        // result code must match. Any other result is passed to ShareUtils' platform instance.
        if (requestCode == 3 && resultCode == 3 && data != null) {
            if (shopCartDialog != null) {
                AddressBean.AddressBeans addressInfo = (AddressBean.AddressBeans) data.getSerializableExtra("addressInfo");
                if (addressInfo != null) {
                    shopCartDialog.setAddressInfo(addressInfo);
                }
            }
        } else if (requestCode == 1 && resultCode == 1 && data != null) {
            // Unlike the address branch, this branch and the coupon branch call shopCartDialog
            // without a null check, so they depend on the dialog having been created by a
            // pay-button click.
            shopCartDialog.setTaxpayer(data.getStringExtra("NameOfUfnit"), data.getStringExtra("taxpayer"), data.getIntExtra("headerType", 0));
        } else if (requestCode == 2 && resultCode == 2 && data != null) {
            shopCartDialog.setAmount(data.getStringExtra("couponId"), data.getDoubleExtra("couponValue", 0), data.getIntExtra("couponUseType",0));
        } else {
            ShareUtils.getInstance(getActivity()).getTencentInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are handled only when the base fragment's clickTime() returns true.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_goodsDetail_share://分享
                    // Both share icons share the same lazily created dialog; the position picked
                    // in it goes to sharedConent.
                    if (dialog == null) {
                        dialog = new LiveShareDialog(getActivity(), position -> {
                            sharedConent(position);
                        });
                    }
                    dialog.show();
                    break;
                case R.id.iv_goodsDetail_back:
                case R.id.iv_goodsdetail_back:
                    getActivity().finish();
                    break;
                case R.id.iv_goodsDetail_shares:
                    if (dialog == null) {
                        dialog = new LiveShareDialog(getActivity(), position -> {
                            sharedConent(position);
                        });
                    }
                    dialog.show();
                    break;
                case R.id.ll_goodsDetail_service:
                    CostomerUtil.getInstance().startCostomerUtil(getActivity());
                    break;
                case R.id.tv_goodsDetail_pay:
                    switch (type) {
                        case 1://添加商品
                            addLiveGoods();
                            break;
                        case 2://下单
                            // A stock of exactly 0 blocks the order before the dialog opens.
                            if (goodslistBean != null && goodslistBean.getUseableStock() == 0) {
                                ToastUtil.showToast(getActivity(), "库存不足");
                                return;
                            }
                            // The cart dialog is created once and reused. Its callback drops
                            // goodsName and passes the remaining values to submitOrders in the
                            // same order.
                            if (shopCartDialog == null)
                                shopCartDialog = new ShopCartDialog(getActivity(), (goodsName, type, goodsNo, couponId, addressId, number, payMode, remark, invoiceFlag, nameOfUnit, taxpayerNo) -> {
                                    submitOrders(type, goodsNo, couponId, addressId, number, payMode, remark, invoiceFlag, nameOfUnit, taxpayerNo);
                                });
                            if (goodslistBean != null) {
                                shopCartDialog.setGoodslistBean(goodslistBean);
                            }
                            shopCartDialog.show();
                            break;
                    }
                    break;
            }
        }
    }

    /*本地直播间添加的商品*/
    private void addLiveGoods() {
        // With no rounds extra, nothing is sent to the server: the goods number goes back to the
        // caller under the key "goodNo" with result code 0, and the activity closes.
        if (TextUtils.isEmpty(rounds)) {
            Intent intent = new Intent();
            intent.putExtra("goodNo", goodsNo);
            getActivity().setResult(0, intent);
            getActivity().finish();
        } else {

            showLoadingText();
            // The request carries a JSON array holding a single object with this page's goodsNo.
            JSONArray mJsonArray = new JSONArray();
            try {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("goodsNo", goodsNo);
                mJsonArray.put(goodsObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Long.valueOf needs liveId to be a numeric string; otherwise a NumberFormatException
            // is thrown before the request is sent. The page closes only on success, and the
            // loading text is hidden on every outcome.
            ControllerUtils.getAnchorControllerInstance().addLiveGoods(userId, mJsonArray.toString(),
                    rounds, Long.valueOf(liveId), new NetObserver<Object>(Object.class) {
                        @Override
                        protected void onSuccess(Object data) {
                            hideLoadingText();
                            getActivity().finish();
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
    }

    /*提交订单*/
    private void submitOrders(int openBill, String goodsNo, String couponId, String addressId, long goodsNum, int payType, String remark, String billHeader, String billCompanyName, String billTaxsn) {
        shopCartDialog.dismiss();
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().submitOrder(openBill, liveId, goodsNo, couponId, addressId, goodsNum, payType,remark,billHeader, billCompanyName, billTaxsn,new NetObserver<OrderBean>(OrderBean.class) {
            @Override
            protected void onSuccess(OrderBean data) {
                // The PayEvent with code 2 is posted as soon as the order is created, before any
                // payment; code 1 is posted later by mHandler after a successful payment.
                EventBus.getDefault().post(new PayEvent(2, goodslistBean.getGoodsName()));
                hideLoadingText();
                // Mode 1 hands the server's payment data to PayUtils, together with a JSON extra
                // holding the price, the number and payType "2". Mode 2 goes through pay(). Any
                // other mode only closes the loading text.
                switch (payType) {
                    case 1:
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("payPrice", data.getPayPrice());
                            jsonObject.put("payType", "2");
                            jsonObject.put("orderNum", data.getOrderNum());
                            PayUtils.getInstance(getActivity()).wxPay(data.getWxpay(), jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        pay(data.getAlipay(), 2, data.getPayPrice(), data.getOrderNum());
                        break;
                }
            }

            @Override
            protected void onFail(String code, String msg) {
                ToastUtil.showToast(getActivity(), msg);
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }
        });
    }

    //阿里支付
    public void pay(final String orderInfo, int payType, double payPrice, String orderNum) {
        this.payPrice = payPrice;
        this.payType = payType;
        this.orderNum = orderNum;

        Runnable payRunnable = () -> {
            //构造PayTask 对象
            PayTask alipay = new PayTask(getActivity());
            //调用支付接口，获取支付结果
            String result = alipay.pay(orderInfo, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.goodsdetail_fragment;
    }

    /**
     * Intentionally empty: the page offers no reload action, and onClickImageReload returns false.
     */
    @Override
    protected void onReloadData(int id) {

    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    public void initRecyclerView(XRecyclerView recyclerView, boolean isPullRefreshEnabled, boolean isLoadingMoreEnabled, View header) {
        // The header, if one is given, is added before the layout manager and refresh options are
        // set.
        if (header != null) {
            recyclerView.addHeaderView(header);
        }
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        //给recyclerView加上布局管理器
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(17);
        //是否可以下拉刷新
        recyclerView.setPullRefreshEnabled(isPullRefreshEnabled);
        //是否可以上拉加载
        recyclerView.setLoadingMoreEnabled(isLoadingMoreEnabled);
        //添加动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setArrowImageView(R.drawable.icon_header);
        // This second call to setRefreshProgressStyle comes after the one above, so -2 is the
        // style left in effect.
        recyclerView.setRefreshProgressStyle(-2);
    }

    /*分享*/
    private void sharedConent(final int position) {
        showLoadingText();
        // Asks the server for share content for this goodsNo, using content type 2 and an empty
        // string as the second argument. Only on success is the chosen position passed to share().
        ControllerUtils.getOrderControllerInstance().sharedConent(2, "", goodsNo, new NetObserver<ShareInfoBean>(ShareInfoBean.class) {
            @Override
            protected void onSuccess(ShareInfoBean data) {
                hideLoadingText();
                share(position, data);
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

    private void share(int position, ShareInfoBean data) {
        // Positions run from 0 to 5, in the share dialog's order; any other value does nothing.
        // Cases 0 and 1 use the same method with flags 1 and 0, and cases 3 and 4 use another with
        // flags 1 and 2.
        switch (position) {
            case 0://微信朋友圈
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(data, 1);
                break;
            case 1://微信好友
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(data, 0);
                break;
            case 2://微博
                ShareUtils.getInstance(getActivity()).wbShare(data);
                break;
            case 3://QQ好友
                ShareUtils.getInstance(getActivity()).shareToQQShare(data, 1);
                break;
            case 4://QQ空间
                ShareUtils.getInstance(getActivity()).shareToQQShare(data, 2);
                break;
            case 5://复制链接
                ClipboardUtil.copy(data.getShareUrl());
                ToastUtil.showToast(getActivity(), "复制成功");
                break;
        }
    }
}
