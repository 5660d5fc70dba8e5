/*
 * Binds one order row per OrderBean.ShopOrderListBean into a reused list item. It fills the
 * product name, image, unit price, count and total, then sets the status label, which of three
 * button containers show and the button texts. These are chosen from the order status, the unpaid
 * sub-status and the current time measured against the activity window. The click listeners then
 * branch on the text each button currently shows, so the strings set in the status switch and
 * those compared in the listeners must match exactly. Payment, cancel and confirm actions go out
 * through OrderCallBack with the row position. Other actions open screens through ActivityUtils,
 * which needs the context to be an Activity.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.dialog.CancleOrderDialog;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

public class PressureRaiseOrderAdapter extends CommonAdapter<OrderBean.ShopOrderListBean> {
    private Context context;
    /**
     * Receives the row actions; pay, cancleOrder and confirmation are invoked from this adapter's
     * listeners.
     */
    public OrderCallBack callBack;

    /**
     * In pay, index 1 is sent for the first payment (deposit or full payment) and index 2 for the
     * balance payment.
     */
    public interface OrderCallBack{
        void pay(int index,int position);
        void cancleOrder(int position,String reason);
        void confirmation(int position);
        void deleteOrder(int position);
        void customerService(int position);
        void refund(int index,int position);
    }

    public PressureRaiseOrderAdapter(Context context, List<OrderBean.ShopOrderListBean> datas, int layoutId, OrderCallBack callBack) {
        super(context, datas, layoutId);
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * The layout ids are crossed: tvLeft comes from the cancel id and middleTv from the more id.
     * The branches below pair llMiddle's visibility with tvLeft's text and llLeft's visibility
     * with middleTv's text. Status values not matched by the switch change no label or visibility.
     */
    @Override
    protected void bindData(CommonViewHolder holder, OrderBean.ShopOrderListBean bean, int position) {
        //订单编号
        TextView tvOrderNum = holder.getView(R.id.tv_order_orderNumber);
        //订单状态
        TextView tvOrderStatus = holder.getView(R.id.tv_order_orderStatus);
        //左边按钮
        TextView tvLeft = holder.getView(R.id.tv_order_cancle);
        //右边按钮
        TextView tvRight = holder.getView(R.id.tv_order_payment);
        //中间按钮
        TextView middleTv = holder.getView(R.id.tv_order_more);
        //左边按钮布局
        LinearLayout llLeft = holder.getView(R.id.ll_order_more);
        //右边按钮布局
        LinearLayout llRight = holder.getView(R.id.ll_order_payment);
        //中间按钮布局
        LinearLayout llMiddle = holder.getView(R.id.ll_order_cancle);
        //商品件数
        TextView tv_goodsNum = holder.getView(R.id.tv_order_goodsNum);
        //共计多少商品，实付
        TextView tv_orderNum = holder.getView(R.id.tv_order_orderNum);
        //总价
        TextView tv_total = holder.getView(R.id.tv_order_orderTotal);
        //客户服务
        LinearLayout ll_costomer = holder.getView(R.id.ll_order_costomerService);

        // Shows the badge background that setText greys out for closed orders.
        TextView tv_orderRemind = holder.getView(R.id.tv_crowdfunding_pressure);
        //商品购买属性 销售属性名，规格值
        TextView tv_skuName = holder.getView(R.id.tv_order_skuName);
        //原价
        TextView tv_preferential = holder.getView(R.id.tv_order_goodsPrice);
        String saleAttrValues = bean.getSkuName();
        tv_skuName.setText(saleAttrValues);
        tv_preferential.setText(NumberUtils.doubleToString(bean.getSnapPrice()));
        tv_goodsNum.setText("×" +bean.getGoodsNum());
        tv_total.setText(NumberUtils.doubleToString(bean.getPayPriceX()));

        //商品名称
        TextView tv_name = holder.getView(R.id.tv_order_goodsName);
        tv_name.setText(bean.getProductName());
        //商品图片
        ImageView iv = holder.getView(R.id.iv_order_GoodsImg);

        GlideUtils.loadRoundTransImage(context, bean.getProductPicture(), iv, R.drawable.icon_gray1, 4);

        ll_costomer.setOnClickListener(view -> {
            if (clickTime()) {
                CostomerUtil.getInstance().startCostomerUtil((Activity) context);
            }
        });
        // Resets the badge background on every bind so that the grey set for an earlier closed row
        // does not stay on a reused view.
        tv_orderRemind.setBackground(context.getResources().getDrawable(R.drawable.bg_background_crowfunding4));
        switch (bean.getOrderStatus()) {
            case 1:
                // A closed order shows only llLeft, whose middleTv opens the campaign list. The
                // badge is greyed only once the activity has ended, because a null view skips the
                // grey background in setText.
                setPressureRaiseOrder(tv_orderNum, tvOrderStatus, middleTv, llMiddle, llRight, llLeft, bean.getGoodsNum(), View.GONE, View.GONE, View.VISIBLE, "已关闭", "更多押窑众筹");
                if (bean.getCurrentTime() > bean.getActiveEndTime()) {
                    setText(bean.getOrderStatus(), tv_orderRemind, tv_name, bean.getProductName());
                } else {
                    setText(bean.getOrderStatus(), null, tv_name, bean.getProductName());
                }
                break;
            case 2:
                tv_orderNum.setText("共" + bean.getGoodsNum() + "件商品，需付款");
                // Sub-status of an unpaid order: 1 means the deposit is due, 2 means the deposit
                // is paid and the balance is pending, and 3 means a one-step payment is due.
                switch (bean.getOrderUnpay()) {
                    case 1:  //待支付
                        tvOrderStatus.setText("待支付预付款");
                        llMiddle.setVisibility(View.VISIBLE);//取消订单
                        llRight.setVisibility(View.GONE);//删除
                        llLeft.setVisibility(View.VISIBLE);//预付款
                        tvLeft.setText("取消订单");
                        middleTv.setText("支付预付款");
                        setText(2, tv_orderRemind, tv_name, bean.getProductName());
                        break;
                    // The three time checks below are separate ifs, not an else chain. For
                    // example, with begin=100 and end=200: now=50 shows a waiting text, now=150
                    // shows the balance button, and now=250 closes the order. At now=100 or
                    // now=200 no check matches, so only "已预付" is set and the visibilities stay as
                    // the reused view had them.
                    case 2://待尾款，已关闭
                        tvOrderStatus.setText("已预付");
                        if (bean.getCurrentTime() > bean.getActiveEndTime()) {
                            tvOrderStatus.setText("已关闭");
                            llMiddle.setVisibility(View.GONE);
                            llRight.setVisibility(View.GONE);
                            llLeft.setVisibility(View.GONE);
                            setText(1, tv_orderRemind, tv_name, bean.getProductName());
                        }
                        if (bean.getCurrentTime() < bean.getActiveBeginTime()) {
                            llMiddle.setVisibility(View.VISIBLE);//取消订单
                            llRight.setVisibility(View.GONE);
                            llLeft.setVisibility(View.GONE);
                            // The date text matches neither string that tvLeft's listener checks,
                            // so tapping it does nothing.
                            tvLeft.setText(TimeUtil.getDateStrings(bean.getActiveBeginTime()) + "点后支付尾款");
                            setText(2, tv_orderRemind, tv_name, bean.getProductName());
                        }
                        if (bean.getCurrentTime() > bean.getActiveBeginTime() && bean.getCurrentTime() < bean.getActiveEndTime()) {
                            llMiddle.setVisibility(View.GONE);
                            llRight.setVisibility(View.GONE);
                            llLeft.setVisibility(View.VISIBLE);//支付尾款
                            middleTv.setText("支付尾款");
                            setText(3, tv_orderRemind, tv_name, bean.getProductName());
                        }
                        break;
                    case 3: //待付款     待支付，取消订单
                        tvOrderStatus.setText("待付款");
                        // llRight holds tvRight, whose listener calls pay(1).
                        llRight.setVisibility(View.VISIBLE);//付款1
                        llLeft.setVisibility(View.GONE);//删除
                        llMiddle.setVisibility(View.VISIBLE);//取消订单
                        tvLeft.setText("取消订单");
                        tvRight.setText("付款");
                        setText(3, tv_orderRemind, tv_name, bean.getProductName());
                        break;
                }

                break;
            case 3:
                // The order closes when the activity has ended and the collected money is still
                // below the target. Otherwise it waits for shipment.
                if (bean.getCurrentTime() > bean.getActiveEndTime() && bean.getHasMoney() < bean.getHopeMoney()) {
                    setPressureRaiseOrder(tv_orderNum, tvOrderStatus, middleTv, llMiddle, llRight, llLeft, bean.getGoodsNum(), View.GONE, View.GONE, View.VISIBLE, "已关闭", "更多押窑众筹");
                    setText(1, tv_orderRemind, tv_name, bean.getProductName());
                } else {
                    setText(3, tv_orderRemind, tv_name, bean.getProductName());
                    // With llMiddle visible, this label makes tvLeft open the product detail
                    // screen.
                    tvLeft.setText("查看进展");
                    setPressureRaiseOrder(tv_orderNum, tvOrderStatus, middleTv, llMiddle, llRight, llLeft, bean.getGoodsNum(), View.VISIBLE, View.GONE, View.GONE, "待发货", "");
                }
                break;
            case 4:
                setText(4, tv_orderRemind, tv_name, bean.getProductName());
                setPressureRaiseOrder(tv_orderNum, tvOrderStatus, middleTv, llMiddle, llRight, llLeft, bean.getGoodsNum(), View.GONE, View.GONE, View.VISIBLE, "待收货", "确认收货");
                break;
            case 5:
                setText(4, tv_orderRemind, tv_name, bean.getProductName());
                setPressureRaiseOrder(tv_orderNum, tvOrderStatus, middleTv, llMiddle, llRight, llLeft, bean.getGoodsNum(), View.GONE, View.GONE, View.VISIBLE, "已完成", "更多押窑众筹");
                break;
            // Statuses 6 and 8 render identically. A null badge view leaves the default background
            // set earlier.
            case 6://交易关闭
                setText(1, null, tv_name, bean.getProductName());
                setPressureRaiseOrder(tv_orderNum, tvOrderStatus, middleTv, llMiddle, llRight, llLeft, bean.getGoodsNum(), View.GONE, View.GONE, View.VISIBLE, "已退款", "更多押窑众筹");
                break;
            case 8: //退款中
                setText(1, null, tv_name, bean.getProductName());
                setPressureRaiseOrder(tv_orderNum, tvOrderStatus, middleTv, llMiddle, llRight, llLeft, bean.getGoodsNum(), View.GONE, View.GONE, View.VISIBLE, "已退款", "更多押窑众筹");
                break;
        }
        TextView finalMiddleTv = middleTv;
        // Registered after the switch and dispatched on the text shown when the tap happens, so
        // one listener serves every status. A text that matches none of the cases, such as the
        // empty string from status 3, does nothing.
        middleTv.setOnClickListener(view -> {
            if ("支付预付款".equals(finalMiddleTv.getText().toString())) {
                callBack.pay(1, position);
            } else if ("更多押窑众筹".equals(finalMiddleTv.getText().toString())) {
                ActivityUtils.startPressureKilnAndRaiseListActivity((Activity) context);
            } else if ("支付尾款".equals(finalMiddleTv.getText().toString())) {
                callBack.pay(2, position);
            } else if ("确认收货".equals(finalMiddleTv.getText().toString())) {
                callBack.confirmation(position);
            }
        });
        TextView finalTvLeft = tvLeft;
        tvLeft.setOnClickListener(view -> {
            if ("取消订单".equals(finalTvLeft.getText().toString())) {
                // The reason chosen in the dialog is forwarded together with the row position.
                new CancleOrderDialog(context, 1, cancleReasonStr -> callBack.cancleOrder(position, cancleReasonStr)).show();
            } else if ("查看进展".equals(finalTvLeft.getText().toString())) {
                ActivityUtils.startPressureKilnDetailActivity((Activity) context, bean.getProductId());
            }
        });
        // Always requests the first payment type, whatever the status.
        tvRight.setOnClickListener(view -> {
            callBack.pay(1, position);
        });
        tvOrderNum.setText("订单编号:" + bean.getOrderNumX());
        // A tap anywhere else on the row opens the order detail, keyed by the order number.
        holder.itemView.setOnClickListener(view -> {
            ActivityUtils.startPressureRaiseOrderDetailActivity((Activity) context, bean.getOrderNumX());
        });
    }

    /**
     * Builds "图 name" and replaces the first character with a 100×42 icon, so the icon sits before
     * the name with a space between. Index 1 gives the closed icon and also greys textView2 when
     * it is not null; 2 gives preview, 3 gives in progress and 4 gives ended. Any other index
     * leaves the plain name that bindData set earlier.
     */
    private void setText(int index, TextView textView2, TextView textView, String text) {
        String text1 ="图" + " " + text;
        SpannableString spannableString = new SpannableString(text1);
        Drawable drawable = null;
        switch (index) {
            case 1:
                if(textView2!=null){
                    textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc4_crowfunding));
                }
                drawable = context.getResources().getDrawable(R.mipmap.icon_pressureorder_close);
                drawable.setBounds(0, 0, 100, 42);
                // The span covers only index 0, the placeholder character.
                spannableString.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.mipmap.icon_pressureorder_preview);
                drawable.setBounds(0, 0, 100, 42);
                spannableString.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.mipmap.icon_pressureorder_loading);
                drawable.setBounds(0, 0, 100, 42);
                spannableString.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.mipmap.icon_pressureorder_end);
                drawable.setBounds(0, 0, 100, 42);
                spannableString.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                break;
        }
    }

    /**
     * Shared by the statuses whose amount is already paid, which is why the count text reads "实付"
     * here and "需付款" in the unpaid branch. Visibilities are applied in the order middle, right,
     * left.
     */
    private void setPressureRaiseOrder(TextView tv_orderNum, TextView tvOrderStatus, TextView middleTv, LinearLayout llMiddle, LinearLayout llReight, LinearLayout llLeft, int goodsNum, int mVisibility, int rVisibility, int lVisibility, String text, String text1) {
        tv_orderNum.setText("共" + goodsNum + "件商品，实付");
        llMiddle.setVisibility(mVisibility);
        llReight.setVisibility(rVisibility);
        llLeft.setVisibility(lVisibility);
        tvOrderStatus.setText(text);
        middleTv.setText(text1);
    }
}
