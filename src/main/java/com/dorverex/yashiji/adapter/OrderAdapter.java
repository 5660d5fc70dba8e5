/*
 * Renders each order record as a row with a goods summary, a status label and two action buttons.
 * The button labels depend on order status, refund status and whether after-sales is allowed.
 * Clicks on both buttons are dispatched by the label text currently shown, so the strings set in
 * the status switch must match the cases in the click listeners exactly. Most actions go back to
 * the host through OrderCallBack with the row position, while detail screens open through
 * ActivityUtils with the context cast to Activity.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.CancleOrderDialog;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.NumberUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 订单列表adapter
 */

public class OrderAdapter extends CommonAdapter<OrderBean.RecordsBean> {
    private Context context;
    /**
     * Must be non-null, because the listeners below call it directly.
     */
    public OrderCallBack callBack;

    public OrderAdapter(Context context, List<OrderBean.RecordsBean> mDatas, int layoutId, OrderCallBack callBack) {
        super(context, mDatas, layoutId);
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Runs for each row. Every view is fetched from the holder and every listener is reattached,
     * capturing this bean and position.
     */
    @Override
    protected void bindData(CommonViewHolder holder, OrderBean.RecordsBean bean, int position) {
        TextView tv_order_orderNumber = holder.getView(R.id.tv_order_orderNumber);
        TextView tv_order_orderStatus = holder.getView(R.id.tv_order_orderStatus);
        ImageView iv_order_GoodsImg = holder.getView(R.id.iv_order_GoodsImg);
        TextView tv_order_goodsName = holder.getView(R.id.tv_order_goodsName);
        TextView tv_order_skuName = holder.getView(R.id.tv_order_skuName);
        TextView tv_order_goodsPrice = holder.getView(R.id.tv_order_goodsPrice);
        TagFlowLayout tfl_order = holder.getView(R.id.tfl_order);
        LinearLayout ll_order_costomerService = holder.getView(R.id.ll_order_costomerService);
        TextView tv_order_goodsNum = holder.getView(R.id.tv_order_goodsNum);
        TextView tv_order_cancle = holder.getView(R.id.tv_order_cancle);
        TextView tv_order_payment = holder.getView(R.id.tv_order_payment);
        TextView tv_order_orderNum = holder.getView(R.id.tv_order_orderNum);
        TextView tv_order_orderTotal = holder.getView(R.id.tv_order_orderTotal);
        // The header shows the item count and the paid total. For example, goodsNum 3 gives
        // "共3件商品，实付", and NumberUtils formats the price.
        tv_order_orderNum.setText("共" + bean.getGoodsNum() + "件商品，实付");
        tv_order_orderTotal.setText(NumberUtils.doubleToString(bean.getPayPrice()));
        ll_order_costomerService.setOnClickListener(view -> callBack.customerService(position));
        // Order type 1 shows the goods notes as tags in the flow layout, while type 2 shows the
        // SKU name instead. Other types leave both views as they were.
        switch (bean.getOrderType()) {
            case 1:
                tfl_order.setVisibility(View.VISIBLE);
                tv_order_skuName.setVisibility(View.GONE);
                tfl_order.setAdapter(new TagAdapter(context, bean.getGoodsNotes()));
                break;
            case 2:
                tfl_order.setVisibility(View.GONE);
                tv_order_skuName.setVisibility(View.VISIBLE);
                tv_order_skuName.setText(bean.getSkuName());
                break;
        }
        GlideUtils.loadRoundTransImage(context, bean.getGoodsThumbnail(), iv_order_GoodsImg, R.drawable.icon_gray1, 4);
        tv_order_goodsPrice.setText(NumberUtils.doubleToString(bean.getGoodsPrice()));
        tv_order_goodsName.setText(bean.getGoodsName());
        tv_order_goodsNum.setText("×" + bean.getGoodsNum());
        tv_order_orderNumber.setText("订单编号：" + bean.getOrderNum());
        // Status 0 is awaiting payment, 1 awaiting shipment, 2 awaiting receipt, 3 completed, 4
        // closed and 5 refunded. Within some of these, refundStatus 1 (in progress), 2 (return
        // logistics) and 3 (failed) override the labels. A status outside 0 to 5 leaves both
        // buttons as previously bound.
        switch (bean.getOrderStatus()) {
            // The "pay" button gets white text on the filled background, as "confirm receipt" does
            // in status 2.
            case 0:
                tv_order_cancle.setVisibility(View.VISIBLE);
                tv_order_orderStatus.setText("待付款");
                tv_order_cancle.setText("取消订单");
                tv_order_payment.setText("付款");
                tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.white));
                tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_008_corners_13));
                break;
            case 1:
                // Refund cases 1 and 3 hide the secondary button without changing its text. Only
                // the default case sets "退款", which the listener maps to refund type 1.
                switch (bean.getRefundStatus()) {
                    case 1:
                        tv_order_orderStatus.setText("待发货（退款中）");
                        tv_order_payment.setText("退款详情");
                        tv_order_cancle.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv_order_orderStatus.setText("待发货（退款失败）");
                        tv_order_cancle.setVisibility(View.GONE);
                        tv_order_payment.setText("退款详情");
                        break;
                    default:
                        tv_order_orderStatus.setText("待发货");
                        tv_order_cancle.setText("退款");
                        tv_order_cancle.setVisibility(View.VISIBLE);
                        tv_order_payment.setText("提醒发货");
                        break;
                }
                // Styling shared by every status-1 branch, applied after the inner switch.
                tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.color666));
                break;
            case 2:
                switch (bean.getRefundStatus()) {
                    case 1:
                        tv_order_orderStatus.setText("待收货（退款中）");
                        tv_order_payment.setText("退款详情");
                        tv_order_cancle.setVisibility(View.GONE);
                        tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                        tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                        tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.color666));
                        break;
                    // Refund status 2 also shows the return-logistics button, whose click calls
                    // logistics(position).
                    case 2:
                        tv_order_orderStatus.setText("待收货（退款中）");
                        tv_order_payment.setText("退款详情");
                        tv_order_cancle.setText("退货物流单");
                        tv_order_cancle.setVisibility(View.VISIBLE);
                        tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                        tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                        tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.color666));
                        break;
                    case 3:
                        tv_order_orderStatus.setText("待收货（退款失败）");
                        tv_order_cancle.setVisibility(View.GONE);
                        tv_order_payment.setText("退款详情");
                        tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                        tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                        tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.color666));
                        break;
                    // The secondary "申请退款" maps to refund type 3, and the main "确认收货" calls
                    // confirmation.
                    default:
                        tv_order_orderStatus.setText("待收货");
                        tv_order_cancle.setText("申请退款");
                        tv_order_cancle.setVisibility(View.VISIBLE);
                        tv_order_payment.setText("确认收货");
                        tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.white));
                        tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                        tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_008_corners_13));
                        break;
                }
                break;
            case 3:
                // Made visible as the base case; refund cases 1 and 3 hide it again.
                tv_order_cancle.setVisibility(View.VISIBLE);
                switch (bean.getRefundStatus()) {
                    case 1:
                        tv_order_orderStatus.setText("已完成（售后中）");
                        tv_order_cancle.setVisibility(View.GONE);
                        tv_order_payment.setText("售后详情");
                        break;
                    case 2:
                        tv_order_orderStatus.setText("已完成（售后中）");
                        tv_order_payment.setText("售后详情");
                        tv_order_cancle.setText("退货物流单");
                        tv_order_cancle.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_order_orderStatus.setText("已完成（售后失败）");
                        tv_order_cancle.setVisibility(View.GONE);
                        tv_order_payment.setText("售后详情");
                        break;
                    default:
                        // isRefund 1 offers after-sales, which is refund type 2, and 0 offers
                        // buying again. Any other value keeps the button's previous text.
                        if (bean.getIsRefund() == 1) {
                            tv_order_cancle.setText("申请售后");
                        } else if (bean.getIsRefund() == 0) {
                            tv_order_cancle.setText("再次购买");
                        }
                        tv_order_orderStatus.setText("已完成");
                        tv_order_payment.setText("删除订单");
                        tv_order_cancle.setVisibility(View.VISIBLE);
                        break;
                }
                tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.color666));
                tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                break;
            case 4:
                tv_order_cancle.setVisibility(View.VISIBLE);
                tv_order_orderStatus.setText("已关闭");
                tv_order_cancle.setText("再次购买");
                tv_order_payment.setText("删除订单");
                tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.color666));
                tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                break;
            // Refunded orders still show "退款详情" on the main button. Because the status is 5, the
            // listener opens that page with the "售后详情" title.
            case 5:
                tv_order_cancle.setVisibility(View.VISIBLE);
                tv_order_orderStatus.setText("已退款");
                tv_order_cancle.setText("再次购买");
                tv_order_payment.setText("退款详情");
                tv_order_payment.setTextColor(ColorUtils.getTextColor(context, R.color.color666));
                tv_order_cancle.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                tv_order_payment.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_gradient_e4e_corners_13));
                break;
        }
        // A click anywhere on the row opens order detail. The cast requires an Activity context,
        // otherwise the click throws ClassCastException.
        holder.itemView.setOnClickListener(view -> ActivityUtils.startOrderDetailActivity((Activity) context, bean, bean.getOrderNum()));
        // The main button's action is chosen from its current text, so a label without a matching
        // case would do nothing. An action runs only when clickTime() returns true.
        TextView finalTv_order_payment = tv_order_payment;
        ((LinearLayout) holder.getView(R.id.ll_order_payment)).setOnClickListener(view -> {
            if (clickTime()) {
                switch (finalTv_order_payment.getText().toString()) {
                    case "退款详情":
                        // Status 5 opens the refund page titled as after-sales, and any other
                        // status uses the refund title. The order number and record id are both
                        // passed along.
                        ActivityUtils.startRefundDetailActivity((Activity) context, bean.getOrderStatus() == 5 ? "售后详情" : "退款详情", bean.getOrderNum(), bean.getId());
                        break;
                    case "售后详情":
                        ActivityUtils.startRefundDetailActivity((Activity) context, "售后详情", bean.getOrderNum(), bean.getId());
                        break;
                    case "付款":
                        // Pay, delete, refund and confirm are delegated to the host with this
                        // row's position, while "提醒发货" only shows a toast.
                        callBack.pay(position);
                        break;
                    case "删除订单":
                        callBack.deleteOrder(position);
                        break;
                    case "提醒发货":
                        ToastUtil.showToast(context, "已提醒客服人员为您发货，请您耐心等待");
                        break;
                    case "退款":
                        callBack.refund(1, position);
                        break;
                    case "申请售后":
                        callBack.refund(2, position);
                        break;
                    case "确认收货":
                        callBack.confirmation(position);
                        break;
                }
            }
        });
        // The secondary button is dispatched the same way, on its label. Refund type 1 comes from
        // "退款" before shipping, 2 from "申请售后" and 3 from "申请退款" while awaiting receipt.
        tv_order_cancle.setOnClickListener(view -> {
            if (clickTime()) {
                switch (tv_order_cancle.getText().toString()) {
                    case "取消订单":
                        // Cancelling first shows CancleOrderDialog, and the reason reaches
                        // cancleOrder only when the dialog invokes its callback.
                        new CancleOrderDialog(context, 1, reason -> callBack.cancleOrder(position, reason)).show();
                        break;
                    case "退款":
                        callBack.refund(1, position);
                        break;
                    case "申请售后":
                        callBack.refund(2, position);
                        break;
                    case "申请退款":
                        callBack.refund(3, position);
                        break;
                    // Buying again opens a goods screen chosen by order type: type 1 uses the
                    // detail activity with its extra arguments, type 2 the details activity, and
                    // other types open nothing.
                    case "再次购买":
                        switch (bean.getOrderType()) {
                            case 1:
                                ActivityUtils.startGoodsDetailActivity((Activity) context, bean.getGoodNo(), false, "", "", "", 2);
                                break;
                            case 2:
                                ActivityUtils.startGoodsDetailsActivity((Activity) context, bean.getGoodNo());
                                break;
                        }
                        break;
                    case "重新购买":
                        switch (bean.getOrderType()) {
                            case 1:
                                ActivityUtils.startGoodsDetailActivity((Activity) context, bean.getGoodNo(), false, "", "", "", 2);
                                break;
                            case 2:
                                ActivityUtils.startGoodsDetailsActivity((Activity) context, bean.getGoodNo());
                                break;
                        }
                        break;
                    case "退货物流单":
                        callBack.logistics(position);
                        break;
                }
            }
        });
    }

    /**
     * Host-side handlers for order actions. Each receives the adapter position, so the host must
     * resolve it against the same list the adapter shows.
     */
    public interface OrderCallBack {

        void pay(int position);

        void deleteOrder(int position);

        void cancleOrder(int position, String reason);

        /**
         * type is 1, 2 or 3, as set by the click listeners in bindData.
         */
        void refund(int type, int position);

        void confirmation(int position);

        void logistics(int position);

        void customerService(int position);
    }
}
