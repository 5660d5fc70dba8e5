/*
 * Shows the refund or after-sale detail for one order and lets the user act on it. initView reads
 * the order id and order number from the host activity's intent, binds the views and requests the
 * detail. On success the response is kept in detailBean, and setAdapter fills the labels and a
 * list of hint strings according to order status, refund status and refund type. The texts that
 * setAdapter puts on the two action buttons decide, through string matching in onClick, which
 * dialog opens and which order request is sent. Every action request posts an OrderEvent on
 * success, and all of them except the logistics-number submit also finish the host activity.
 */
package com.dorverex.yashiji.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.RefundDetailAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.CancleOrderDialog;
import com.dorverex.yashiji.dialog.LogisticsDialog;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.dialog.RefundORAfterSaleDialog;
import com.dorverex.yashiji.entity.RefundDetailBean;
import com.dorverex.yashiji.event.OrderEvent;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.CostomerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Gets all of its state from the server response and the activity intent. detailBean stays null
 * until the first load succeeds, and the button texts set in setAdapter also serve as the state
 * that onClick dispatches on.
 */
public class RefundDetailFragment extends BaseDataFragment {
    /**
     * 订单的id
     */
    private long orderId;
    /**
     * 数据层
     */
    private RefundDetailBean detailBean;
    /**
     * 提示列表
     */
    private ListView lv_refundDetail;
    /**
     * 联系客服
     */
    private LinearLayout ll_refundDetail_service;
    /**
     * 售后状态提示
     */
    private TextView tv_refundDetail_refundStatus;
    /**
     * 确认订单/取消申请
     */
    private TextView tv_refundDetail_refund;
    /**
     * 修改申请
     */
    private TextView tv_refundDetail_updateRefund;
    /**
     * 处理进度
     */
    private TextView tv_refundDetail_detail;
    /**
     * 售后/退款原因
     */
    private TextView tv_refundDetail_reason;
    /**
     * 退货 退款
     */
    private TextView tv_refundDetail_orderReason;
    /**
     * 仅退款提示
     */
    private TextView tv_refundDetail_refundAmount;
    /**
     * 退款金额提示
     */
    private TextView tv_refundDetail_refundAmount1;
    /**
     * 您选择售后的原因
     */
    private TextView tv_refundDetail_resaon;
    /**
     * 说明
     */
    private TextView tv_refundDetail_explain;
    /**
     * 退款的组
     */
    private LinearLayout ll_refundDetail_refund;
    /**
     * 退款流水号
     */
    private TextView tv_refundDetail_refundNum;
    /**
     * 退款金额
     */
    private TextView tv_refundDetail_refundAmounts;
    /**
     * 提示列表数据
     */
    private List<String> dataBean = new ArrayList<>();
    /**
     * 退货填写物流单号 对话框
     */
    private LogisticsDialog logisticsDialog;
    /**
     * 物流单号
     */
    public String logisticsNum;
    /**
     * 修改申请 对话框
     */
    private RefundORAfterSaleDialog afterSaleDialog;
    /**
     * 订单号
     */
    private String orderNum;
    /**
     * 适配器
     */
    private RefundDetailAdapter adapter;
    /**
     * 修改退款申请 对话框
     */
    CancleOrderDialog dialog;

    /**
     * Creates a fragment without arguments, because the order id and order number are read from
     * the host activity's intent in initView rather than from fragment arguments.
     */
    public static RefundDetailFragment getInstance() {
        return new RefundDetailFragment();

    }

    /**
     * Dispatches first by view id and then, for the two action buttons, by the text the button
     * currently shows, so a label set in setAdapter selects the action. For example, an after-sale
     * order with refund status 2 shows 退货物流单 on the update button, and a tap opens the logistics
     * dialog instead of the edit dialog. A label that matches no case does nothing.
     */
    @Override
    public void onClick(View v) {
        // Taps are handled only when clickTime() from the base class returns true; otherwise the
        // tap is ignored.
        if (clickTime()) {
            switch (v.getId()) {
                /**
                 * 确认订单/取消申请
                 */
                case R.id.tv_refundDetail_refund:
                    // The left button's text, not the order status, picks the branch here, so its
                    // label must match one of these strings exactly for any action to run.
                    switch (tv_refundDetail_refund.getText().toString()) {
                        /**
                         * 取消申请
                         */
                        case "取消申请":
                            String content;
                            // The confirmation wording depends on order status. Status 1, which is
                            // the refund branch in setAdapter, asks whether to cancel the refund
                            // application, and any other status warns that the order is still in
                            // after-sale.
                            if (detailBean.getOrderStatus()!=1){
                                content = "您的订单还在售后状态中，是否取消申请？";
                            }else {
                                content = "您确定取消退款申请";
                            }
                            // No request is sent until the user presses the right-hand 是 button;
                            // the left-hand handler is empty, so 否 sends nothing.
                            NormalDialog.create(getActivity(), new Bundle()).setTitle("提示").setContent(content).setLeftBtnText("否").setRightBtnText("是").setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                @Override
                                public void onRightClick() {
                                    cancelRefund();
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            }).show();

                            break;
                        /**
                         * 确认收货
                         */
                        case "确认收货":
                        // Both labels fall through to the same confirmation, so 确认收货 and 确认订单 each
                        // end in makeSureOrder once the user agrees.
                        case "确认订单":
                            NormalDialog.create(getActivity(), new Bundle()).setTitle("提示").setContent("您的订单还在售后中，是否收货并结束售后申请？").setLeftBtnText("否").setRightBtnText("是").setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                @Override
                                public void onRightClick() {
                                    makeSureOrder();
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            }).show();
                            break;
                    }
                    break;
                /**
                 * 修改申请/退货物流单
                 */
                case R.id.tv_refundDetail_updateRefund:
                    switch (tv_refundDetail_updateRefund.getText().toString()) {
                        /**
                         * 修改申请
                         */
                        case "修改申请":
                            // detailBean is null until refundDetail succeeds, so a tap on 修改申请
                            // before the first load does nothing here.
                            if (detailBean != null) {
                                // The edit dialog depends on order status. Status 1 opens the
                                // cancel-order dialog, whose reply is sent through
                                // cancelOrBackMoney. Statuses 2 and 3 open the after-sale dialog,
                                // whose reply goes through refundChoice. Other statuses do
                                // nothing.
                                switch (detailBean.getOrderStatus()) {
                                    case 1:
                                        // The dialog is built once, on the first tap, from the
                                        // values in detailBean at that moment, and later taps
                                        // reuse the same instance.
                                        if (dialog == null) {
                                            // The callback passes -2 as the id, which makes
                                            // cancelOrBackMoney send the entered text as the
                                            // remark and leave the choice empty.
                                            dialog = new CancleOrderDialog(getActivity(), 1, detailBean.getRefundChoice(), remarks -> cancelOrBackMoney(remarks, -2));
                                        }
                                        dialog.show();
                                        break;
                                    case 2:
                                        // Statuses 2 and 3 share the afterSaleDialog field, so
                                        // whichever branch runs first creates the dialog and the
                                        // other reuses it.
                                        if (afterSaleDialog == null) {
                                            // The dialog is prefilled with the current type,
                                            // remark and amount from detailBean. Its result is
                                            // sent together with orderNum, with -2 as the last
                                            // argument of refundChoice.
                                            afterSaleDialog = new RefundORAfterSaleDialog(getActivity(), detailBean.getRefundType(), detailBean.getRefundChoiceRemark(), detailBean.getRefundAmount(), 2, (refundType, refundReason, refundAmount) -> {
                                                refundChoice(orderNum, refundType, refundReason, refundAmount, -2);
                                            });
                                        }
                                        afterSaleDialog.show();
                                        break;
                                    case 3:
                                        if (afterSaleDialog == null) {
                                            afterSaleDialog = new RefundORAfterSaleDialog(getActivity(), detailBean.getRefundType(), detailBean.getRefundChoiceRemark(), detailBean.getRefundAmount(), 2, (refundType, refundReason, refundAmount) -> {
                                                refundChoice(orderNum, refundType, refundReason, refundAmount, -2);
                                            });

                                        }
                                        afterSaleDialog.show();
                                        break;
                                }
                            }

                            break;
                        /**
                         * 退货物流单
                         */
                        case "退货物流单":
                            // Created once with orderId. Its callback hands back an id and the
                            // typed number, and both go straight to setRefundLogisticNumber.
                            if (logisticsDialog == null) {
                                logisticsDialog = new LogisticsDialog(getActivity(), orderId, (id, logisticsNum1) -> {
                                    setRefundLogisticNumber(id, logisticsNum1);
                                });
                            }
                            logisticsDialog.show();
                            // Set after show() on every tap so the dialog displays the latest
                            // known number: either the one loaded in setAdapter or the one last
                            // submitted successfully.
                            logisticsDialog.setLogisticsNum(logisticsNum);
                            break;
                    }
                    break;
                /**
                 * 联系客服
                 */
                case R.id.ll_refundDetail_service:
                    // Opens customer service through the shared CostomerUtil instance, using the
                    // current activity.
                    CostomerUtil.getInstance().startCostomerUtil(getActivity());
                    break;
            }
        }
    }

    /**
     * 提交退货物流单号
     *
     * @param id
     * @param logisticsNum1
     */
    private void setRefundLogisticNumber(long id, String logisticsNum1) {
        // Sends the logistics number for the given order. The field is updated only on success, so
        // a failed or errored submit leaves the previous number for the next time the dialog is
        // shown. Failures are silent because both failure handlers are empty.
        ControllerUtils.getOrderControllerInstance()
                .setRefundLogisticNumber(id, logisticsNum1, new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object responseBody) {
                        logisticsNum = logisticsNum1;
                        // Unlike the other actions, this one keeps the screen open and posts an
                        // OrderEvent built with 1 and the new number instead of the no-argument
                        // event.
                        EventBus.getDefault().post(new OrderEvent(1,logisticsNum1));
                        ToastUtil.showCenterToast(getActivity(), "提交成功");
                    }

                    @Override
                    protected void onFail(String errorCode, String message) {
                    }

                    @Override
                    protected void onError(String message) {
                    }
                });
    }

    /**
     * 修改退款申请
     *
     * @param remarks
     * @param id
     */
    private void cancelOrBackMoney(String remarks, long id) {
        // The loading text is shown before the request, and each of the three callbacks hides it
        // again, so every outcome clears it.
        showLoadingText();
        // Chooses which request field receives the text. With id -2, as sent by the edit dialog,
        // remarks "R" becomes refundChoiceRemark "R" and refundChoice "". With any other id, the
        // text is sent as refundChoice and the remark is left empty.
        String refundChoiceRemark = "";
        String refundChoice = remarks;
        if (id == -2) {
            refundChoiceRemark = remarks;
            refundChoice = "";
        }
        // The first, fifth and seventh arguments are sent as empty strings, orderNum comes from
        // the intent, and id goes in the third position.
        ControllerUtils.getOrderControllerInstance()
                .cancelOrBackMoney("", orderNum, id, refundChoice,
                        "", refundChoiceRemark, "", new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object responseBody) {
                        // On success the change is posted through EventBus, a toast is shown and
                        // the host activity is finished, which closes this detail screen.
                        hideLoadingText();
                        EventBus.getDefault().post(new OrderEvent());
                        ToastUtil.showCenterToast(getActivity(), "修改成功");
                        getActivity().finish();
                    }

                    @Override
                    protected void onFail(String errorCode, String message) {
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String message) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * 修改售后申请
     *
     * @param orderNum
     * @param refundType
     * @param refundReason
     * @param refundAmount
     * @param refundChoice
     */
    private void refundChoice(String orderNum, String refundType, String refundReason, String refundAmount, long refundChoice) {
        // Uses the same order request as cancelOrBackMoney with a different argument layout. The
        // type goes first, and refundChoice goes in the third slot, where cancelOrBackMoney passes
        // its id; both dialog callbacks pass -2 there. The reason goes in the fifth slot and the
        // amount in the seventh, while the fourth and sixth slots are sent empty.
        String refundRemark = refundReason;
        showLoadingText();
        ControllerUtils.getOrderControllerInstance()
                .cancelOrBackMoney(refundType, orderNum, refundChoice, "",
                        refundRemark, "", refundAmount, new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object responseBody) {
                        hideLoadingText();
                        EventBus.getDefault().post(new OrderEvent());
                        ToastUtil.showCenterToast(getActivity(), "修改成功");
                        getActivity().finish();
                    }

                    @Override
                    protected void onFail(String errorCode, String message) {
                        hideLoadingText();
                        // Only error code 10013 shows the server's message to the user; any other
                        // code only hides the loading text, with no message.
                        switch (errorCode) {
                            case "10013":
                                ToastUtil.showCenterToast(getActivity(), message);
                                break;
                            default:

                                break;
                        }
                    }

                    @Override
                    protected void onError(String message) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * 确认订单
     */
    private void makeSureOrder() {
        // Confirms the order for orderId. On success it posts an OrderEvent, shows a toast and
        // finishes the host activity, while a failure or error only hides the loading text.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance()
                .makeSureOrder(orderId, new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object responseBody) {
                        hideLoadingText();
                        EventBus.getDefault().post(new OrderEvent());
                        ToastUtil.showToast(getActivity(), "确认收货成功");
                        getActivity().finish();
                    }

                    @Override
                    protected void onFail(String errorCode, String message) {
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String message) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * 取消申请
     */
    private void cancelRefund() {
        // Withdraws the application for orderId and is reached only from the 取消申请 confirmation.
        // Its success and failure handling match makeSureOrder except for the toast text.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance()
                .cancelRefund(orderId, new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object responseBody) {
                        hideLoadingText();
                        EventBus.getDefault().post(new OrderEvent());
                        ToastUtil.showToast(getActivity(), "取消成功");
                        getActivity().finish();
                    }

                    @Override
                    protected void onFail(String errorCode, String message) {
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String message) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * The views must be bound before refundDetail runs, because its success path writes into them
     * through setAdapter.
     */
    @Override
    public void initView() {
        /**
         * 获取数据
         */
        orderId = getActivity().getIntent().getLongExtra("orderId", 0);
        // orderId falls back to 0 when the intent lacks that extra, and orderNum is null when its
        // extra is missing. The later requests use both values unchanged.
        orderNum = getActivity().getIntent().getStringExtra("orderNum");
        lv_refundDetail = bindView(R.id.lv_refundDetail);
        ll_refundDetail_service = bindView(R.id.ll_refundDetail_service);
        tv_refundDetail_refundStatus = bindView(R.id.tv_refundDetail_refundStatus);
        tv_refundDetail_refund = bindView(R.id.tv_refundDetail_refund);
        tv_refundDetail_updateRefund = bindView(R.id.tv_refundDetail_updateRefund);
        tv_refundDetail_detail = bindView(R.id.tv_refundDetail_detail);
        tv_refundDetail_reason = bindView(R.id.tv_refundDetail_reason);
        tv_refundDetail_orderReason = bindView(R.id.tv_refundDetail_orderReason);
        tv_refundDetail_refundAmount = bindView(R.id.tv_refundDetail_refundAmount);
        tv_refundDetail_refundAmount1 = bindView(R.id.tv_refundDetail_refundAmount1);
        tv_refundDetail_resaon = bindView(R.id.tv_refundDetail_resaon);
        tv_refundDetail_explain = bindView(R.id.tv_refundDetail_explain);
        ll_refundDetail_refund = bindView(R.id.ll_refundDetail_refund);
        tv_refundDetail_refundNum = bindView(R.id.tv_refundDetail_refundNum);
        tv_refundDetail_refundAmounts = bindView(R.id.tv_refundDetail_refundAmounts);
        // All three clickable views share this fragment's onClick, which tells them apart by view
        // id.
        tv_refundDetail_refund.setOnClickListener(this);
        tv_refundDetail_updateRefund.setOnClickListener(this);
        ll_refundDetail_service.setOnClickListener(this);
        /**
         * 请求服务器
         */
        refundDetail();
    }

    /**
     * 请求数据
     */
    private void refundDetail() {
        // Loads the detail once for orderId. On success the base class is told the first load
        // worked, the bean is kept for onClick and the screen is filled. Both a fail and an error
        // show the base class's failed state with an empty message and the no-network image.
        ControllerUtils.getOrderControllerInstance().refundDetail(orderId, new NetObserver<RefundDetailBean>(RefundDetailBean.class) {
            @Override
            protected void onSuccess(RefundDetailBean refundDetailBean) {
                onFirstLoadSuccess();
                // Stored before setAdapter so that onClick works from the same bean the labels
                // were built from.
                detailBean = refundDetailBean;
                setAdapter(refundDetailBean);
            }

            @Override
            protected void onFail(String errorCode, String message) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }

            @Override
            protected void onError(String message) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    /**
     * 设置适配器
     *
     * @param refundDetailBean
     */
    private void setAdapter(RefundDetailBean refundDetailBean) {
        // Builds the screen from three codes. Order status picks the branch (1, 2, 3 or 5), refund
        // status picks the headline and hints, and refund type or refund choice picks the reason
        // text; any other order status sets no view and adds no hint. For example, order status 2
        // with refund status 2 and type 2 gives the headline 客服同意了您的退货退款申请, five hints and the
        // buttons 确认收货 and 退货物流单, and it seeds logisticsNum from the response.
        switch (refundDetailBean.getOrderStatus()) {
            /**
             * 退款中
             */
            case 1:
                // Only refund statuses 1 and 3 set a headline and hints in this branch. Both add
                // the same three hints and differ only in the headline.
                if (refundDetailBean.getRefundStatus() == 1) {
                    tv_refundDetail_detail.setText("退款中，请等待客服处理");
                    dataBean.add("如仅退款，客服同意后，系统将退款给您");
                    dataBean.add("如客服拒绝，您可修改退款申请，客服将重新处理");
                    dataBean.add("点击取消申请，放弃退款申请");
                } else if (refundDetailBean.getRefundStatus() == 3) {
                    tv_refundDetail_detail.setText("客服拒绝了您的退货退款申请");
                    dataBean.add("如仅退款，客服同意后，系统将退款给您");
                    dataBean.add("如客服拒绝，您可修改退款申请，客服将重新处理");
                    dataBean.add("点击取消申请，放弃退款申请");
                }
                // Refund choice codes 1 to 4 map to four fixed cancellation reasons, and any other
                // code leaves the reason view unchanged.
                switch (refundDetailBean.getRefundChoice()) {
                    case 1:
                        tv_refundDetail_orderReason.setText("不喜欢，不想买了");
                        break;
                    case 2:
                        tv_refundDetail_orderReason.setText("操作错误，多下单，误下单");
                        break;
                    case 3:
                        tv_refundDetail_orderReason.setText("商家无法按时发货");
                        break;
                    case 4:
                        tv_refundDetail_orderReason.setText("其他原因");
                        break;
                }
                break;
            /**
             * 售后中
             */
            case 2:
                // Within after-sale, refund type 1 or 2 picks the headline wording only; the hints
                // are the same for both types.
                if (refundDetailBean.getRefundStatus() == 1) {
                    if (refundDetailBean.getRefundType() == 1) {
                        tv_refundDetail_detail.setText("退款申请已提交，请等待客服处理");
                    } else if (refundDetailBean.getRefundType() == 2) {
                        tv_refundDetail_detail.setText("退货退款申请已提交，请等待客服处理");
                    }
                    dataBean.add("如仅退款，客服同意后，系统将退款给您");
                    dataBean.add("如客服拒绝，您可修改退款申请，客服将重新处理");
                    dataBean.add("点击确认订单，放弃退款申请");
                    // This label makes the left button run makeSureOrder through onClick.
                    tv_refundDetail_refund.setText("确认订单");
                } else if (refundDetailBean.getRefundStatus() == 2) {
                    if (refundDetailBean.getRefundType() == 1) {
                        tv_refundDetail_detail.setText("客服同意了您的退款申请");
                    } else if (refundDetailBean.getRefundType() == 2) {
                        tv_refundDetail_detail.setText("客服同意了您的退货退款申请");
                    }
                    tv_refundDetail_explain.setText("收到退货且确定后，系统将在7天内退款给您");
                    tv_refundDetail_explain.setVisibility(View.VISIBLE);
                    dataBean.add("请同客服联系，取得退货地址");
                    dataBean.add("填写物流单可令您的售后流程更愉快");
                    dataBean.add("如客服收到退货后，货品不符合售后条件，可能会拒绝您的申请");
                    dataBean.add("如客服拒绝您的申请，您可联系客服，并可修改售后申请");
                    dataBean.add("未尽事宜，您可以联系客服了解详情请");
                    // onClick handles this label like "确认订单", so with this status the left
                    // button routes to makeSureOrder.
                    tv_refundDetail_refund.setText("确认收货");
                    tv_refundDetail_updateRefund.setText("退货物流单");
                    // Seeds the number shown by the logistics dialog with the value the server
                    // already holds, before any submit.
                    logisticsNum = refundDetailBean.getRefundLogisticNumber();
                } else if (refundDetailBean.getRefundStatus() == 3) {
                    // A refusal changes the heading above the reason to the refund-method wording.
                    tv_refundDetail_resaon.setText("您选择的退款方式：");
                    if (refundDetailBean.getRefundType() == 1) {
                        tv_refundDetail_detail.setText("客服拒绝了您的退款申请");
                    } else if (refundDetailBean.getRefundType() == 2) {
                        tv_refundDetail_detail.setText("客服拒绝了您的退货退款申请");
                    }
                    dataBean.add("客服拒绝了您的申请，您可以修改退款申请，客服将重新处理");
                    dataBean.add("点击确认订单，放弃退款申请");
                    dataBean.add("您如未在7天无理由售后保护期内处理订单，系统将默认您取消申请");
                    dataBean.add("如您已将货品寄还平台，与您联系后，平台将寄回原货品");
                    dataBean.add("未尽事宜，您可联系客服了解详情");
                    // The refusal reason from the response is shown in the explain line, which is
                    // made visible only in the branches that set its text.
                    tv_refundDetail_explain.setText("拒绝原因：" + refundDetailBean.getRefundFailureRemark());
                    tv_refundDetail_explain.setVisibility(View.VISIBLE);
                    tv_refundDetail_refund.setText("确认收货");
                }
                // Type 1 also reveals the amount rows and shows the refund amount after a ￥ sign.
                // Type 2 sets only the label, and other types set nothing.
                switch (refundDetailBean.getRefundType()) {
                    case 1:
                        tv_refundDetail_orderReason.setText("仅退款");
                        tv_refundDetail_refundAmount.setVisibility(View.VISIBLE);
                        tv_refundDetail_refundAmount1.setVisibility(View.VISIBLE);
                        tv_refundDetail_refundAmount1.setText("￥" + refundDetailBean.getRefundAmount());
                        break;
                    case 2:
                        tv_refundDetail_orderReason.setText("退货，退款");
                        break;
                }
                // The reason row is shown only when the response carries a non-empty remark; a
                // null or empty remark leaves the row as it was.
                if (!TextUtils.isEmpty(refundDetailBean.getRefundChoiceRemark())) {
                    tv_refundDetail_reason.setVisibility(View.VISIBLE);
                    tv_refundDetail_reason.setText("退款原因：" + refundDetailBean.getRefundChoiceRemark());
                }
                break;
            /**
             * 售后申请
             */
            case 3:
                // The status banner text is set for every after-sale application, whatever its
                // refund status.
                tv_refundDetail_refundStatus.setText("您已经成功发起售后申请，请耐心等待客服处理");
                switch (refundDetailBean.getRefundStatus()) {
                    /**
                     * 待处理
                     */
                    case 1:
                        tv_refundDetail_resaon.setText("您选择的售后方式：");
                        dataBean.add("如仅退款，客服同意后，系统将退款给您");
                        dataBean.add("如客服拒绝，您可修改退款申请，客服将重新处理");
                        dataBean.add("点击取消申请，放弃售后申请");
                        tv_refundDetail_detail.setText("售后申请已提交，请等待客服处理");
                        break;
                    /**
                     * 客服同意
                     */
                    case 2:
                        tv_refundDetail_resaon.setText("您选择的退款方式：");
                        // Unlike order status 2, this branch also handles type 3, with an exchange
                        // headline.
                        int refundType = refundDetailBean.getRefundType();
                        switch (refundType) {
                            case 1:
                                tv_refundDetail_detail.setText("客服同意了您的退款申请");
                                break;
                            case 2:

                                tv_refundDetail_detail.setText("客服同意了您的退货退款申请");
                                break;
                            case 3:
                                tv_refundDetail_detail.setText("客服同意了您的调换货物申请");
                                break;
                        }
                        dataBean.add("请同客服联系，取得退货地址");
                        dataBean.add("填写物流单可令您的售后流程更愉快");
                        dataBean.add("如客服收到退货后，货品不符合售后条件，可能会拒绝您的申请");
                        dataBean.add("如客服拒绝您的申请，您可联系客服，并可修改售后申请");
                        dataBean.add("未尽事宜，您可以联系客服了解详情请");
                        // Here the left button is labelled 取消申请, so onClick asks for confirmation
                        // with the still-in-after-sale wording, because the order status is not 1,
                        // and then calls cancelRefund.
                        tv_refundDetail_refund.setText("取消申请");
                        tv_refundDetail_updateRefund.setText("退货物流单");
                        // As in the order-status-2 branch, the dialog starts from the number the
                        // server already has.
                        logisticsNum = refundDetailBean.getRefundLogisticNumber();
                        break;
                    /**
                     * 客服拒绝
                     */
                    case 3:
                        tv_refundDetail_resaon.setText("您选择的售后方式：");
                        dataBean.add("客服拒绝了您的申请，您可修改售后申请，客服将重新处理");
                        dataBean.add("点击取消申请，放弃售后申请");
                        dataBean.add("您如未在7天无理由售后保护期内处理订单，系统将默认您取消申请");
                        dataBean.add("如您已将货品寄还平台，与您联系后，平台将寄回原货品");
                        dataBean.add("未尽事宜，您可以联系客服了解详情请");
                        tv_refundDetail_detail.setText("客服拒绝了您的售后申请");
                        tv_refundDetail_explain.setText("拒绝原因：" + refundDetailBean.getRefundFailureRemark());
                        tv_refundDetail_explain.setVisibility(View.VISIBLE);
                        break;
                }
                /**
                 * 退货方式
                 */
                switch (refundDetailBean.getRefundType()) {
                    /**
                     * 仅退款
                     */
                    case 1:
                        tv_refundDetail_orderReason.setText("仅退款");
                        tv_refundDetail_refundAmount.setVisibility(View.VISIBLE);
                        tv_refundDetail_refundAmount1.setVisibility(View.VISIBLE);
                        tv_refundDetail_refundAmount1.setText("￥" + refundDetailBean.getRefundAmount());
                        break;
                    /**
                     * 退货，退款
                     */
                    case 2:
                        tv_refundDetail_orderReason.setText("退货，退款");
                        break;
                    /**
                     * 退换货物
                     */
                    case 3:
                        tv_refundDetail_orderReason.setText("退换货物");
                        break;
                }
                /**
                 * 售后原因
                 */
                if (!TextUtils.isEmpty(refundDetailBean.getRefundChoiceRemark())) {
                    tv_refundDetail_reason.setVisibility(View.VISIBLE);
                    tv_refundDetail_reason.setText("售后原因：" + refundDetailBean.getRefundChoiceRemark());
                }
                break;
            /**
             * 已退款
             */
            case 5:
                // A completed refund shows the refund block with the amount and the trade serial
                // number from the response.
                ll_refundDetail_refund.setVisibility(View.VISIBLE);
                tv_refundDetail_refundAmounts.setText("退款金额：" + refundDetailBean.getRefundAmount());
                /**
                 * 退款流水号
                 */
                tv_refundDetail_refundNum.setText("退款流水号：" + refundDetailBean.getTradeSn());
                // Refund source 1 describes a cancelled order by its cancellation-reason code, and
                // source 2 describes an after-sale by its type, as in the branches above. Any
                // other source sets no reason label.
                switch (refundDetailBean.getRefundSource()) {
                    case 1:
                        tv_refundDetail_resaon.setText("您选择取消订单的原因：");
                        switch (refundDetailBean.getRefundChoice()) {
                            case 1:
                                tv_refundDetail_orderReason.setText("不喜欢，不想买了");
                                break;
                            case 2:
                                tv_refundDetail_orderReason.setText("操作错误，多下单，误下单");
                                break;
                            case 3:
                                tv_refundDetail_orderReason.setText("商家无法按时发货");
                                break;
                            case 4:
                                tv_refundDetail_orderReason.setText("其他原因");
                                break;
                        }
                        break;
                    case 2:
                        tv_refundDetail_resaon.setText("您选择的售后方式：");
                        switch (refundDetailBean.getRefundType()) {
                            case 1:
                                tv_refundDetail_orderReason.setText("仅退款");
                                tv_refundDetail_refundAmount.setVisibility(View.VISIBLE);
                                tv_refundDetail_refundAmount1.setVisibility(View.VISIBLE);
                                tv_refundDetail_refundAmount1.setText("￥" + refundDetailBean.getRefundAmount());
                                break;
                            case 2:
                                tv_refundDetail_orderReason.setText("退货，退款");
                                break;
                            case 3:
                                tv_refundDetail_orderReason.setText("退换货物");
                                break;
                        }
                        break;
                }
                /**
                 * 退款完成
                 */
                tv_refundDetail_detail.setText("系统已完成退款，请您查收");
                // Both action buttons and the status banner are hidden, so from a completed refund
                // only the customer-service link remains tappable.
                tv_refundDetail_updateRefund.setVisibility(View.GONE);
                tv_refundDetail_refundStatus.setVisibility(View.GONE);
                tv_refundDetail_refund.setVisibility(View.GONE);
                tv_refundDetail_explain.setText("感谢您使用雅市");
                tv_refundDetail_explain.setVisibility(View.VISIBLE);
                /**
                 * 售后原因
                 */
                if (!TextUtils.isEmpty(refundDetailBean.getRefundChoiceRemark())) {
                    tv_refundDetail_reason.setVisibility(View.VISIBLE);
                    tv_refundDetail_reason.setText("售后原因：" + refundDetailBean.getRefundChoiceRemark());
                }
                break;
        }
        /**
         * 适配器
         */
        adapter = new RefundDetailAdapter(getActivity(), dataBean);
        // Each call builds a new adapter over the dataBean list that the branches above appended
        // to.
        lv_refundDetail.setAdapter(adapter);
    }

    /**
     * Nothing is reloaded by page here; the data come only from the single refundDetail call in
     * initView.
     */
    @Override
    protected void onReloadData(int page) {

    }

    @Override
    public int getLayoutId() {
        // Supplies the layout that holds every view bound in initView.
        return R.layout.activity_refund_detail;
    }

    /**
     * Returns false for taps on the reload image, and the base class decides what that result
     * means.
     */
    @Override
    protected boolean onClickImageReload() {
        return false;
    }

}
