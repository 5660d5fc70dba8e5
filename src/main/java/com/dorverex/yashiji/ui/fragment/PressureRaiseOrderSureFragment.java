/*
 * Fragment that confirms a single-product order of this kind and starts its payment. It reads a
 * GoodsInfoBean from the host activity's intent and fetches the SKU detail. It then fills in the
 * goods, price and saved-address views, with the price source chosen by the goods type. Clicks
 * choose WeChat or Alipay (the field type), open address or invoice screens whose results come
 * back through onActivityResult, and finally submit the order. The Alipay result comes back from a
 * worker thread through mHandler, which shows a toast, posts a PaySuccess event and finishes the
 * host activity.
 */
package com.dorverex.yashiji.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.entity.GoodsInfoBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.entity.SkuBean;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.PayUtils;
import com.dorverex.yashiji.util.SharedUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the order-entry state across clicks: the chosen address, the pay method in type, and the
 * invoice fields set from the invoice screen's result; pay() also stores the amount and order
 * number for mHandler.
 */
public class PressureRaiseOrderSureFragment extends BaseDataFragment {
    private ImageView iv_orderDetail_headpic, iv_orderSure_wx, iv_orderSure_alipay, iv_orderDetail_goodsPic;
    private LinearLayout ll_orderdetail_coustomService, ll_orderSure_invoice, ll_orderSure_address,
            ll_orderSure_alipay, ll_orderSure_wx, ll_orderSure_selectedAddress;
    private TextView tv_orderDetail_nickName, tv_orderDetail_goodsTotal,
            tv_orderSure_invoice, tv_orderDetail_goodsNum, tv_orderSure_selectedAddress, tv_orderDetail_name,
            tv_orderDetail_phone, tv_orderDetail_detail, tv_orderDetail_goodsName, tv_orderDetail_goodsPrice, tv_orderSure_sku;
    private EditText et_orderSure_leavingMessage;
    private GoodsInfoBean infoBean;
    private AddressBean.AddressBeans addressBeans;
    private LinearLayout ll_pressureRaise_stage;
    private TextView tv_pressureRaise_nowStage;
    private TextView tv_pressureRaiseOrderDetail_price;//本阶段实付款
    /**
     * Set by pay() from the server's order response, then passed to the pay-success screen by
     * mHandler.
     */
    private double payPrice;//本阶段实付款
    private int payType;
    private String orderNum;
    private TextView tv_orderdetail_pay;
    /**
     * Runs on the main thread and receives the message that the Alipay worker thread in pay()
     * posts with what = 1 and the raw result string as obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {//支付宝支付处理
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    String[] arr = ((String) msg.obj).split(";");
                    Map<String, String> result = new HashMap<>();
                    for (String s : arr) {
                        String str = s.split("=")[1].substring(1, s.split("=")[1].length() - 1);
                        result.put(s.split("=")[0], str);
                    }
                    String resultStatus = result.get("resultStatus");
                    // Only the exact status "9000" takes the success branch; any other status, or
                    // a missing key (get returns null and equals is false), counts as cancelled.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(getActivity(), "支付成功");
                        EventBus.getDefault().post(new PaySuccess(true));
                        // Uses the payPrice and orderNum that pay() stored before starting the
                        // thread, plus the product id from the intent's infoBean.
                        ActivityUtils.startPaySuccessActivity(getActivity(), String.valueOf(payPrice), orderNum, infoBean.getShopProductId(), 3);
                        getActivity().finish();
                    } else {
                        ToastUtil.showToast(getActivity(), "支付取消");
                        // The cancel branch also posts PaySuccess(true) and finishes the activity,
                        // so the user leaves this screen either way.
                        EventBus.getDefault().post(new PaySuccess(true));
                        getActivity().finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The pay method sent with the order: 2 for Alipay, which is the default until a row is
     * clicked, and 1 for WeChat.
     */
    private int type = 2;
    /**
     * taxpayer, nameOfUfnit and headerType are filled only by setTaxpayer; headerType 3 or 4 means
     * an invoice is wanted, and anything else, including the default 0, means no invoice.
     */
    private String taxpayer;
    private String nameOfUfnit;
    private int headerType;

    public static PressureRaiseOrderSureFragment getInstance() {
        return new PressureRaiseOrderSureFragment();
    }

    @Override
    public void initView() {
        // The host activity must put a GoodsInfoBean under "infoBean"; it is dereferenced without
        // a null check by the fetch, the rendering and the submit.
        infoBean = (GoodsInfoBean) getActivity().getIntent().getSerializableExtra("infoBean");
        iv_orderDetail_headpic = bindView(R.id.iv_orderDetail_headpic);//头像
        tv_pressureRaiseOrderDetail_price = bindView(R.id.tv_pressureRaiseOrderDetail_price);//本阶段实付款
        iv_orderSure_alipay = bindView(R.id.iv_orderSure_alipay);//支付宝支付
        tv_orderdetail_pay = bindView(R.id.tv_orderdetail_pay);//支付
        ll_orderdetail_coustomService = bindView(R.id.ll_orderdetail_coustomService);//联系客服
        ll_orderSure_selectedAddress = bindView(R.id.ll_orderSure_selectedAddress);//选择地址
        iv_orderDetail_goodsPic = bindView(R.id.iv_orderDetail_goodsPic);//商品图标
        iv_orderSure_wx = bindView(R.id.iv_orderSure_wx);//微信支付
        tv_orderSure_selectedAddress = bindView(R.id.tv_orderSure_selectedAddress);//选择地址
        tv_orderDetail_name = bindView(R.id.tv_orderDetail_name);//收货人姓名
        tv_orderDetail_phone = bindView(R.id.tv_orderDetail_phone);//收货人电话
        tv_orderDetail_detail = bindView(R.id.tv_orderDetail_detail);//收货人详细地址
        tv_orderDetail_nickName = bindView(R.id.tv_orderDetail_nickName);//店铺名称
        tv_orderDetail_goodsName = bindView(R.id.tv_orderDetail_goodsName);//商品名称
        tv_orderDetail_goodsPrice = bindView(R.id.tv_orderDetail_goodsPrice);//商品单价
        tv_orderDetail_goodsNum = bindView(R.id.tv_orderDetail_goodsNum);//商品数量
        tv_orderDetail_goodsTotal = bindView(R.id.tv_orderDetail_goodsTotal);//合计实付
        tv_orderSure_invoice = bindView(R.id.tv_orderSure_invoice);//发票选择
        ll_orderSure_alipay = bindView(R.id.ll_orderSure_alipay);//支付宝支付
        ll_orderSure_address = bindView(R.id.ll_orderSure_address);//收货地址
        ll_orderSure_wx = bindView(R.id.ll_orderSure_wx);//微信支付
        tv_orderSure_sku = bindView(R.id.tv_orderSure_sku);//商品规格
        et_orderSure_leavingMessage = bindView(R.id.et_orderSure_leavingMessage);//买家备注
        ll_orderSure_invoice = bindView(R.id.ll_orderSure_invoice);//开发票选择
        ll_pressureRaise_stage = bindView(R.id.ll_pressureRaise_stage);//阶段布局
        tv_pressureRaise_nowStage = bindView(R.id.tv_pressureRaise_nowStage);//当前阶段
        //支付宝支付
        ll_orderSure_alipay.setOnClickListener(this);
        //微信支付
        ll_orderSure_wx.setOnClickListener(this);
        //联系客服
        ll_orderdetail_coustomService.setOnClickListener(this);
        //发票选择
        ll_orderSure_invoice.setOnClickListener(this);
        //选择收货地址
        ll_orderSure_address.setOnClickListener(this);
        //支付
        tv_orderdetail_pay.setOnClickListener(this);
        //选择收货地址
        ll_orderSure_selectedAddress.setOnClickListener(this);
        // The price views are filled only after this request succeeds, so the pay button reads an
        // empty total until then.
        getRaiseSkuDetail();
    }

    /**
     * Requests the SKU by product id and the SKU id as a string; success clears the first-load
     * state before rendering, and both failure paths show the no-network placeholder with an empty
     * message.
     */
    private void getRaiseSkuDetail() {
        ControllerUtils.getOrderControllerInstance().getRaiseSkuDetail(infoBean.getShopProductId(), String.valueOf(infoBean.getShopProductSkuId()),
                new NetObserver<SkuBean>(SkuBean.class) {

                    @Override
                    protected void onSuccess(SkuBean data) {
                        onFirstLoadSuccess();
                        setOrderInfo(data);
                    }

                    @Override
                    protected void onFail(String errorCode, String errorMessage) {
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                    }

                    @Override
                    protected void onError(String errorMessage) {
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);

                    }
                });
    }

    private void setOrderInfo(SkuBean bean) {
        GlideUtils.loadRoundTransImage(getActivity(), R.mipmap.icon_logo, iv_orderDetail_headpic, R.mipmap.icon_logo, 20);
        tv_orderDetail_goodsName.setText(infoBean.getGoodsName());
        tv_orderDetail_goodsNum.setText("×" + infoBean.getGoodsNum());
        GlideUtils.loadRoundTransImage(getActivity(), infoBean.getGoodsImg(), iv_orderDetail_goodsPic, R.drawable.icon_gray, 4);
        // An address saved as JSON in SharedUtils is shown at once; without one, the address block
        // is hidden and the select-address prompt is shown instead.
        if (!TextUtils.isEmpty(SharedUtils.getAddress())) {
            setAddressInfo(new Gson().fromJson(SharedUtils.getAddress(), AddressBean.AddressBeans.class));
        } else {
            ll_orderSure_address.setVisibility(View.GONE);
            tv_orderSure_selectedAddress.setVisibility(View.VISIBLE);
        }
        tv_orderDetail_nickName.setText("雅市押窑众筹");
        tv_orderSure_sku.setText(bean.getSkuName());
        // The price source depends on the goods type. Type 1 shows the stage row and puts
        // beforePrice × quantity into all three price views, the unit-price view included. Type 2
        // uses skuPrice and type 3 skuMarketPrice. Any other type leaves the prices unset. For
        // example, skuPrice 50 and goodsNum "3" gives a total of doubleToString(150). A
        // non-numeric goodsNum makes Integer.valueOf throw.
        switch (infoBean.getType()) {
            case 1:
                ll_pressureRaise_stage.setVisibility(View.VISIBLE);
                tv_pressureRaise_nowStage.setText("本阶段实付款：");
                tv_pressureRaiseOrderDetail_price.setText("￥" + NumberUtils.doubleToString(infoBean.getBeforePrice() * Integer.valueOf(infoBean.getGoodsNum())));
                tv_orderDetail_goodsTotal.setText("￥" + NumberUtils.doubleToString(infoBean.getBeforePrice() * Integer.valueOf(infoBean.getGoodsNum())));
                tv_orderDetail_goodsPrice.setText("￥" + NumberUtils.doubleToString(infoBean.getBeforePrice() * Integer.valueOf(infoBean.getGoodsNum())));
                break;
            case 2:
                tv_pressureRaiseOrderDetail_price.setText("￥" + NumberUtils.doubleToString(bean.getSkuPrice() * Integer.valueOf(infoBean.getGoodsNum())));
                tv_orderDetail_goodsTotal.setText("￥" + NumberUtils.doubleToString(bean.getSkuPrice() * Integer.valueOf(infoBean.getGoodsNum())));
                tv_orderDetail_goodsPrice.setText("￥" + NumberUtils.doubleToString(bean.getSkuPrice()));
                break;
            case 3:
                tv_pressureRaiseOrderDetail_price.setText("￥" + NumberUtils.doubleToString(bean.getSkuMarketPrice() * Integer.valueOf(infoBean.getGoodsNum())));
                tv_orderDetail_goodsTotal.setText("￥" + NumberUtils.doubleToString(bean.getSkuMarketPrice() * Integer.valueOf(infoBean.getGoodsNum())));
                tv_orderDetail_goodsPrice.setText("￥" + NumberUtils.doubleToString(bean.getSkuMarketPrice()));
                break;
        }

    }

    /**
     * Stores the address even when it is null; a null one leaves the views unchanged, and the pay
     * click then still stops on the missing-address toast.
     */
    public void setAddressInfo(AddressBean.AddressBeans addressBeans) {
        this.addressBeans = addressBeans;
        if (addressBeans != null) {
            tv_orderDetail_detail.setText(addressBeans.getPctAddr() + addressBeans.getAddrDetail());
            tv_orderDetail_phone.setText(addressBeans.getAddrPhone());
            tv_orderDetail_name.setText(addressBeans.getAddrName());
            ll_orderSure_address.setVisibility(View.VISIBLE);
            tv_orderSure_selectedAddress.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        // No click is handled unless clickTime() returns true.
        if (clickTime()) {
            switch (v.getId()) {

                // Setting type here decides both the payType sent in submitOrder and which branch
                // its onSuccess takes.
                case R.id.ll_orderSure_alipay://支付宝支付
                    type = 2;
                    payMode(type);
                    break;
                case R.id.ll_orderdetail_coustomService://联系客服
                    CostomerUtil.getInstance().startCostomerUtil(getActivity());
                    break;
                case R.id.ll_orderSure_wx://微信支付
                    type = 1;
                    payMode(type);
                    break;
                case R.id.tv_orderdetail_pay://支付
                    // An address is required before anything is submitted; it comes from
                    // SharedUtils at load or from the address screen's result.
                    if (addressBeans == null) {
                        ToastUtil.showToast(getActivity(), "请先选择收货地址");
                        return;
                    }
                    int invoiceType = 2;//不开发票
                    String invoiceCode = "";//发票类型
                    // Invoice mapping: headerType 3 sends invoiceType 1 with code "1", headerType
                    // 4 sends invoiceType 1 with code "2", and any other value sends invoiceType 2
                    // with an empty code.
                    switch (headerType) {
                        case 3:
                            invoiceType = 1;//开发票
                            invoiceCode = "1";
                            break;
                        case 4:
                            invoiceType = 1;//开发票
                            invoiceCode = "2";
                            break;
                        default:
                            break;
                    }
                    //支付大于20000不能下单，去掉开头的"￥"取金额
                    double price = Double.valueOf(tv_orderDetail_goodsTotal.getText().toString().substring(1, tv_orderDetail_goodsTotal.getText().toString().length()));
                    // The limit is checked on the displayed total, so "￥25000.00" gives 25000.0
                    // and opens the dialog, while a total of exactly 20000 passes and the order is
                    // submitted.
                    if (price > 20000) {
                        // No order is submitted when the dialog shows: the right button opens
                        // customer service and the left button only closes it.
                        final NormalDialog normalDialog = NormalDialog.create(getActivity(), new Bundle());
                        normalDialog.setTitle("提示").setContent("因金额较大，为确保交易安全，请联系雅市客服。").setLeftBtnText("取消").setRightBtnText("确定")
                                .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        CostomerUtil.getInstance().startCostomerUtil(getActivity());
                                    }

                                    @Override
                                    public void onLeftClick() {

                                    }
                                }).show();
                        return;
                    }
                    // The invoice title is always sent empty, and the quantity is the raw goodsNum
                    // string from infoBean.
                    submitOrder(invoiceType, "", String.valueOf(addressBeans.getId()), infoBean.getGoodsNum(), type, et_orderSure_leavingMessage.getText().toString(), invoiceCode, nameOfUfnit, taxpayer);
                    break;
                case R.id.ll_orderSure_address://选择收货地址
                    ActivityUtils.startMyAddressActivity(getActivity(), 2);
                    break;
                case R.id.ll_orderSure_invoice://发票选择
                    ActivityUtils.startInvoiceActivity(getActivity(), taxpayer, nameOfUfnit, headerType, "");
                    break;
                case R.id.ll_orderSure_selectedAddress://选择地址
                    ActivityUtils.startMyAddressActivity(getActivity(), 2);
                    break;
            }
        }
    }

    /**
     * A loading state is shown until any one of the three callbacks hides it. The payType
     * parameter shadows the field and chooses the payment branch when the order is created.
     */
    private void submitOrder(int invoiceType, String invoiceTitle, String addressId, String shopProductNum, int payType,
                             String orderNote, String invoiceCode, String nameOfUfnit, String taxpayer) {
        showLoadingText();
        // Type 1 goods are sent with a second argument of 1, and all other types with 2.
        ControllerUtils.getOrderControllerInstance().submitKilnRaiseOrder(infoBean.getOrderType(),
                infoBean.getType() == 1 ? 1 : 2, invoiceType, infoBean.getShopProductId(), infoBean.getShopProductSkuId(),
                invoiceTitle, addressId, shopProductNum, payType, orderNote, invoiceCode, nameOfUfnit, taxpayer, new NetObserver<OrderBean>(OrderBean.class) {
                    @Override
                    protected void onSuccess(OrderBean data) {
                        hideLoadingText();
                        switch (payType) {
                            case 1://微信支付
                                try {
                                    // For WeChat, the order's price, product id, a fixed payType
                                    // "5" and the order number are packed as JSON and given to
                                    // PayUtils with the server's wxpay data; a JSON failure is
                                    // only logged.
                                    JSONObject orderInfo = new JSONObject();
                                    orderInfo.put("payPrice", data.getPayPrice());
                                    orderInfo.put("productId", infoBean.getShopProductId());
                                    orderInfo.put("payType", "5");
                                    orderInfo.put("orderNum", data.getOrderNum());
                                    PayUtils.getInstance(getActivity()).wxPay(data.getWxpay(), orderInfo.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2://支付宝支付
                                // For Alipay, the server's alipay order string goes to pay() along
                                // with the price and order number that mHandler needs later.
                                pay(data.getAlipay(), 2, data.getPayPrice(), data.getOrderNum());
                                break;

                        }
                    }

                    @Override
                    protected void onFail(String errorCode, String errorMessage) {
                        // The server's error text is shown on a business failure, while a
                        // transport error only hides the loading state.
                        ToastUtil.showToast(getActivity(), errorMessage);
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String errorMessage) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * 支付宝支付
     */
    public void pay(final String orderInfo, int payType, double payPrice, String orderNum) {
        // These fields are written before the thread starts, so mHandler can read them when the
        // result arrives.
        this.payPrice = payPrice;
        this.payType = payType;
        this.orderNum = orderNum;
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
        // result to mHandler on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());// 构造PayTask
                String result = alipay.pay(orderInfo, true);// 调用支付接口
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Both icons are cleared first so that at most one shows as selected; a type other than 1 or 2
     * leaves both cleared.
     */
    private void payMode(int type) {
        this.type = type;
        iv_orderSure_wx.setImageResource(R.mipmap.icon_commodity_unselected);
        iv_orderSure_alipay.setImageResource(R.mipmap.icon_commodity_unselected);
        switch (type) {
            case 1:
                iv_orderSure_wx.setImageResource(R.mipmap.icon_commodity_selected);
                break;
            case 2:
                iv_orderSure_alipay.setImageResource(R.mipmap.icon_commodity_selected);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pressure_raise_order_detail;
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int serviceTag) {

    }

    /**
     * Result pair 3/3 carries the chosen address under "addressInfo", and pair 1/1 carries the
     * invoice fields; other pairs and null data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 3) {
            if (data != null) {
                setAddressInfo((AddressBean.AddressBeans) data.getSerializableExtra("addressInfo"));
            }
        } else if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                nameOfUfnit = data.getStringExtra("NameOfUfnit");
                taxpayer = data.getStringExtra("taxpayer");
                // A missing headerType extra becomes 0, which setTaxpayer shows as no invoice.
                headerType = data.getIntExtra("headerType", 0);
                setTaxpayer(nameOfUfnit, taxpayer, headerType);
            }
        }
    }

    /**
     * Keeps the invoice label matched to the mapping in onClick: headerType 3 or 4 shows the unit
     * name, and any other value shows the no-invoice label.
     */
    public void setTaxpayer(String nameOfUfnit, String taxpayer, int headerType) {
        this.nameOfUfnit = nameOfUfnit;
        this.headerType = headerType;
        this.taxpayer = taxpayer;
        if (headerType == 4 || headerType == 3) {
            tv_orderSure_invoice.setText("普票(商品明细-" + nameOfUfnit + ")");
        } else {
            tv_orderSure_invoice.setText("不开具发票");
        }
    }
}
