/*
 * Shows one crowdfunding order in detail, keyed by the order number in the host activity's intent,
 * and lets the user pay its stages, cancel it, confirm receipt, track the shipment or open related
 * screens. initView binds the views and starts getShopOrderDetail. That request's success callback
 * hands the order to setShopOrderDetail, which picks labels, buttons and any countdown from the
 * order status and fills the per-stage payment rows, and then calls subscribeInfo for shipment
 * data. onClick dispatches by the current text of shared buttons, so it relies on
 * setShopOrderDetail having written that text. Payment runs from the pay button through PayDialog
 * and payent to either PayUtils.wxPay or an Alipay PayTask on a worker thread, whose result
 * returns through mHandler; a PaySuccess event on EventBus reloads the order.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.CancleOrderDialog;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.dialog.PayDialog;
import com.dorverex.yashiji.entity.LogisticsInfoBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.event.OrderEvent;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.MyCountDownTimer;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.PayUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PressureRaiseOrderDetailFragment extends BaseDataFragment {

    private ImageView ivOrderDetailStatus;
    private TextView tvOrderDetailStatus;
    private TextView tvOrderDetailContent;
    private ImageView ivOrderDetailHeadpic;
    private TextView tvOrderDetailNickName;
    private ImageView ivOrderDetailGoodsPic;
    private TextView tvOrderDetailGoodsName;
    private TextView tvOrderDetailGoodsPrice;
    private TextView tvOrderDetailGoodsNum;
    private TextView tvOrderDetailCreatTime;
    private TextView tvOrderDetailOrderNum;
    private TextView tvOrderDetailGoodsTotal;
    private TextView tvOrderDetailName;
    private TextView tvOrderDetailPhone;
    private TextView tvOrderDetailDetail;
    private LinearLayout ll_orderDetail_message;
    private TextView tvOrderDetailMessage;
    private LinearLayout ll_orderDetail_invoice;
    /**
     * Countdown for the two awaiting-payment states, created in setShopOrderDetail. It is
     * cancelled and set to null when it fires, when a cancel request succeeds, and in onDestroy.
     */
    private MyCountDownTimer myCountDownTimer;
    private TextView tvOrderdetailCancle;
    private TextView tv_orderdetail_pay;
    private LinearLayout ll_orderdetail_logistics;
    private LinearLayout ll_orderDetail_goods;
    private TextView tv_orderSure_sku;
    private ImageView iv_orderDetail_logistics;
    /**
     * Built lazily on the first cancel tap and reused afterwards, so its callback always passes
     * the entered reason to cancleShopOrder.
     */
    CancleOrderDialog cancleOrderDialog;
    /**
     * Shipment data from subscribeInfo. It stays null while there is no shipment number or the
     * query has not succeeded, which is why the logistics row checks it before opening the
     * logistics screen.
     */
    private LogisticsInfoBean infoBean;
    private TextView tv_orderdetail_logistics;
    private LinearLayout ll_orderdetail_coustomService;
    /**
     * Order number used to fetch and cancel. It is read from the intent in initView and replaced
     * by noPayOrderNum when the user chooses to pay another order after a final payment.
     */
    private String orderNum;
    private TextView tv_orderDetail_time;
    private TextView tv_orderDetail_orderNumber;
    private TextView tv_orderdetail_taxpayer;
    private TextView tv_orderDetail_state;
    /**
     * The last loaded order. It is null until the first detail request succeeds; click branches
     * and subscribeInfo read its fields.
     */
    private OrderBean.ShopOrderListBean listBean;
    private TextView tv_orderdetail_more;
    private TextView tv_crowdfunding_status;
    private LinearLayout ll_pressureRaiseOrderDetail2;
    private LinearLayout ll_pressureRaiseOrderDetail1;
    private TextView tv_pressureRaiseOrderDetail_status2;
    private TextView tv_pressureRaiseOrderDetail_status1;
    private TextView tv_pressureRaiseOrderDetail_price2;
    private TextView tv_pressureRaiseOrderDetail_price1;
    private TextView tv_pressureRaiseOrderDetail_total;
    /**
     * Amount and order number from the payment response, stored by pay() so that mHandler can pass
     * them to the success screen.
     */
    private String paidOrderNum;
    /**
     * Amount and detail number of the stage now due, taken from unpaid entries in
     * setShopOrderDetail's detail loop. payent sends detailNum to the server and checks payPrice
     * against its limit; PayDialog shows payPrice.
     */
    private double payPrice;
    private String detailNum;
    private double paidPrice;
    /**
     * 1 for the first-payment button, 2 for the final-payment button. It is set on the pay tap and
     * read later by payent, mHandler and the PaySuccess subscriber, so it always holds the value
     * of the most recent tap.
     */
    private int payStage;
    private TextView tv_crowdfunding_pressure;
    private PayDialog payDialog;
    private TextView tv_orderDetail_payNum;
    private TextView tv_orderDetail_payTime;
    private TextView tv_pressureRaiseOrderDetail_stageOne_payTime;
    private TextView tv_pressureRaiseOrderDetail_stageOne_paySerialNumber;
    private TextView tv_pressureRaiseOrderDetail_stageTwo_paySerialNumber;
    private TextView tv_pressureRaiseOrderDetail_stageTwo_payTime;
    private ImageView iv_pressureRaise_bottom;
    /**
     * Set to true when a paid stage-1 or stage-2 entry is found. The expand arrow reveals only the
     * payment-info rows of stages whose flag is set; nothing in this class sets them back to
     * false.
     */
    private boolean isStageOne;
    private boolean isStageTwo;
    private LinearLayout ll_pressureRaiseOrderDetail_stageOne;
    private LinearLayout ll_pressureRaiseOrderDetail_stageTwo;
    /**
     * Filled from the payment response: whether another order has an unpaid final stage, and that
     * order's number. Read after a stage-2 success to offer paying it.
     */
    private String noPayOrderNum;
    private boolean hasNoPay;
    private TextView tv_orderDetial_voice;

    /**
     * Plain factory with no arguments; the order number comes from the host activity's intent, not
     * from fragment arguments.
     */
    public static PressureRaiseOrderDetailFragment getInstance(){
        return new PressureRaiseOrderDetailFragment();
    }

    /**
     * Runs only when clickTime() returns true. Several views carry more than one action, so each
     * branch compares the view's displayed text with the labels setShopOrderDetail writes. A label
     * matching none of them, such as the text announcing when final payment opens, makes the tap
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_orderdetail_more:
                    // This button holds either the browse-more label or the confirm-receipt label,
                    // depending on status. Confirm receipt first asks in a dialog, and only the
                    // right button goes on to autoReceiveGoods.
                    if ("更多押窑众筹".equals(tv_orderdetail_more.getText().toString())){
                        //更多押窑众筹
                        ActivityUtils.startPressureKilnAndRaiseListActivity(getActivity());
                    }else if ("确认收货".equals(tv_orderdetail_more.getText().toString())){
                        NormalDialog.create(getActivity(),new Bundle())
                                .setTitle("提示")
                                .setContent("确认收货前请确保货品完好无误，感谢您使用雅市。")
                                .setLeftBtnText("取消")
                                .setRightBtnText("确定")
                                .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        autoReceiveGoods();
                                    }
                                    @Override
                                    public void onLeftClick() {

                                    }
                                })
                                .show();
                    }
                    break;
                // Opens customer service through the shared CostomerUtil instance, the same path
                // payent offers for large amounts.
                case R.id.ll_orderdetail_coustomService:
                    //联系客服
                    CostomerUtil.getInstance().startCostomerUtil(getActivity());
                    break;
                case R.id.tv_orderdetail_logistics:
                    // The text check keeps the tap inert whenever the label holds anything other
                    // than the view-logistics text.
                    if ("查看物流".equals(tv_orderdetail_logistics.getText().toString())){
                        ActivityUtils.startLogisticsActivity(getActivity(),infoBean);
                    }
                    break;
                case R.id.ll_orderdetail_logistics:
                    // infoBean is null until a shipment query succeeds, so a tap before then opens
                    // nothing.
                    if (infoBean != null){
                        ActivityUtils.startLogisticsActivity(getActivity(),infoBean);
                    }
                    break;
                case R.id.iv_pressureRaise_bottom:
                    //展开已支付阶段的支付信息
                    if (isStageOne){
                        ll_pressureRaiseOrderDetail_stageOne.setVisibility(View.VISIBLE);
                    }
                    if (isStageTwo){
                        ll_pressureRaiseOrderDetail_stageTwo.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_orderdetail_cancle:
                    // The same button serves view-progress, cancel and view-logistics, switched by
                    // its current text.
                    if ("查看进展".equals(tvOrderdetailCancle.getText().toString())){
                        ActivityUtils.startPressureKilnDetailActivity(getActivity(), listBean.getShopProductId());
                    }else if ("取消订单".equals(tvOrderdetailCancle.getText().toString())){
                        // The dialog is constructed once; later taps show the same instance.
                        if (cancleOrderDialog == null) {
                            cancleOrderDialog = new CancleOrderDialog(getActivity(), 1, new CancleOrderDialog.CancleOrderCallBack() {
                                @Override
                                public void commitOrder(String reason) {
                                    cancleShopOrder(reason);

                                }
                            });
                        }
                        cancleOrderDialog.show();
                    }else if ("查看物流".equals(tvOrderdetailCancle.getText().toString())){
                        ActivityUtils.startLogisticsActivity(getActivity(), infoBean);
                    }
                    break;
                case R.id.tv_orderdetail_pay:
                    // Both branches open the same dialog with payPrice; only payStage differs. It
                    // must be set here, before payent runs, because payent's JSON and the later
                    // result handling read it.
                    if("付款".equals(tv_orderdetail_pay.getText().toString())){
                        payStage = 1;
                        payDialog = new PayDialog(getActivity(), payPrice, new PayDialog.PayCallBack() {
                            @Override
                            public void pay(int type) {
                                payent(type);
                            }
                        });
                        payDialog.show();
                    }else if("支付尾款".equals(tv_orderdetail_pay.getText().toString())){
                        payStage = 2;
                        payDialog = new PayDialog(getActivity(),payPrice, new PayDialog.PayCallBack() {
                            @Override
                            public void pay(int type) {
                                payent(type);
                            }
                        });
                        payDialog.show();
                    }
                    break;
                case R.id.ll_orderDetail_goods:
                    // Opens the product progress screen for the product id of the loaded order,
                    // the same target as the view-progress button.
                    ActivityUtils.startPressureKilnDetailActivity(getActivity(), listBean.getShopProductId());
                    break;
                case R.id.ll_orderDetail_invoice:
                    // The arrow is made invisible when the bill header is neither "1" nor "2", and
                    // the tap returns early in that case. The row's listener is also registered
                    // only for those two headers.
                    if (iv_orderDetail_logistics.getVisibility() == View.INVISIBLE) {
                        return;
                    }
                    // Passes the loaded order's tax number, company name and bill header, together
                    // with the fixed value 5.
                    ActivityUtils.startInvoiceActivity(getActivity(),listBean.getBillTaxsn(),listBean.getBillCompanyName(),5,
                            listBean.getBillHeader());
                    break;
            }
        }
    }

    /**
     * 确认收货
     */
    private void autoReceiveGoods() {
        // Shows the loading text before the request, and every callback hides it. It uses the
        // loaded order's number rather than the orderNum field. On success it reloads, so the
        // status switch replaces the confirm-receipt button with the completed state.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().autoReceiveGoods(
                listBean.getOrderNumX(),
                new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object bean) {
                        hideLoadingText();
                        ToastUtil.showCenterToast(getActivity(),"确认收货成功");
                        getShopOrderDetail();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        hideLoadingText();
                    }

                    @Override
                    protected void onFail(String code, String message) {
                        hideLoadingText();
                    }
                }
        );
    }

    /**
     * Pays the stage identified by detailNum with the method chosen in PayDialog. Amounts above
     * 20000 never reach the server; a dialog offers customer service instead. For example, 20000
     * itself passes, while 20000.01 is stopped.
     */
    private void payent(int type){
        if (this.payPrice > (double) 20000) {
            NormalDialog.create(getActivity(),new Bundle())
                    .setTitle("提示")
                    .setContent("因金额较大，为确保交易安全，请联系雅市客服。")
                    .setLeftBtnText("取消")
                    .setRightBtnText("确定")
                    .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                        @Override
                        public void onRightClick() {
                            CostomerUtil.getInstance().startCostomerUtil(getActivity());
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    })
                    .show();
            return;
        }
        //支付
        showLoadingText();
        // The response carries the channel data plus hasNoPay and noPayOrderNum. Those two are
        // stored before dispatching so that the PaySuccess subscriber can read them after payment.
        ControllerUtils.getOrderControllerInstance().payByOrderNum(
                type,
                detailNum,
                new NetObserver<OrderBean>(OrderBean.class) {
                    @Override
                    protected void onSuccess(OrderBean bean) {
                        hideLoadingText();
                        noPayOrderNum = bean.getNoPayOrderNum();
                        hasNoPay = bean.isHasNoPay();
                        // Type 1 builds a JSON extra and hands it, with the response's wxpay data,
                        // to PayUtils.wxPay. Type 2 runs the Alipay flow in pay(). Any other type
                        // only stores the two fields.
                        switch (type) {
                            case 1:
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("payPrice", bean.getPayPrice());
                                    jsonObject.put("productId", listBean.getShopProductId());
                                    // The JSON payType is "5" for payStage 1 and "6" for payStage
                                    // 2. When payStage is still 0, the key is left out.
                                    if (payStage == 1) {
                                        jsonObject.put("payType", "5");
                                    } else if (payStage == 2) {
                                        jsonObject.put("payType", "6");
                                    }
                                    jsonObject.put("orderNum", bean.getOrderNum());
                                    PayUtils.getInstance(getActivity()).wxPay(bean.getWxpay(), jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                // Hands the Alipay order string, the amount and the order number
                                // from the response to pay().
                                pay(bean.getAlipay(),bean.getPayPrice(), bean.getOrderNum());
                                break;
                        }
                    }

                    @Override
                    protected void onFail(String code, String message) {
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * Receives the Alipay result string from the worker thread in pay(). A Handler built without a
     * Looper argument binds to the thread that creates the fragment, so the UI calls here run on
     * that thread. Only messages with what == 1 are handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1){
                Map<String,String> map = new HashMap<>();
                String resultInfo = (String) msg.obj;
                // The result is split into pairs by ";" and then by "=", and each value loses its
                // first and last characters. For example, "resultStatus={9000}" becomes key
                // "resultStatus" with value "9000".
                String[] split = resultInfo.split(";");
                for (String s : split){
                    String[] keyValue = s.split("=");
                    String data = keyValue[1];
                    String resultStatus = keyValue[0];
                    data = data.substring(1,data.length() - 1);
                    map.put(resultStatus,data);
                }
                String resultStatus = map.get("resultStatus");
                // Status "9000" counts as success: the success toast is shown, then a
                // PaySuccess(true) event is posted, which this fragment also receives and which
                // reloads the order. Any other status, including a missing one, shows the
                // cancelled toast.
                if(TextUtils.equals(resultStatus,"9000")){
                    ToastUtil.showToast(getActivity(),"支付成功");
                    EventBus.getDefault().post(new PaySuccess(true));
                    // After a stage-1 payment, the success screen opens with the stored price,
                    // order number and product id, and the host activity finishes. After stage 2
                    // the screen stays, so the subscriber can offer other unpaid orders.
                    if(payStage == 1){
                        ActivityUtils.startPaySuccessActivity(getActivity(),String.valueOf(paidPrice),paidOrderNum,String.valueOf(listBean.getShopProductId()),3);
                        getActivity().finish();
                    }
                }else{
                    ToastUtil.showToast(getActivity(),"支付取消");
                }
            }
        }
    };

    /**
     * 支付宝支付
     *
     * @param url 支付宝订单信息
     * @param payPrice
     * @param paidOrderNum
     */
    public void pay(final String url,double payPrice,String paidOrderNum){
        // Stores the price and order number first, because mHandler reads them when the result
        // arrives.
        this.paidPrice = payPrice;
        this.paidOrderNum = paidOrderNum;
        // 在子线程中调用支付
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, so it runs on a new thread
                // instead of the main thread; true is passed as its second argument.
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(url, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The result goes back through mHandler with what = 1, the only code the handler
                // acts on.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 取消订单
     *
     * @param reason
     */
    private void cancleShopOrder(String reason) {
        // Cancels the order in orderNum with the reason from CancleOrderDialog. On success the
        // countdown is stopped, the order is reloaded and an OrderEvent is posted for other
        // subscribers. The loading text is then left for the reload's callbacks to hide; the
        // failure callbacks hide it directly.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().cancleShopOrder(
                orderNum,
                reason,
                new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object bean) {
                        try {
                            // Stopping the timer keeps its callback from later overwriting the
                            // reloaded status with its own closed text. Any exception from cancel
                            // is swallowed.
                            if (myCountDownTimer != null) {
                                myCountDownTimer.cancel();
                            }
                        } catch (Exception e) {

                        }
                        getShopOrderDetail();
                        EventBus.getDefault().post(new OrderEvent());
                    }

                    @Override
                    protected void onFail(String code, String message) {
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        hideLoadingText();
                    }
                });
    }
    @Override
    public void initView() {
        // The order number comes from the host activity's intent extra "orderNum" and is read
        // before anything loads.
        orderNum = getActivity().getIntent().getStringExtra("orderNum");
        ll_pressureRaiseOrderDetail_stageOne = bindView(R.id.ll_pressureRaiseOrderDetail_stageOne);
        ll_pressureRaiseOrderDetail_stageTwo = bindView(R.id.ll_pressureRaiseOrderDetail_stageTwo);
        tv_pressureRaiseOrderDetail_stageOne_payTime = bindView(R.id.tv_pressureRaiseOrderDetail_stageOne_payTime);
        tv_pressureRaiseOrderDetail_stageOne_paySerialNumber = bindView(R.id.tv_pressureRaiseOrderDetail_stageOne_paySerialNumber);
        tv_pressureRaiseOrderDetail_stageTwo_paySerialNumber = bindView(R.id.tv_pressureRaiseOrderDetail_stageTwo_paySerialNumber);
        tv_pressureRaiseOrderDetail_stageTwo_payTime = bindView(R.id.tv_pressureRaiseOrderDetail_stageTwo_payTime);
        iv_pressureRaise_bottom = bindView(R.id.iv_pressureRaise_bottom);
        tv_orderDetail_payTime = bindView(R.id.tv_orderDetail_payTime);
        tv_orderDetail_payNum = bindView(R.id.tv_orderDetail_payNum);
        tv_crowdfunding_pressure = bindView(R.id.tv_crowdfunding_pressure);
        tv_pressureRaiseOrderDetail_total = bindView(R.id.tv_pressureRaiseOrderDetail_total);
        ll_pressureRaiseOrderDetail2 = bindView(R.id.ll_pressureRaiseOrderDetail2);
        ll_pressureRaiseOrderDetail1 = bindView(R.id.ll_pressureRaiseOrderDetail1);
        tv_pressureRaiseOrderDetail_status2 = bindView(R.id.tv_pressureRaiseOrderDetail_status2);
        tv_pressureRaiseOrderDetail_status1 = bindView(R.id.tv_pressureRaiseOrderDetail_status1);
        tv_pressureRaiseOrderDetail_price1 = bindView(R.id.tv_pressureRaiseOrderDetail_price1);
        tv_pressureRaiseOrderDetail_price2 = bindView(R.id.tv_pressureRaiseOrderDetail_price2);
        tv_orderdetail_more = bindView(R.id.tv_orderdetail_more);
        tv_crowdfunding_status = bindView(R.id.tv_crowdfunding_status);
        ll_orderDetail_goods = bindView(R.id.ll_orderDetail_goods);
        ll_orderdetail_coustomService = bindView(R.id.ll_orderdetail_coustomService);
        iv_orderDetail_logistics = bindView(R.id.iv_orderDetail_logistics);
        tv_orderSure_sku = bindView(R.id.tv_orderSure_sku);
        ll_orderdetail_logistics = bindView(R.id.ll_orderdetail_logistics);
        tv_orderDetail_time = bindView(R.id.tv_orderDetail_time);
        tv_orderDetail_orderNumber = bindView(R.id.tv_orderDetail_orderNumber);
        tv_orderdetail_taxpayer = bindView(R.id.tv_orderdetail_taxpayer);
        tv_orderDetail_state = bindView(R.id.tv_orderDetail_state);
        tv_orderdetail_logistics = bindView(R.id.tv_orderdetail_logistics);
        ll_orderDetail_message = bindView(R.id.ll_orderDetail_message);
        tvOrderDetailStatus = bindView(R.id.tv_orderDetail_status);
        tvOrderdetailCancle = bindView(R.id.tv_orderdetail_cancle);
        tv_orderdetail_pay = bindView(R.id.tv_orderdetail_pay);
        tv_orderDetial_voice = bindView(R.id.tv_orderDetial_voice);
        ll_orderDetail_invoice = bindView(R.id.ll_orderDetail_invoice);
        tvOrderDetailMessage = bindView(R.id.tv_orderDetail_message);
        tvOrderDetailCreatTime = bindView(R.id.tv_orderDetail_creatTime);
        tvOrderDetailOrderNum = bindView(R.id.tv_orderDetail_orderNum);
        tvOrderDetailGoodsTotal = bindView(R.id.tv_orderDetail_goodsTotal);
        tvOrderDetailGoodsNum = bindView(R.id.tv_orderDetail_goodsNum);
        tvOrderDetailGoodsPrice = bindView(R.id.tv_orderDetail_goodsPrice);
        tvOrderDetailGoodsName = bindView(R.id.tv_orderDetail_goodsName);
        tvOrderDetailContent = bindView(R.id.tv_orderDetail_content);
        tvOrderDetailName = bindView(R.id.tv_orderDetail_name);
        tvOrderDetailPhone = bindView(R.id.tv_orderDetail_phone);
        tvOrderDetailDetail = bindView(R.id.tv_orderDetail_detail);
        tvOrderDetailNickName = bindView(R.id.tv_orderDetail_nickName);
        ivOrderDetailStatus = bindView(R.id.iv_orderDetail_status);
        ivOrderDetailGoodsPic = bindView(R.id.iv_orderDetail_goodsPic);
        ivOrderDetailHeadpic = bindView(R.id.iv_orderDetail_headpic);
        // These listeners cover every action view except the invoice row, which setShopOrderDetail
        // registers only for bill headers "1" and "2".
        tv_orderdetail_logistics.setOnClickListener(this);
        tv_orderdetail_pay.setOnClickListener(this);
        ll_orderDetail_goods.setOnClickListener(this);
        ll_orderdetail_logistics.setOnClickListener(this);
        tvOrderdetailCancle.setOnClickListener(this);
        ll_orderdetail_coustomService.setOnClickListener(this);
        tv_orderdetail_more.setOnClickListener(this);
        iv_pressureRaise_bottom.setOnClickListener(this);
        // The first load starts here. The EventBus registration is paired with the unregister call
        // in onDestroy.
        getShopOrderDetail();
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    protected void onReloadData(int type) {
    }

    /**
     * 获取订单详情
     */
    private void getShopOrderDetail() {
        // All four action buttons are hidden before each request, so setShopOrderDetail reveals
        // only those that fit the new status. Other views keep whatever the previous load set.
        tv_orderdetail_more.setVisibility(View.GONE);
        tv_orderdetail_pay.setVisibility(View.GONE);
        tvOrderdetailCancle.setVisibility(View.GONE);
        tv_orderdetail_logistics.setVisibility(View.GONE);
        ControllerUtils.getOrderControllerInstance().getShopOrderDetail(
                orderNum,
                new NetObserver<OrderBean.ShopOrderListBean>(OrderBean.ShopOrderListBean.class) {
                    @Override
                    protected void onSuccess(OrderBean.ShopOrderListBean bean) {
                        // setShopOrderDetail must run before subscribeInfo, because subscribeInfo
                        // reads the shipment fields of the listBean it stores.
                        onFirstLoadSuccess();
                        hideLoadingText();
                        setShopOrderDetail(bean);
                        subscribeInfo();
                    }

                    @Override
                    protected void onFail(String code, String message) {
                        hideLoadingText();
                        // Fail and error both call onFirstLoadDataFailed with an empty message and
                        // the no-network image.
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        hideLoadingText();
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                    }
                });
    }

    /**
     * Stores the order in listBean and fills the fixed fields. It then picks labels, icons,
     * buttons and any countdown by orderStatus, and finally walks the detail list to fill the
     * stage rows and set payPrice and detailNum.
     */
    private void setShopOrderDetail(OrderBean.ShopOrderListBean bean) {
        this.listBean = bean;
        tv_orderDetial_voice.setVisibility(View.GONE);
        tvOrderDetailNickName.setText("雅市押窑众筹");
        GlideUtils.loadRoundTransImage(getActivity(), R.mipmap.icon_logo, ivOrderDetailHeadpic,R.mipmap.icon_logo,30);
        tvOrderDetailOrderNum.setText("订单号：" + bean.getOrderNumX());
        tvOrderDetailCreatTime.setText("创建时间：" + TimeUtil.getDateString(bean.getCreateTime()));
        tv_orderSure_sku.setText(bean.getSkuName());
        GlideUtils.loadRoundTransImage(getActivity(), bean.getProductPicture(), ivOrderDetailGoodsPic, R.drawable.icon_gray1,5);
        // Bill headers "1" and "2" enable the invoice row and label it personal or with the
        // company name. Any other value, or an empty one, hides the row's arrow, which onClick
        // then uses to ignore taps.
        if (!TextUtils.isEmpty(bean.getBillHeader())) {
            switch (bean.getBillHeader()) {
                case "1":
                    //个人
                    ll_orderDetail_invoice.setOnClickListener(this);
                    tv_orderdetail_taxpayer.setText("普票(商品明细-个人)");
                    break;
                case "2":
                    //公司
                    ll_orderDetail_invoice.setOnClickListener(this);
                    tv_orderdetail_taxpayer.setText("普票(商品明细-" + bean.getBillCompanyName() + ")");
                    break;
                default:
                    iv_orderDetail_logistics.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            iv_orderDetail_logistics.setVisibility(View.INVISIBLE);
        }
        tvOrderDetailName.setText(bean.getConsigneeName());
        tvOrderDetailGoodsName.setText(bean.getProductName());
        tvOrderDetailGoodsNum.setText("×" + bean.getGoodsNum());
        tvOrderDetailGoodsPrice.setText("￥" + NumberUtils.doubleToString(bean.getSnapPrice()));
        tvOrderDetailCreatTime.setText("创建时间：" + TimeUtil.getDateString(bean.getCreateTime()));
        tvOrderDetailOrderNum.setText("订单号：" + bean.getOrderNumX());
        tvOrderDetailPhone.setText(bean.getConsigneePhone());
        // The remark row is only ever made visible, never hidden, so with an empty remark it keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(bean.getRemark())) {
            ll_orderDetail_message.setVisibility(View.VISIBLE);
            tvOrderDetailMessage.setText(bean.getRemark());
        }
        tvOrderDetailDetail.setText(bean.getPctAddr() + bean.getConsigneeAddress());
        switch (bean.getOrderStatus()) {
            case 1:
                // Status 1 is a closed order. Cancel types 1 and 2 choose the message; any other
                // type leaves the status text as it was. cancleOrder then switches the buttons to
                // the browse-more state.
                if (bean.getCancleType() == 1) {
                    setOrderStatus("已关闭", "您取消了订单，订单已关闭，感谢您使用雅市");
                } else if (bean.getCancleType() == 2) {
                    setOrderStatus("已关闭", "订单已超时关闭，感谢您使用雅市");
                }
                // Past the activity end time, the crowdfunding label gets the grey background.
                if(bean.getCurrentTime() > bean.getActiveEndTime()){
                    tv_crowdfunding_pressure.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc4_crowfunding));
                }
                cancleOrder();
                break;
            case 2:
                //订单状态判断
                long l = bean.getCreateTime() + 30 * 60 * 1000;
                // orderUnpay picks the sub-state: 1 awaiting prepayment, 2 prepaid, 3 awaiting a
                // one-time payment. The status icon set after this switch applies to all of them.
                switch (bean.getOrderUnpay()) {
                    case 1:
                        //待支付
                        tvOrderdetailCancle.setVisibility(View.VISIBLE);
                        tv_orderdetail_pay.setVisibility(View.VISIBLE);
                        tv_orderdetail_pay.setText("付款");
                        tvOrderdetailCancle.setText("取消订单");
                        setOrderStatus("待支付预付款", "请尽快付款，订单将在" + TimeUtil.getHours(l - new Date().getTime()) + "分钟后自动关闭\n"+TimeUtil.getDateStrings(bean.getActiveBeginTime())+"点前支付￥"+bean.getBeforePrice()+"开筹后可抵￥"+bean.getAfterPrice());
                        // The timer ticks every 1000 ms and writes to the content view. Mode 5
                        // also receives the begin time and both prices, while mode 4 below does
                        // not. When the timer finishes, the callback cancels and drops itself and
                        // switches the screen to closed without a reload.
                        myCountDownTimer = new MyCountDownTimer(
                                l - new Date().getTime(),
                                1000, tvOrderDetailContent, 5, bean.getActiveBeginTime(), bean.getBeforePrice(), bean.getAfterPrice(),
                                new MyCountDownTimer.CallBack() {
                                    @Override
                                    public void setStatus() {
                                        myCountDownTimer.cancel();
                                        myCountDownTimer = null;
                                        cancleOrder();
                                        setOrderStatus("已关闭", "订单已超时关闭，感谢您使用雅市");
                                    }
                                });
                        myCountDownTimer.start();
                        tv_crowdfunding_status.setText("预展中");
                        tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_95d_4));
                        break;
                    case 2:
                        //已预付
                        if (bean.getCurrentTime() > bean.getActiveBeginTime() && bean.getCurrentTime() < bean.getActiveEndTime()) {
                            tv_orderdetail_pay.setVisibility(View.VISIBLE);
                            tv_orderdetail_pay.setText("支付尾款");
                            setOrderStatus("已预付", "您已经支付预付款，请支付尾款\n" + TimeUtil.getDateStrings(bean.getActiveEndTime()) + "订单将超时关闭，介时预付款将不能退回");
                            tv_crowdfunding_status.setText("众筹中");
                            tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_018_4));
                        }
                        if (bean.getCurrentTime() < bean.getActiveBeginTime()) {
                            tvOrderdetailCancle.setVisibility(View.VISIBLE);
                            tvOrderdetailCancle.setText(TimeUtil.getDateStrings(bean.getActiveBeginTime()) + "点后支付尾款");
                            setOrderStatus("已预付", "您已经支付预付款\n" + TimeUtil.getDateStrings(bean.getActiveBeginTime()) + "点后支付尾款");
                            tv_crowdfunding_status.setText("预展中");
                            tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_95d_4));
                        }
                        if (bean.getCurrentTime() > bean.getActiveEndTime()) {
                            tv_orderdetail_more.setVisibility(View.VISIBLE);
                            tv_orderdetail_more.setText("更多押窑众筹");
                            tv_crowdfunding_status.setText("已关闭");
                            tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                            tv_crowdfunding_pressure.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc4_crowfunding));
                            setOrderStatus("已关闭", "您未能在约定期限内支付尾款，订单关闭\n感谢您使用雅市");
                        }
                        break;
                    case 3:
                        //待付款
                        tvOrderdetailCancle.setVisibility(View.VISIBLE);
                        tv_orderdetail_pay.setVisibility(View.VISIBLE);
                        tv_orderdetail_pay.setText("付款");
                        tvOrderdetailCancle.setText("取消订单");
                        // The first text counts down from the server's current time, while the
                        // timer itself uses the device clock.
                        setOrderStatus("待付款", "请尽快付款，订单将在" + TimeUtil.getHoursMinString(l - bean.getCurrentTime()) + "后自动关闭");
                        myCountDownTimer = new MyCountDownTimer(
                                l - new Date().getTime(),
                                1000, tvOrderDetailContent, 4,
                                new MyCountDownTimer.CallBack() {
                                    @Override
                                    public void setStatus() {
                                        myCountDownTimer.cancel();
                                        myCountDownTimer = null;
                                        cancleOrder();
                                        setOrderStatus("已关闭", "订单已超时关闭，感谢您使用雅市");
                                    }
                                });
                        myCountDownTimer.start();
                        tv_crowdfunding_status.setText("众筹中");
                        tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_018_4));
                        break;
                }
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_daifukuan);
                break;
            case 3:
                // Paid orders past the end time whose raised money is below the target show as
                // closed with refund text, and the break leaves the whole status switch. For
                // example, a target of 10000 with 8000 raised after the end gives closed; 10000
                // raised, or any time before the end, gives awaiting shipment.
                if (bean.getCurrentTime() > bean.getActiveEndTime()) {
                    if (bean.getHasMoney() < bean.getHopeMoney()) {
                        tv_crowdfunding_status.setText("已关闭");
                        tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                        tv_orderdetail_more.setVisibility(View.VISIBLE);
                        tv_orderdetail_more.setText("更多押窑众筹");
                        setOrderStatus("已关闭", "押窑众筹未完成任务 ，订单自动关闭\n款项将在7个工作日内返还您的账号");
                        ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_yiquxiao);
                        tv_crowdfunding_pressure.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc4_crowfunding));
                        break;
                    }
                }
                tvOrderdetailCancle.setVisibility(View.VISIBLE);
                tvOrderdetailCancle.setText("查看进展");
                setOrderStatus("待发货", "您已经付款\n押窑众筹产品将在活动结束后30天内发货");
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_daifahuo);
                tv_crowdfunding_status.setText("众筹中");
                tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_018_4));
                break;
            case 4:
                //待收货
                tv_orderdetail_more.setVisibility(View.VISIBLE);
                tv_orderdetail_more.setText("确认收货");
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_daifahuo);
                setOrderStatus("待收货","雅市已发货，请您注意收货\n商品签收后，系统将在7天后自动确认收货");
                tv_crowdfunding_status.setText("已结束");
                tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                break;
            case 5:
                //已完成
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_yiwancheng);
                tv_orderdetail_more.setVisibility(View.VISIBLE);
                tv_orderdetail_more.setText("更多押窑众筹");
                tv_crowdfunding_status.setText("已结束");
                tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                // Receipt type 1 shows the thank-you text and 2 the automatic-confirmation text;
                // any other value leaves the previous status text.
                switch (bean.getConfirmReceiptType()){
                    case 1:
                        setOrderStatus("已完成", "感谢您使用雅市，祝您生活愉快");
                        break;
                    case 2:
                        setOrderStatus("已完成", "确认收货超时，系统自动确认收货");
                        break;
                }

                break;
            // Statuses 6 and 8 render the same refunded state, showing the sum paid as the refund
            // amount.
            case 6:
                //已退款
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refundsuccess);
                tv_orderdetail_more.setVisibility(View.VISIBLE);
                tv_orderdetail_more.setText("更多押窑众筹");
                tv_crowdfunding_status.setText("已关闭");
                tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                setOrderStatus("已退款","退款金额："+ NumberUtils.doubleToString(bean.getSumPayPrice())+"元\n退款成功，感谢您使用雅市");
                break;
            case 7:
                // Status 7 is a back-office closure, shown as closed with the refund text and the
                // browse-more button.
                setOrderStatus("已关闭", "根据您的要求，后台关闭了您的押窑众筹订单\n款项将在7个工作日内返还您的账号");
                tv_orderdetail_more.setVisibility(View.VISIBLE);
                tv_orderdetail_more.setText("更多押窑众筹");
                tv_crowdfunding_status.setText("已关闭");
                tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_yiquxiao);
                break;
            case 8:
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refundsuccess);
                tv_orderdetail_more.setVisibility(View.VISIBLE);
                tv_orderdetail_more.setText("更多押窑众筹");
                tv_crowdfunding_status.setText("已关闭");
                tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                setOrderStatus("已退款","退款金额："+NumberUtils.doubleToString(bean.getSumPayPrice())+"元\n退款成功，感谢您使用雅市");
                break;
            default:
                break;
        }
        // Each detail entry is one payment part: moneyType "1" is the prepayment, "2" the final
        // payment, "3" a one-time payment. Unpaid entries write payPrice and detailNum, so with
        // several unpaid entries the last one in list order is what the pay button charges.
        for (int i = 0; i < bean.getShopOrderDetailList().size(); i++) {
            switch (bean.getShopOrderDetailList().get(i).getMoneyType()) {
                case "1":
                    //预付款
                    ll_pressureRaiseOrderDetail1.setVisibility(View.VISIBLE);
                    // payStatus 2 is paid and 1 unpaid. A paid stage 1 reveals the expand arrow
                    // and records its trade number and pay time.
                    if (bean.getShopOrderDetailList().get(i).getPayStatus() == 2) {
                        //已付款
                        tv_pressureRaiseOrderDetail_status1.setText("阶段1:预付款（已付款）");
                        iv_pressureRaise_bottom.setVisibility(View.VISIBLE);
                        isStageOne = true;
                        tv_pressureRaiseOrderDetail_stageOne_paySerialNumber.setText("支付流水号："+bean.getShopOrderDetailList().get(i).getTradeSn());
                        tv_pressureRaiseOrderDetail_stageOne_payTime.setText("支付时间："+TimeUtil.getDateString(bean.getShopOrderDetailList().get(i).getPayTime()));
                    } else if (bean.getShopOrderDetailList().get(i).getPayStatus() == 1) {
                        tv_pressureRaiseOrderDetail_status1.setText("阶段1:预付款（待付款）");
                        payPrice = bean.getShopOrderDetailList().get(i).getPayPriceX();
                        detailNum = bean.getShopOrderDetailList().get(i).getDetailNum();
                        tv_pressureRaiseOrderDetail_status1.setTextColor(ColorUtils.getTextColor(getActivity(),R.color.color008));
                        // The headline total shows the stage-1 amount only while the prepayment is
                        // the step now due.
                        if(bean.getOrderUnpay() == 1){
                            tv_pressureRaiseOrderDetail_total.setText("本阶段需付款：");
                            tvOrderDetailGoodsTotal.setText("￥" + NumberUtils.doubleToString(bean.getShopOrderDetailList().get(i).getPayPriceX()));
                        }
                    }
                    tv_pressureRaiseOrderDetail_price1.setText("￥" + NumberUtils.doubleToString(bean.getShopOrderDetailList().get(i).getPayPriceX()));

                    break;
                case "2":
                    //尾款
                    ll_pressureRaiseOrderDetail2.setVisibility(View.VISIBLE);
                    if (bean.getShopOrderDetailList().get(i).getPayStatus() == 2) {
                        //已付款
                        tv_pressureRaiseOrderDetail_status2.setText("阶段2:尾款（已付款）");
                        // Once the final stage is paid, the headline total becomes the sum paid.
                        tvOrderDetailGoodsTotal.setText("￥" + NumberUtils.doubleToString(bean.getSumPayPrice()));
                        isStageTwo = true;
                        tv_pressureRaiseOrderDetail_stageTwo_paySerialNumber.setText("支付流水号："+bean.getShopOrderDetailList().get(i).getTradeSn());
                        tv_pressureRaiseOrderDetail_stageTwo_payTime.setText("支付时间："+TimeUtil.getDateString(bean.getShopOrderDetailList().get(i).getPayTime()));
                    } else if (bean.getShopOrderDetailList().get(i).getPayStatus() == 1) {
                        // While the prepayment is still unpaid, the final stage is greyed out and
                        // leaves payPrice and detailNum on the stage-1 values. Otherwise the final
                        // stage becomes the one now due.
                        if (bean.getOrderUnpay() == 1) {
                            //预付款未付，尾款未付款
                            tv_pressureRaiseOrderDetail_status2.setText("阶段2:尾款（未付款）");
                            tv_pressureRaiseOrderDetail_status2.setTextColor(ColorUtils.getTextColor(getActivity(),R.color.color999));
                            tv_pressureRaiseOrderDetail_price2.setTextColor(ColorUtils.getTextColor(getActivity(),R.color.color999));
                        } else {
                            payPrice = bean.getShopOrderDetailList().get(i).getPayPriceX();
                            detailNum = bean.getShopOrderDetailList().get(i).getDetailNum();
                            tv_pressureRaiseOrderDetail_total.setText("本阶段需付款：");
                            tvOrderDetailGoodsTotal.setText("￥" + NumberUtils.doubleToString(bean.getShopOrderDetailList().get(i).getPayPriceX()));
                            tv_pressureRaiseOrderDetail_status2.setText("阶段2:尾款（待付款）");
                            tv_pressureRaiseOrderDetail_status2.setTextColor(ColorUtils.getTextColor(getActivity(),R.color.color008));
                        }
                    }
                    tv_pressureRaiseOrderDetail_price2.setText("￥" + NumberUtils.doubleToString(bean.getShopOrderDetailList().get(i).getPayPriceX()));
                    break;
                case "3":
                    // For a one-time payment, statuses other than 1 and 2 count as paid and show
                    // the detail number and pay time. Statuses 1 and 2 make it the amount due.
                    if (bean.getOrderStatus() != 2 && bean.getOrderStatus() != 1) {
                        tv_pressureRaiseOrderDetail_total.setText("实付款：");
                        tv_orderDetail_payNum.setVisibility(View.VISIBLE);
                        tv_orderDetail_payTime.setVisibility(View.VISIBLE);
                        tv_orderDetail_payNum.setText("支付流水号："+bean.getShopOrderDetailList().get(i).getDetailNum());
                        tv_orderDetail_payTime.setText("支付时间："+TimeUtil.getDateString(bean.getShopOrderDetailList().get(i).getPayTime()));
                        tvOrderDetailGoodsTotal.setText("￥" + NumberUtils.doubleToString(bean.getSumPayPrice()));
                    } else {
                        tv_pressureRaiseOrderDetail_total.setText("需付款：");
                        payPrice = bean.getShopOrderDetailList().get(i).getPayPriceX();
                        detailNum = bean.getShopOrderDetailList().get(i).getDetailNum();
                        tvOrderDetailGoodsTotal.setText("￥" + NumberUtils.doubleToString(bean.getShopOrderDetailList().get(i).getPayPriceX()));
                    }
                    break;
            }
        }
    }

    /**
     * 订单关闭
     */
    private void cancleOrder() {
        // Switches the screen to the closed state: hides pay and cancel, offers browse-more, and
        // sets the grey label and cancelled icon. Callers set the status text separately through
        // setOrderStatus.
        tv_orderdetail_pay.setVisibility(View.GONE);
        tvOrderdetailCancle.setVisibility(View.GONE);
        tv_orderdetail_more.setVisibility(View.VISIBLE);
        tv_orderdetail_more.setText("更多押窑众筹");
        tv_crowdfunding_status.setText("已关闭");
        tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
        ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_yiquxiao);
    }

    private void setOrderStatus(String status, String content) {
        tvOrderDetailStatus.setText(status);
        tvOrderDetailContent.setText(content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The timer is stopped before super so its callback cannot update views after destruction;
        // EventBus is unregistered afterwards.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives PaySuccess on the main thread, and a true isPayType triggers a reload. After a
     * stage-2 payment with hasNoPay set by the last payent response, a dialog offers the other
     * unpaid order. Choosing yes swaps orderNum to noPayOrderNum and loads that order into this
     * same screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccess PaySuccess){
        if(PaySuccess.isPayType()){
            getShopOrderDetail();
        }
        if(payStage == 2){
            if(hasNoPay){
                NormalDialog.create(getActivity(),new Bundle())
                        .setTitle("提示")
                        .setContent("您有其他未支付尾款订单，是否去支付？")
                        .setLeftBtnText("否")
                        .setRightBtnText("是")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onRightClick() {
                                orderNum = noPayOrderNum;
                                getShopOrderDetail();
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        })
                        .show();
            }

        }
    }

    /**
     * Loads shipment tracking for the order in listBean. Without a shipment number, the logistics
     * views are hidden and the load counts as finished. Otherwise synQuery is called with the
     * shipment code and number.
     */
    private void subscribeInfo() {
        if (TextUtils.isEmpty(listBean.getShipmentNumber())) {
            onFirstLoadSuccess();
            ll_orderdetail_logistics.setVisibility(View.GONE);
            tv_orderdetail_logistics.setVisibility(View.GONE);
        } else {
            ControllerUtils.getOrderControllerInstance().synQuery(listBean.getShipmentCode(),
                    listBean.getShipmentNumber(),
                    new NetObserver<LogisticsInfoBean>(LogisticsInfoBean.class) {
                        @Override
                        protected void onSuccess(LogisticsInfoBean bean) {
                            onFirstLoadSuccess();
                            tv_orderdetail_logistics.setVisibility(View.VISIBLE);
                            ll_orderdetail_logistics.setVisibility(View.VISIBLE);
                            infoBean = bean;
                            // Only the time of the first tracking entry is shown.
                            tv_orderDetail_time.setText(bean.getData().get(0).getTime());
                            tv_orderDetail_orderNumber.setText("物流单号：" + bean.getNu());
                            // State codes map to fixed labels: "2" clears the text, "4" and "6"
                            // give the same returned label, and unlisted codes leave the previous
                            // text.
                            switch (bean.getState()) {
                                case "0":
                                    tv_orderDetail_state.setText("正在运输中");
                                    break;
                                case "1":
                                    tv_orderDetail_state.setText("快递已揽收");
                                    break;
                                case "2":
                                    tv_orderDetail_state.setText("");
                                    break;
                                case "3":
                                    tv_orderDetail_state.setText("快递已签收");
                                    break;
                                case "4":
                                    tv_orderDetail_state.setText("快递已退回");
                                    break;
                                case "5":
                                    tv_orderDetail_state.setText("快递员派件中");
                                    break;
                                case "6":
                                    tv_orderDetail_state.setText("快递已退回");
                                    break;
                            }
                        }

                        @Override
                        protected void onFail(String code, String message) {
                            // Code "204" is handled as no tracking data and hides the views, as in
                            // the empty-number branch. Any other failure, and any error, calls
                            // onFirstLoadDataFailed even though the order itself has already
                            // loaded.
                            switch (code) {
                            case "204":
                                //没有物流信息
                                onFirstLoadSuccess();
                                ll_orderdetail_logistics.setVisibility(View.GONE);
                                tv_orderdetail_logistics.setVisibility(View.GONE);
                                break;
                            default:
                                onFirstLoadDataFailed("", R.drawable.icon_no_network);
                                break;
                        }
                        }

                        @Override
                        protected void onError(String errorMsg) {
                            onFirstLoadDataFailed("", R.drawable.icon_no_network);
                        }
                    });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pressure_raise_order_detail2;
    }
}
