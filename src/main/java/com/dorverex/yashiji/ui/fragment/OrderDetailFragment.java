/*
 * Shows one order's detail screen and runs the actions offered on it: paying, cancelling, refund
 * and after-sale requests, confirming receipt, deleting, and opening logistics, invoice, goods and
 * customer-service pages. initView takes the order from the launching Intent or fetches it by
 * order number through orderdetail, and setOrderInfo renders it by orderStatus and refundStatus,
 * writing action labels onto the two bottom buttons. onClick dispatches on those label texts, so
 * the renderers and the click cases must use identical strings. Server calls go through the order
 * controller with NetObserver callbacks, and EventBus events make the screen refetch, redraw or
 * close. Alipay results return from a worker thread through mHandler, which reads fields that
 * pay() stored.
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
import com.dorverex.yashiji.adapter.TagAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.CancleOrderDialog;
import com.dorverex.yashiji.dialog.LogisticsDialog;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.dialog.PayDialog;
import com.dorverex.yashiji.dialog.RefundORAfterSaleDialog;
import com.dorverex.yashiji.entity.LogisticsInfoBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.entity.RecordBean;
import com.dorverex.yashiji.event.OrderEvent;
import com.dorverex.yashiji.event.PayEvent;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.MyCountDownTimer;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.PayUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.dorverex.yashiji.util.TimeUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses BaseDataFragment for bindView, the loading overlay and the first-load success and failure
 * pages. The label text on tvOrderdetailCancle and tv_orderdetail_pay acts as this screen's state:
 * every renderer below writes it and onClick reads it back.
 */
public class OrderDetailFragment extends BaseDataFragment {

    /**
     * The order on screen. It is set from the Intent extra in initView or replaced by each
     * orderdetail fetch, and it is changed locally after some successful requests (refund tracking
     * number, secondStatus). Most methods use it without a null check, so they expect one of those
     * paths to have run first.
     */
    private OrderBean.RecordsBean recordsBean;
    private TextView tvOrderDetailMessage;
    private TextView tvOrderDetailStatus;
    /**
     * Left bottom button. Depending on state its label offers cancel, refund, refund request,
     * after-sale, rebuy or a details page; onClick switches on that label.
     */
    private TextView tvOrderdetailCancle;
    private TextView tvOrderDetailCoupon;
    private TextView tvOrderDetailNickName;
    private ImageView ivOrderDetailStatus;
    private TextView tvOrderDetailCreatTime;
    private TextView tvOrderDetailGoodsNum;
    private TextView tvOrderDetailOrderNum;
    private TextView tvOrderDetailGoodsPrice;
    private TextView tvOrderDetailGoodsTotal;
    private TextView tvOrderDetailGoodsName;
    private TextView tvOrderDetailContent;
    private ImageView ivOrderDetailHeadpic;
    private TextView tvOrderDetailName;
    private TextView tvOrderDetailPhone;
    private TextView tvOrderDetailDetail;
    /**
     * Built on first use and then reused, so a number typed into it is kept while the screen
     * lives.
     */
    private LogisticsDialog logisticsDialog;
    private TextView tv_orderdetail_logistics;
    /**
     * Order number passed to orderdetail. It is read from the Intent in initView and overwritten
     * by orderShipped with the record's own number before a refetch. onReloadData repeats only the
     * logistics query when it is empty.
     */
    private String orderNum;
    private LinearLayout ll_orderDetail_message;
    private LinearLayout ll_orderDetail_goods;
    /**
     * Right bottom button. It shows pay, refund, remind shipment, confirm receipt, delete or a
     * details label, each handled in onClick's inner switch.
     */
    private TextView tv_orderdetail_pay;
    /**
     * Counts down the 30-minute payment window of an unpaid order. It is cancelled when the order
     * closes or a PayEvent arrives, and its own finish callback sets it back to null.
     */
    private MyCountDownTimer myCountDownTimer;
    private ImageView ivOrderDetailGoodsPic;
    private TextView tv_orderDetail_time;
    private TextView tv_orderDetail_orderNumber;
    private TextView tv_orderdetail_taxpayer;
    private TextView tv_orderDetail_state;
    private LinearLayout ll_orderdetail_logistics;
    /**
     * Rebuilt on every drawback(2) or drawback(3) call, so its mode always matches the request
     * being made.
     */
    private RefundORAfterSaleDialog afterSaleDialog;
    private LinearLayout ll_orderDetail_invoice;
    private TagFlowLayout tfl_orderDetail;
    private TextView tv_orderDetail_pipeline;
    private TextView tv_orderDetail_payTime;
    /**
     * Cancel-order dialog built in mode 1. Its reason is sent to cancelOrBackMoney as type 16.
     */
    private CancleOrderDialog dialog;
    /**
     * Separate dialog built in mode 2 for refunds. Its reason is sent as type -2, so each of the
     * two dialogs keeps its own mode when reused.
     */
    private CancleOrderDialog cancleOrderDialog;
    /**
     * Created once with the pay price current at that moment; reopening it reuses that price.
     */
    private PayDialog payDialog;

    public static OrderDetailFragment getInstance() {
        return new OrderDetailFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Dispatches first on the view id, then, for the two bottom buttons, on the label text
     * currently shown. A label with no matching case does nothing. The compared texts are the ones
     * written by setOrderInfo, orderShipped, complete and orderCancle, so renaming a label in one
     * place without the other silently disables that action.
     */
    @Override
    public void onClick(View v) {
        // The whole click is dropped when the base class's clickTime() returns false.
        if (!clickTime()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_orderdetail_logistics:
                String logisticsName = tv_orderdetail_logistics.getText().toString();
                // The logistics button reads '退货物流单' only for a shipped order whose refund was
                // approved (refundStatus 2). There the user enters a return tracking number. Any
                // other label opens the shipment tracking page with the cached infoBean.
                if ("退货物流单".equals(logisticsName)) {
                    if (logisticsDialog == null) {
                        // The callback forwards the entered number to setRefundLogisticNumber.
                        // That method copies the number into recordsBean only after the server
                        // accepts it.
                        logisticsDialog = new LogisticsDialog(getActivity(), recordsBean.getId(), (orderId, logisticsNum) -> setRefundLogisticNumber(orderId, logisticsNum));
                    }
                    logisticsDialog.show();
                    // Pre-fills the dialog with the number recordsBean holds now. Successful
                    // submissions and type-1 OrderEvents update that number.
                    logisticsDialog.setLogisticsNum(recordsBean.getRefundLogisticNumber());
                } else {
                    ActivityUtils.startLogisticsActivity(getActivity(), infoBean);
                }
                break;
            case R.id.tv_orderdetail_pay:
                String text = tv_orderdetail_pay.getText().toString();
                switch (text) {
                    case "付款":
                        // Pay label, shown only for unpaid orders. The method chosen in the dialog
                        // (1 or 2, as handled in payent) starts the payment request.
                        if (payDialog == null) {
                            payDialog = new PayDialog(getActivity(), recordsBean.getPayPrice(), payMethod -> {
                                payent(payMethod);
                            });
                        }
                        payDialog.show();
                        break;
                    case "退款":
                        // This refund label appears for a paid, unshipped order. It opens the
                        // refund-reason dialog, whose reason is sent as request type -2.
                        drawback(1);
                        break;
                    case "提醒发货":
                        // The remind-shipment action only shows a toast; no request is sent.
                        ToastUtil.showToast(getActivity(), "已提醒客服人员为您发货，请您耐心等待");
                        break;
                    case "确认收货":
                        // refundStatus 0 means no refund or after-sale is open, so confirming goes
                        // through cancelOrBackMoney type 18 and the page redraws as completed. Any
                        // other status goes to makeSureOrder, which also ends the open after-sale
                        // request and closes the screen.
                        if (recordsBean.getRefundStatus() == 0) {
                            NormalDialog
                                    .create(getActivity(), new Bundle())
                                    .setTitle("提示")
                                    .setContent("确认收货前请确保货品完好无误，感谢您使用雅市。")
                                    .setLeftBtnText("取消")
                                    .setRightBtnText("确定")
                                    .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                        @Override
                                        public void onRightClick() {
                                            // Type 18 confirms receipt. An empty remark is passed
                                            // as the cancel remark.
                                            cancelOrBackMoney("", 18);
                                        }

                                        @Override
                                        public void onLeftClick() {
                                        }
                                    })
                                    .show();
                        } else {
                            NormalDialog
                                    .create(getActivity(), new Bundle())
                                    .setTitle("提示")
                                    .setContent("您的订单还在售后中，是否收货并结束售后申请？")
                                    .setLeftBtnText("否")
                                    .setRightBtnText("是")
                                    .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                        @Override
                                        public void onRightClick() {
                                            // This path finishes the activity on success instead
                                            // of redrawing the page.
                                            makeSureOrder();
                                        }

                                        @Override
                                        public void onLeftClick() {
                                        }
                                    })
                                    .show();
                        }
                        break;
                    case "删除订单":
                        // Delete is offered for closed and completed orders. Type 400 removes the
                        // order, and on success the activity finishes.
                        NormalDialog
                                .create(getActivity(), new Bundle())
                                .setTitle("提示")
                                .setContent("删除订单将不可恢复，确定删除订单？")
                                .setLeftBtnText("取消")
                                .setRightBtnText("确定")
                                .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        cancelOrBackMoney("", 400);
                                    }

                                    @Override
                                    public void onLeftClick() {
                                    }
                                })
                                .show();
                        break;
                    case "售后详情":
                        // Both detail labels open the same refund detail activity; they differ
                        // only in the title passed.
                        ActivityUtils.startRefundDetailActivity(getActivity(), "售后详情", recordsBean.getOrderNum(), recordsBean.getId());
                        break;
                    case "退款详情":
                        ActivityUtils.startRefundDetailActivity(getActivity(), "退款详情", recordsBean.getOrderNum(), recordsBean.getId());
                        break;
                }
                break;
            case R.id.ll_orderdetail_logistics:
                if (infoBean != null) {
                    ActivityUtils.startLogisticsActivity(getActivity(), infoBean);
                }
                break;
            case R.id.ll_orderDetail_invoice:
                // Reachable only when setOrderInfo registered the click for bill header '1' or
                // '2'. It passes the tax number, company name, a fixed 5 and the header.
                ActivityUtils.startInvoiceActivity(getActivity(), recordsBean.getBillTaxsn(), recordsBean.getBillCompanyName(), 5, recordsBean.getBillHeader());
                break;
            case R.id.ll_orderDetail_goods:
                // orderType 1 and 2 open different goods pages; any other type makes this click do
                // nothing.
                switch (recordsBean.getOrderType()) {
                    case 1:
                        ActivityUtils.startGoodsDetailActivity(getActivity(), recordsBean.getGoodNo(), false, "", "", "", 2);
                        break;
                    case 2:
                        ActivityUtils.startGoodsDetailsActivity(getActivity(), recordsBean.getGoodNo());
                        break;
                }

                break;
            case R.id.ll_orderdetail_coustomService:
                CostomerUtil.getInstance().startCostomerUtil(getActivity());
                break;
            case R.id.tv_orderdetail_cancle:
                // Cancel-button labels map as follows: cancel (type 16 via dialog), refund before
                // shipment (drawback 1), refund request while awaiting receipt (drawback 3),
                // after-sale on a completed order (drawback 2), rebuy, and the two detail pages.
                String cancle = tvOrderdetailCancle.getText().toString();
                switch (cancle) {
                    case "取消订单":
                        if (dialog == null) {
                            // Lazily created and reused. The entered reason becomes the cancel
                            // remark of a type-16 request.
                            dialog = new CancleOrderDialog(getActivity(), 1, reason -> {
                                cancelOrBackMoney(reason, 16);
                            });
                        }
                        dialog.show();
                        break;
                    case "退款":
                        drawback(1);
                        break;
                    case "申请退款":
                        drawback(3);
                        break;
                    case "再次购买":
                    case "重新购买":
                        // Rebuy sends the user to the same goods pages as tapping the goods row,
                        // again chosen by orderType.
                        switch (recordsBean.getOrderType()) {
                            case 1:
                                ActivityUtils.startGoodsDetailActivity(getActivity(), recordsBean.getGoodNo(), false, "", "", "", 2);
                                break;
                            case 2:
                                ActivityUtils.startGoodsDetailsActivity(getActivity(), recordsBean.getGoodNo());
                                break;
                        }
                        break;
                    case "退款详情":
                        ActivityUtils.startRefundDetailActivity(getActivity(), "退款详情", recordsBean.getOrderNum(), recordsBean.getId());
                        break;
                    case "申请售后":
                        drawback(2);
                        break;
                    case "售后详情":
                        ActivityUtils.startRefundDetailActivity(getActivity(), "售后详情", recordsBean.getOrderNum(), recordsBean.getId());
                        break;
                }
                break;
        }
    }

    /**
     * Submits the return tracking number for the order. On success it copies the number into
     * recordsBean, so reopening the dialog shows it. Failures and errors end silently, with no
     * message.
     */
    private void setRefundLogisticNumber(long orderId, String logisticsNum) {
        ControllerUtils
                .getOrderControllerInstance()
                .setRefundLogisticNumber(orderId, logisticsNum, new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object o) {
                        recordsBean.setRefundLogisticNumber(logisticsNum);
                        ToastUtil.showCenterToast(getActivity(), "提交成功");
                    }

                    @Override
                    protected void onError(String msg) {

                    }

                    @Override
                    protected void onFail(String code, String msg) {

                    }
                });
    }

    /**
     * Confirms receipt while an after-sale request is open. On success it posts an OrderEvent, so
     * order lists listening for it can refresh, then closes the screen. The loading overlay is
     * hidden on every outcome.
     */
    private void makeSureOrder() {
        showLoadingText();
        ControllerUtils
                .getOrderControllerInstance()
                .makeSureOrder(recordsBean.getId(), new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object o) {
                        hideLoadingText();
                        // This OrderEvent also reaches this fragment's own subscriber, because the
                        // fragment is still registered when it is posted.
                        EventBus.getDefault().post(new OrderEvent());
                        ToastUtil.showToast(getActivity(), "确认收货成功");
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

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    /**
     * Retry entry from the base failure page. An empty orderNum means the order came with the
     * Intent, so only the logistics query is repeated; otherwise the whole order is fetched again.
     */
    @Override
    protected void onReloadData(int reloadCnt) {
        if (TextUtils.isEmpty(orderNum)) {
            subscribeInfo();
        } else {
            orderdetail();
        }
    }

    /**
     * type 1 reuses a mode-2 CancleOrderDialog whose reason goes to cancelOrBackMoney. Types 2 and
     * 3 build a fresh RefundORAfterSaleDialog in mode 2 or 1, which also collects a remark and
     * images and hands them to refundChoice. All three send request type -2; any other type does
     * nothing.
     */
    private void drawback(int type) {
        switch (type) {
            case 1:  // 订单取消退款
                if (cancleOrderDialog == null) {
                    cancleOrderDialog = new CancleOrderDialog(getActivity(), 2, reason -> {
                        cancelOrBackMoney(reason, -2);
                    });
                }
                cancleOrderDialog.show();
                break;
            case 2: // 售后
                afterSaleDialog = new RefundORAfterSaleDialog(getActivity(), 2, (reason, remark, images) -> {
                    refundChoice(reason, remark, images, -2);
                });
                afterSaleDialog.show();
                break;
            case 3:  // 退款
                afterSaleDialog = new RefundORAfterSaleDialog(getActivity(), 1, (reason, remark, images) -> {
                    refundChoice(reason, remark, images, -2);
                });
                afterSaleDialog.show();
                break;
        }
    }

    /**
     * Sends a refund or after-sale application. Reason, remark and images go in their own argument
     * slots, unlike cancelOrBackMoney, which fills the cancel- and refund-remark slots. On success
     * the screen is not redrawn here; the posted OrderEvent reaches the subscriber below.
     */
    private void refundChoice(String reason, String remark, String images, long type) {
        showLoadingText();
        ControllerUtils
                .getOrderControllerInstance()
                .cancelOrBackMoney(reason, recordsBean.getOrderNum(), type, "", remark, "", images, new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object o) {
                        hideLoadingText();
                        ToastUtil.showCenterToast(getActivity(), "申请成功");
                        EventBus.getDefault().post(new OrderEvent());
                    }

                    @Override
                    protected void onFail(String code, String msg) {
                        hideLoadingText();
                        // Server code 10013 is the only failure whose message is shown; all other
                        // codes close the overlay without a message.
                        switch (code) {
                            case "10013":
                                ToastUtil.showCenterToast(getActivity(), msg);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        hideLoadingText();
                    }
                });
    }


    /**
     * Asks the server for payment parameters and passes them to the chosen channel. Method 1
     * builds a JSON extra and calls the WeChat helper; method 2 runs the Alipay flow in pay(). The
     * pay price and order number used afterwards come from the returned OrderBean, not from
     * recordsBean.
     */
    private void payent(int payMethod) {
        showLoadingText();
        ControllerUtils
                .getOrderControllerInstance()
                .payByOrderNum(payMethod, recordsBean.getOrderNum(), recordsBean.getPayPrice(), recordsBean.getOrderPrice(), new NetObserver<OrderBean>(OrderBean.class) {
                    @Override
                    protected void onSuccess(OrderBean orderBean) {
                        hideLoadingText();
                        switch (payMethod) {
                            case 1: //微信
                                try {
                                    // Extra data carried through the WeChat flow. payType is '2'
                                    // for orderType 1, and '4' together with the product id for
                                    // orderType 2. Other order types send no payType.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("goodsName", recordsBean.getGoodsName());
                                    jsonObject.put("payPrice", orderBean.getPayPrice());
                                    switch (recordsBean.getOrderType()) {
                                        case 1:
                                            jsonObject.put("payType", "2");
                                            break;
                                        case 2:
                                            jsonObject.put("productId", recordsBean.getGoodNo());
                                            jsonObject.put("payType", "4");
                                            break;
                                    }
                                    jsonObject.put("orderNum", orderBean.getOrderNum());
                                    // getWxpay() supplies the server-issued parameters; the JSON
                                    // string travels alongside them.
                                    PayUtils.getInstance(getActivity()).wxPay(orderBean.getWxpay(), jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2://支付宝
                                // The literal 2 becomes payType. mHandler uses it to decide
                                // whether to open the success page.
                                pay(orderBean.getAlipay(), 2, orderBean.getPayPrice(), orderBean.getOrderNum());
                                break;
                        }
                    }

                    @Override
                    protected void onFail(String code, String msg) {
                        // Unlike the other requests, a failure here shows the server's message.
                        ToastUtil.showToast(getActivity(), msg);
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String msg) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * Written in pay() and read later in mHandler. The Alipay result arrives asynchronously, and
     * the success page still needs the amount, order number and channel.
     */
    private double payPrice;
    private String orderNums;
    private int payType;

    /**
     * 支付方法
     *
     * @param payInfo
     */
    public void pay(String payInfo, int type, double payPrice, String orderNum) {
        this.payPrice = payPrice;
        this.payType = type;
        this.orderNums = orderNum;
        // Runs the blocking PayTask call on the new thread and posts the raw result string to
        // mHandler as message 1. The UI work then happens on the handler's looper.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(getActivity());
            //调用支付接口，获取支付结果
            String result = alipay.pay(payInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * When a PayEvent is posted, this stops the unpaid countdown and redraws the paid state. The
     * PayEvent method further down receives the same posted event and sends the group purchase
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayEvent event) {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        orderShipped();
    }

    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. pay() relies on this to bring the Alipay result back for UI updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Parses pairs shaped key={value}, separated by ';'. The value is the text
                    // between the first and second '=' of a pair, minus its first and last
                    // character. Example: 'resultStatus={9000};memo={}' gives resultStatus=9000
                    // and an empty memo.
                    String[] split = ((String) msg.obj).split(";");
                    Map<String, String> result = new HashMap<>();
                    for (String s : split) {
                        String substring = s.split("=")[1];
                        result.put(s.split("=")[0], substring.substring(1, substring.length() - 1));
                    }
                    // '9000' is the only status treated as success. Every other status shows the
                    // 'payment cancelled' toast and leaves the screen open.
                    if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                        ToastUtil.showToast(getActivity(), "支付成功");
                        // Called directly rather than posted, so only the group-message method
                        // runs; the countdown subscriber Event(PayEvent) is not triggered.
                        PayEvent(new PayEvent(2, recordsBean.getGoodsName()));
                        // PaySuccess goes to every registered subscriber, including this
                        // fragment's own Event(PaySuccess).
                        EventBus.getDefault().post(new PaySuccess());
                        // payType holds the value pay() was given; payent passes 2. The success
                        // page gets the goods number only for orderType 2.
                        if (payType == 2) {
                            switch (recordsBean.getOrderType()) {
                                case 1:
                                    ActivityUtils.startPaySuccessActivity(getActivity(), String.valueOf(payPrice), orderNums, "", 1);
                                    break;
                                case 2:
                                    ActivityUtils.startPaySuccessActivity(getActivity(), String.valueOf(payPrice), orderNums, recordsBean.getGoodNo(), 2);
                                    break;
                            }
                        }
                        // The screen closes after success whether or not a success page was
                        // started.
                        getActivity().finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        ToastUtil.showToast(getActivity(), "支付取消");

                    }
                }
            }
        }
    };


    /**
     * Shared status-change request keyed by type. -2 is a refund and sends the text as refund
     * remark; 16 cancels, 18 confirms receipt and 400 deletes, and each of these sends the text as
     * cancel remark. On success an OrderEvent is posted and the screen reacts per type: 16 redraws
     * as closed, 400 finishes, 18 redraws as completed, and -2 relies on the event alone.
     */
    private void cancelOrBackMoney(String remark, long type) {
        showLoadingText();
        String cancelRemark = "";
        String refundRemark = "";

        // Only -2 routes the text into the refund-remark slot; every other type uses the
        // cancel-remark slot.
        if (type == -2) {
            refundRemark = remark;
        } else {
            cancelRemark = remark;
        }

        ControllerUtils
                .getOrderControllerInstance()
                .cancelOrBackMoney("", recordsBean.getOrderNum(), type, cancelRemark, "", refundRemark, "", new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object o) {
                        hideLoadingText();
                        EventBus.getDefault().post(new OrderEvent());
                        if (type == 16) {
                            orderCancle("您取消了订单，感谢您使用雅市");
                        } else if (type == 400) {
                            getActivity().finish();
                            ToastUtil.showToast(getActivity(), "删除成功");
                        } else if (type == 18) {
                            // Marks the record locally before complete() redraws, so the finished
                            // state shows without waiting for a refetch.
                            recordsBean.setSecondStatus(1);
                            complete();
                        }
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

    private LinearLayout ll_orderdetail_coustomService;
    private TextView tv_orderSure_sku;


    /**
     * Result of the last successful logistics query. It stays null until subscribeInfo succeeds,
     * which the logistics row checks before opening tracking.
     */
    private LogisticsInfoBean infoBean;

    /**
     * Reads the order number, binds every view and wires the clickable ones to onClick. It then
     * renders the order passed in the Intent or fetches it, and registers for EventBus last.
     */
    @Override
    public void initView() {
        orderNum = getActivity().getIntent().getStringExtra("orderNum");
        ll_orderDetail_goods = bindView(R.id.ll_orderDetail_goods);
        ll_orderdetail_coustomService = bindView(R.id.ll_orderdetail_coustomService);
        iv_orderDetail_logistics = bindView(R.id.iv_orderDetail_logistics);
        tv_orderSure_sku = bindView(R.id.tv_orderSure_sku);
        ll_orderdetail_logistics = bindView(R.id.ll_orderdetail_logistics);
        tv_orderDetail_time = bindView(R.id.tv_orderDetail_time);
        tv_orderDetail_orderNumber = bindView(R.id.tv_orderDetail_orderNumber);
        tv_orderdetail_taxpayer = bindView(R.id.tv_orderdetail_taxpayer);
        tfl_orderDetail = bindView(R.id.tfl_orderDetail);
        tv_orderDetail_state = bindView(R.id.tv_orderDetail_state);
        tv_orderdetail_logistics = bindView(R.id.tv_orderdetail_logistics);
        tv_orderDetail_payTime = bindView(R.id.tv_orderDetail_payTime);
        tv_orderDetail_pipeline = bindView(R.id.tv_orderDetail_pipeline);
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
        tvOrderDetailCoupon = bindView(R.id.tv_orderDetail_coupon);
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
        // Only these six views get listeners here. The invoice row is wired later, in
        // setOrderInfo, and only for bill headers '1' and '2'.
        tv_orderdetail_logistics.setOnClickListener(this);
        tv_orderdetail_pay.setOnClickListener(this);
        ll_orderDetail_goods.setOnClickListener(this);
        ll_orderdetail_logistics.setOnClickListener(this);
        tvOrderdetailCancle.setOnClickListener(this);
        ll_orderdetail_coustomService.setOnClickListener(this);
        // An order passed in the Intent is shown at once. Without one, the order is fetched by
        // orderNum, which must then have been supplied.
        recordsBean = ((OrderBean.RecordsBean) getActivity().getIntent().getSerializableExtra("recordsBean"));
        if (recordsBean != null) {
            setOrderInfo();
        } else {
            orderdetail();
        }
        // Registered after the first render and unregistered in onDestroy, so the @Subscribe
        // methods run only between those two points.
        EventBus.getDefault().register(this);

    }

    /**
     * Type 1 carries a return tracking number and only updates the record. Any other type
     * refetches and redraws the order, and that includes OrderEvents this fragment posts itself
     * whose type is not 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderEvent event) {
        if (event.getType() == 1) {
            recordsBean.setRefundLogisticNumber(event.getLogisticsNum());
        } else {
            orderdetail();
        }
    }

    /**
     * Closes the screen only when the event's isPayType flag is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccess paySuccess) {
        if (paySuccess.isPayType()) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads tracking information for the shipment and marks the first load finished, so every
     * rendering path that calls it depends on it to leave the loading state. It shows the first
     * tracking entry's time, the tracking number and a state label.
     */
    private void subscribeInfo() {
        // Without a shipment number there is nothing to track. The page counts as loaded and both
        // logistics entries are hidden.
        if (TextUtils.isEmpty(recordsBean.getShipmentNumber())){
            onFirstLoadSuccess();
            ll_orderdetail_logistics.setVisibility(View.GONE);
            tv_orderdetail_logistics.setVisibility(View.GONE);
            return;
        }
        // The query uses the shipment company code together with the tracking number.
        ControllerUtils
                .getOrderControllerInstance()
                .synQuery(recordsBean.getShipmentNameCode(), recordsBean.getShipmentNumber(), new NetObserver<LogisticsInfoBean>(LogisticsInfoBean.class) {
                    @Override
                    protected void onSuccess(LogisticsInfoBean logisticsInfoBean) {
                        onFirstLoadSuccess();
                        tv_orderdetail_logistics.setVisibility(View.VISIBLE);
                        ll_orderdetail_logistics.setVisibility(View.VISIBLE);
                        infoBean = logisticsInfoBean;
                        // The time shown is that of the first entry in getData().
                        tv_orderDetail_time.setText(((LogisticsInfoBean.DataBean) logisticsInfoBean.getData().get(0)).getTime());
                        tv_orderDetail_orderNumber.setText("物流单号：" + logisticsInfoBean.getNu());
                        String state = logisticsInfoBean.getState();
                        // Each state code from 0 to 6 maps to a label. '2' clears the text and '4'
                        // and '6' share one label; any code outside 0–6 leaves the previous text.
                        switch (state) {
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
                    protected void onFail(String code, String msg) {
                        // Code 204 is treated as 'no tracking data': the page still loads and both
                        // logistics entries are hidden. Other codes, and transport errors, show
                        // the no-network failure page, whose retry reaches onReloadData.
                        switch (code) {
                            case "204":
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
                    protected void onError(String msg) {
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                    }
                });
    }

    private ImageView iv_orderDetail_logistics;

    /**
     * Fills every view from recordsBean and sets the status text, icon and button labels that
     * onClick dispatches on. The first switch handles order-type differences and the last handles
     * order status. Branches that end in subscribeInfo or complete leave the first-load success
     * call to subscribeInfo; the others call onFirstLoadSuccess directly.
     */
    private void setOrderInfo() {
        switch (recordsBean.getOrderType()) {
            case 1:
                // Type 1 orders show goods-note tags, a circular head image and the consignee
                // name.
                TagAdapter adapter = new TagAdapter(getContext(), recordsBean.getGoodsNotes());
                tfl_orderDetail.setAdapter(adapter);
                tfl_orderDetail.setVisibility(View.VISIBLE);
                GlideUtils.loadCircleImage(getActivity(), recordsBean.getHeadImgUrl(), R.drawable.icon_headpic, ivOrderDetailHeadpic, 1.5f, ColorUtils.getTextColor(getActivity(), R.color.white));
                tvOrderDetailName.setText(recordsBean.getConsigneeName());
                break;
            // Type 2 orders show a fixed nickname, the logo as the default image and the SKU line,
            // and they hide tv_orderDetial_voice.
            case 2:
                tv_orderDetial_voice.setVisibility(View.GONE);
                tvOrderDetailNickName.setText("雅市");
                GlideUtils.loadRoundTransImage(getActivity(), recordsBean.getHeadImgUrl(), ivOrderDetailHeadpic, R.mipmap.icon_logo, 30);
                tv_orderSure_sku.setVisibility(View.VISIBLE);
                tv_orderSure_sku.setText(recordsBean.getSkuName());
                break;
        }
        // 商品图片
        GlideUtils.loadRoundTransImage(getActivity(), recordsBean.getGoodsThumbnail(), ivOrderDetailGoodsPic, R.drawable.icon_gray1, 4);

        // 发票类型
        switch (recordsBean.getBillHeader()) {
            // Header '1' is a personal invoice and '2' a company one. Only these two make the
            // invoice row clickable; any other value hides iv_orderDetail_logistics, and INVISIBLE
            // keeps its space in the layout.
            case "1":
                ll_orderDetail_invoice.setOnClickListener(this);
                tv_orderdetail_taxpayer.setText("普票(商品明细-个人)");
                break;
            case "2":
                ll_orderDetail_invoice.setOnClickListener(this);
                tv_orderdetail_taxpayer.setText("普票(商品明细-" + recordsBean.getBillCompanyName() + ")");
                break;
            default:
                iv_orderDetail_logistics.setVisibility(View.INVISIBLE);
                break;
        }

        // Sets the consignee name for every order type, not only type 1.
        tvOrderDetailName.setText(recordsBean.getConsigneeName());
        tvOrderDetailGoodsName.setText(recordsBean.getGoodsName());
        tvOrderDetailGoodsNum.setText("×" + recordsBean.getGoodsNum());
        tvOrderDetailGoodsPrice.setText("￥" + NumberUtils.doubleToString(recordsBean.getGoodsPrice()));
        tvOrderDetailCreatTime.setText("创建时间：" + TimeUtil.getDateString(recordsBean.getCreateTime()));
        tvOrderDetailOrderNum.setText("订单号：" + recordsBean.getOrderNum());
        tvOrderDetailCoupon.setText("-￥" + NumberUtils.doubleToString(recordsBean.getCouponMoney()));
        tvOrderDetailPhone.setText(recordsBean.getConsigneePhone());
        // The remark row is made visible only when a remark exists; otherwise it keeps its layout
        // default.
        if (!TextUtils.isEmpty(recordsBean.getRemark())) {
            ll_orderDetail_message.setVisibility(View.VISIBLE);
            tvOrderDetailMessage.setText(recordsBean.getRemark());
        }
        // The total shows the amount actually paid, after the coupon shown above it.
        tvOrderDetailGoodsTotal.setText("￥" + NumberUtils.doubleToString(recordsBean.getPayPrice()));
        // The two address parts are joined with no separator.
        tvOrderDetailDetail.setText(recordsBean.getPctAddr() + recordsBean.getConsigneeAddress());
        switch (recordsBean.getOrderStatus()) {
            case 0:  // 待付款
                onFirstLoadSuccess();
                tv_orderDetail_pipeline.setVisibility(View.GONE);
                tv_orderDetail_payTime.setVisibility(View.GONE);
                // 下单后 30 分钟内未付款则自动关闭
                long endTime = recordsBean.getCreateTime() + 1800 * 1000;
                long haomiao = endTime - new Date().getTime();
                // When the timer finishes it releases itself and switches the page to the
                // timeout-closed state locally, without a server call.
                myCountDownTimer = new MyCountDownTimer(haomiao, 1000, tvOrderDetailContent, 3, () -> {
                    myCountDownTimer.cancel();
                    myCountDownTimer = null;
                    orderCancle("订单已超时关闭，感谢您使用雅市");
                });
                myCountDownTimer.start();

                tvOrderdetailCancle.setText("取消订单");
                tv_orderdetail_pay.setText("付款");
                tvOrderdetailCancle.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_008_corners_13));
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_daifukuan);
                ll_orderdetail_logistics.setVisibility(View.GONE);
                tv_orderdetail_logistics.setVisibility(View.GONE);
                break;
            case 1: //已付款
                // Labels for a paid order are drawn by orderShipped. It refetches instead when the
                // record has no trade serial number yet.
                onFirstLoadSuccess();
                tv_orderdetail_logistics.setVisibility(View.GONE);
                orderShipped();
                break;
            case 2://待收货
                // The default case comes first but still matches only refund statuses other than
                // 1, 2 and 3, such as 0. It offers a refund request and receipt confirmation.
                switch (recordsBean.getRefundStatus()) {
                    default:
                        tvOrderDetailStatus.setText("待收货");
                        tvOrderdetailCancle.setText("申请退款");
                        tv_orderdetail_pay.setText("确认收货");
                        tvOrderdetailCancle.setVisibility(View.VISIBLE);
                        tvOrderDetailContent.setText("雅市已发货，请注意收货\n商品签收后，系统将在7天后自动确认收货");
                        ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_daifahuo);
                        tv_orderdetail_pay.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.white));
                        tvOrderdetailCancle.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                        tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_008_corners_13));
                        subscribeInfo();
                        break;
                    // Refund pending: confirmation stays possible, and the left button now leads
                    // to refund details.
                    case 1:  // 退款申请
                        tvOrderDetailStatus.setText("退款中");
                        tv_orderdetail_pay.setText("确认收货");
                        tvOrderdetailCancle.setText("退款详情");
                        tv_orderdetail_logistics.setText("查看物流");
                        ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refund);
                        switch (recordsBean.getRefundType()) {
                            case 1:
                                tvOrderDetailContent.setText("退款申请已提交，请等待客服处理");
                                break;
                            case 2:
                                tvOrderDetailContent.setText("退货退款申请已提交，请等待客服处理");
                                break;
                        }
                        subscribeInfo();
                        break;
                    // Refund approved: the logistics button is relabelled so onClick opens the
                    // return-tracking dialog. No logistics query runs in this branch.
                    case 2: //同意退款
                        onFirstLoadSuccess();
                        tvOrderDetailStatus.setText("退款中");
                        tv_orderdetail_pay.setText("确认收货");
                        tvOrderdetailCancle.setText("退款详情");
                        tv_orderdetail_logistics.setText("退货物流单");
                        switch (recordsBean.getRefundType()) {
                            case 1:
                                tvOrderDetailContent.setText("客服同意了您的退款申请\n收到退货且确定后，系统将在7天内退款给您");
                                break;
                            case 2:
                                tvOrderDetailContent.setText("客服同意了您的退货退款申请\n收到退货且确定后，系统将在7天内退款给您");
                                break;
                        }
                        ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refundsuccess);
                        break;
                    // Refund refused: the refusal remark is appended to the text, and the labels
                    // match the pending case.
                    case 3: //退款失败 重新收货
                        tvOrderDetailStatus.setText("退款失败");
                        tv_orderdetail_pay.setText("确认收货");
                        tvOrderdetailCancle.setText("退款详情");
                        tv_orderdetail_logistics.setText("查看物流");
                        switch (recordsBean.getRefundType()) {
                            case 1:
                                tvOrderDetailContent.setText("客服拒绝了您的退款申请\n" + "拒绝原因：" + recordsBean.getRefundFailureRemark());
                                break;
                            case 2:
                                tvOrderDetailContent.setText("客服拒绝了您的退货退款申请\n拒绝原因：" + recordsBean.getRefundFailureRemark());
                                break;
                        }
                        ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refundfail);
                        subscribeInfo();
                        break;
                }
                break;
            case 3://已完成
                complete();
                break;
            // cancelType 1 is a user cancellation and 2 a timeout. Other values apply only the
            // hidden logistics entries from this branch.
            case 4://订单取消
                onFirstLoadSuccess();
                switch (recordsBean.getCancelType()) {
                    case 1:
                        orderCancle("您取消了订单，感谢您使用雅市");
                        break;
                    case 2:
                        orderCancle("订单已超时关闭，感谢您使用雅市");
                        break;
                }
                ll_orderdetail_logistics.setVisibility(View.GONE);
                tv_orderdetail_logistics.setVisibility(View.GONE);
                break;
            // Refunded orders offer rebuy and refund details, with both buttons in the grey style.
            case 5: //退款成功
                onFirstLoadSuccess();
                tvOrderDetailStatus.setText("已退款");
                tvOrderDetailContent.setText("退款成功，感谢您使用雅市");
                tv_orderDetail_pipeline.setVisibility(View.GONE);
                tv_orderDetail_payTime.setVisibility(View.GONE);
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refundsuccess);
                tvOrderdetailCancle.setText("再次购买");
                tv_orderdetail_pay.setText("退款详情");
                tv_orderdetail_pay.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color666));
                tvOrderdetailCancle.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                ll_orderdetail_logistics.setVisibility(View.GONE);
                tv_orderdetail_logistics.setVisibility(View.GONE);
                break;
        }
    }

    // 订单状态
    private void orderShipped() {
        // An empty tradeSn means the payment is not yet reflected in this record, so the order is
        // fetched again by its own number and redrawn. Only a record with a serial number gets the
        // paid-state labels below.
        if (TextUtils.isEmpty(recordsBean.getTradeSn())) {
            orderNum = recordsBean.getOrderNum();
            orderdetail();
        } else {
            // refundStatus 1 and 3 hide the left button and point the right one at refund details.
            // Any other status offers a refund and a shipment reminder.
            switch (recordsBean.getRefundStatus()) {
                default:
                    tvOrderDetailContent.setText("您已经付款成功，等待雅市为您发货");
                    tvOrderDetailStatus.setText("待发货");
                    tvOrderdetailCancle.setText("退款");
                    tvOrderdetailCancle.setVisibility(View.VISIBLE);
                    tv_orderdetail_pay.setText("提醒发货");
                    ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_daifahuo);
                    break;
                case 1:
                    tvOrderDetailContent.setText("退款中，请等待客服处理");
                    tvOrderDetailStatus.setText("退款中");
                    tv_orderdetail_pay.setText("退款详情");
                    tvOrderdetailCancle.setVisibility(View.GONE);
                    ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refund);
                    break;
                case 3:
                    tvOrderDetailStatus.setText("待发货（退款失败）");
                    tv_orderdetail_pay.setText("退款详情");
                    tvOrderdetailCancle.setVisibility(View.GONE);
                    break;
            }
            // Payment time and serial number are shown for every refund status in this branch.
            tv_orderDetail_payTime.setText("支付时间：" + recordsBean.getPayTime());
            tv_orderDetail_pipeline.setText("支付流水号：" + recordsBean.getTradeSn());
            tvOrderdetailCancle.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
            tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
            tv_orderdetail_pay.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color666));
            tv_orderDetail_pipeline.setVisibility(View.VISIBLE);
            tv_orderDetail_payTime.setVisibility(View.VISIBLE);
        }

    }

    // 取消订单
    private void orderCancle(String message) {
        // Used for user cancellation, timeout and rendering of a cancelled order. It stops the
        // countdown so it cannot fire again and leaves rebuy and delete as the two actions. Any
        // exception thrown inside is caught, and the remaining updates are skipped.
        try {
            tvOrderDetailStatus.setText("已关闭");
            if (myCountDownTimer != null) {
                myCountDownTimer.cancel();
            }
            tvOrderDetailContent.setText(message);
            tv_orderDetail_pipeline.setVisibility(View.GONE);
            tv_orderDetail_payTime.setVisibility(View.GONE);
            ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_yiquxiao);
            tvOrderdetailCancle.setText("再次购买");
            tv_orderdetail_pay.setText("删除订单");
            tv_orderdetail_pay.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color666));
            tvOrderdetailCancle.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
            tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
        } catch (Exception e) {
        }
    }


    // 查询订单
    private void orderdetail() {
        // Fetches the order by orderNum. The response wraps the record, and a failure shows the
        // no-network page whose retry calls onReloadData again.
        ControllerUtils
                .getOrderControllerInstance()
                .orderdetail(orderNum, new NetObserver<RecordBean>(RecordBean.class) {
                    @Override
                    protected void onSuccess(RecordBean recordBean) {
                        // A wrapper orderStatus of 400 means the order was deleted, so the screen
                        // closes before anything is rendered.
                        if (recordBean.getOrderStatus() == 400) {
                            ToastUtil.showToast(getActivity(), "订单已删除");
                            getActivity().finish();
                            return;
                        }
                        recordsBean = recordBean.getRecords();
                        setOrderInfo();
                        // Runs after setOrderInfo, which may already have started its own
                        // logistics query for some statuses.
                        subscribeInfo();
                    }

                    @Override
                    protected void onFail(String code, String msg) {
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                    }

                    @Override
                    protected void onError(String msg) {
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                    }
                });
    }


    // 订单完成
    private void complete() {
        // Renders a completed order, either orderStatus 3 or a receipt just confirmed through type
        // 18. refundStatus 1 to 3 show after-sale progress with only the details button; any other
        // status shows the finished labels.
        tv_orderDetail_payTime.setText("支付时间：" + recordsBean.getPayTime());
        ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_yiwancheng);
        tv_orderDetail_pipeline.setText("支付流水号：" + recordsBean.getTradeSn());
        switch (recordsBean.getRefundStatus()) {
            case 1: // 申请退款
                tvOrderDetailStatus.setText("售后中");
                tvOrderdetailCancle.setVisibility(View.GONE);
                tv_orderdetail_pay.setText("售后详情");
                tvOrderDetailContent.setText("售后申请已提交，请等待客服处理");
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refund);
                tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                tv_orderdetail_pay.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color666));
                break;
            case 2: //同意退款
                tvOrderDetailStatus.setText("售后中");
                tv_orderdetail_pay.setText("售后详情");
                tvOrderdetailCancle.setVisibility(View.GONE);
                tv_orderdetail_logistics.setVisibility(View.GONE);
                tvOrderDetailContent.setText("客服同意了您的退款申请\n收到退货且确定后，系统将在7天内退款给您");
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refundfail);
                tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                tv_orderdetail_pay.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color666));
                break;
            case 3://售后失败
                tvOrderDetailStatus.setText("售后失败");
                tvOrderdetailCancle.setVisibility(View.GONE);
                tv_orderdetail_pay.setText("售后详情");
                tvOrderDetailContent.setText("客服拒绝了您的售后申请\n拒绝原因：" + recordsBean.getRefundFailureRemark());
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderdetail_refundfail);
                tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                tv_orderdetail_pay.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color666));
                break;
            default:
                tvOrderDetailStatus.setText("已完成");
                // isRefund 1 still allows an after-sale request and 0 offers rebuy. Any other
                // value leaves whatever left label was already set.
                if (recordsBean.getIsRefund() == 1) {
                    tvOrderdetailCancle.setText("申请售后");
                    tvOrderDetailContent.setText("感谢您使用雅市，祝您生活愉快");
                } else if (recordsBean.getIsRefund() == 0) {
                    tvOrderdetailCancle.setText("再次购买");
                    tvOrderDetailContent.setText("感谢您使用雅市，祝您生活愉快");
                }

                tvOrderdetailCancle.setVisibility(View.VISIBLE);
                tv_orderdetail_pay.setText("删除订单");
                tv_orderdetail_pay.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color666));
                tvOrderdetailCancle.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                tv_orderdetail_pay.setBackground(ColorUtils.getDrawable(getActivity(), R.drawable.bg_gradient_e4e_corners_13));
                ivOrderDetailStatus.setImageResource(R.mipmap.icon_orderstatus_daifahuo);
                break;
        }
        // Always runs last. The logistics query also reports first-load success for this path.
        subscribeInfo();
    }

    private TextView tv_orderDetial_voice;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Masks the stored user name for a purchase announcement sent to the live group. The three ifs
     * run in sequence, so the output of one can feed the next: '' gives '****', 'A' gives 'A****',
     * 'AB' gives 'A***', 'ABC' gives 'A**C', 'ABCD' gives 'A***D', 'ABCDEF' gives 'A****F', and
     * 'ABCDEFGH' gives 'AB****GH'.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayEvent(PayEvent event) {
        String name = SharedUtils.getUserName();
        if (name.length() <= 1) {
            name = name + name + "**";
        }
        if (name.length() > 1 && name.length() <= 2) {
            String substring = name.substring(0, 1);
            name = substring + "**";
        }
        if (name.length() > 2) {
            int length = name.length();
            int frist = length / 2;
            if (frist <= 1) {
                String first = name.substring(0, frist);
                String last = name.substring(name.length() - frist, name.length());
                name = first + "**" + last;
            } else if (frist > 1 && frist <= 2) {
                int keep = frist / 2;
                String head = name.substring(0, keep);
                String tail = name.substring(name.length() - keep, name.length());
                name = head + "***" + tail;
            } else {
                int keep = frist / 2;
                String head = name.substring(0, keep);
                String tail = name.substring(name.length() - keep, name.length());
                name = head + "****" + tail;
            }
        }
        // Type '9' is the purchase notice. For it, getCustomStr adds the phone number and this
        // text.
        sendMsg("9", "恭喜" + name + "购买了" + event.getGoodsName());
    }

    /**
     * Wraps the JSON from getCustomStr in one custom element and sends it to a group conversation.
     * The group id is anchorId followed by liveId as text; for example, anchor 12 and live 345
     * give '12345'. Both callbacks are empty, so the send result is not reported.
     */
    public void sendMsg(String type, String content) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem timCustomElem = new TIMCustomElem();
        // getCustomStr takes the content first and the type second, the reverse of this method's
        // parameters. The bytes use the platform default charset, which is UTF-8 on Android.
        timCustomElem.setData(getCustomStr(content, type).getBytes());
        timMessage.addElement(timCustomElem);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, String.valueOf(recordsBean.getAnchorId()) + String.valueOf(recordsBean.getLiveId()));
        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {

            }
        });
    }


    /**
     * Builds the message payload: groupId, formed the same way as in sendMsg and only when
     * recordsBean is set, and desc set to the type. Type '9' also carries phone and msg; other
     * types carry only those first two fields. A JSONException keeps the fields already put.
     */
    private String getCustomStr(String con, String desc) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (recordsBean != null) {
                jsonObject.put("groupId", String.valueOf(recordsBean.getAnchorId()) + String.valueOf(recordsBean.getLiveId()));
            }
            jsonObject.put("desc", desc);
            switch (desc) {
                case "9":
                    jsonObject.put("phone", SharedUtils.getPhone());
                    jsonObject.put("msg", con);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
