/*
 * Renders one order-notification row per MessageBean.MessageListBean and opens the matching order
 * screen when the row is tapped. bindData fills the date, title and content, then picks one of
 * five helpers from the message's link type. Each helper writes the same four detail TextViews.
 * Each puts the order number in the first line, a type-specific second line, and goods info in the
 * last. Every helper except orderDeliver hides the goodsDetail view.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.entity.MessageBean;
import com.dorverex.yashiji.util.ActivityUtils;

import java.util.List;

/**
 * List adapter for order messages, built on CommonAdapter, which supplies context, the view holder
 * and clickTime().
 */
public class OrderMessageAdapter extends CommonAdapter<MessageBean.MessageListBean> {

    public OrderMessageAdapter(Context context, List<MessageBean.MessageListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindData(CommonViewHolder holder, MessageBean.MessageListBean bean, int position) {
        TextView tv_message_date = holder.getView(R.id.tv_message_date);
        TextView tv_ordermessage_title = holder.getView(R.id.tv_ordermessage_title);
        TextView tv_ordermessage_content = holder.getView(R.id.tv_ordermessage_content);
        TextView tv_ordermessage_express = holder.getView(R.id.tv_ordermessage_express);
        TextView tv_ordermessage_expressOrder = holder.getView(R.id.tv_ordermessage_expressOrder);
        TextView tv_ordermessage_goodsDetail = holder.getView(R.id.tv_ordermessage_goodsDetail);
        TextView tv_ordermessage_goodsDetail1 = holder.getView(R.id.tv_ordermessage_goodsDetail1);
        tv_message_date.setText(bean.getCreateTime());
        tv_ordermessage_content.setText(bean.getMessageContent());
        tv_ordermessage_title.setText(bean.getMessageTitle());
        // Link types 4, 6 and 7 share orderRemind; 9, 10 and 11 share orderReceiving; 5, 8 and 12
        // each have their own helper. Any other value leaves the four detail views unchanged by
        // this bind, so they keep whatever text and visibility they already had.
        switch (bean.getMessageLinkType()) {
            case 4:
                orderRemind(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            case 5:
                orderCancle(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            case 6:
                orderRemind(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            case 7:
                orderRemind(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            case 8:
                orderDeliver(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            case 9:
                orderReceiving(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            case 10:
                orderReceiving(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            case 11:
                orderReceiving(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            case 12:
                orderAfter(tv_ordermessage_express, tv_ordermessage_expressOrder, tv_ordermessage_goodsDetail, tv_ordermessage_goodsDetail1, bean);
                break;
            default:
                break;
        }
        // The listener captures this row's bean, so a tap opens the order belonging to the message
        // shown. Navigation happens only when clickTime() returns true.
        holder.itemView.setOnClickListener(v -> {
            if (clickTime()) {
                // Any orderType other than 1 opens the regular order detail with a null second
                // argument and the order number; orderType 1 opens the pressure-raise order detail
                // instead.
                if (bean.getOrderType() != 1) {
                    ActivityUtils.startOrderDetailActivity((Activity) context, null, bean.getOrderNum());
                } else {
                    ActivityUtils.startPressureRaiseOrderDetailActivity((Activity) context, bean.getOrderNum());
                }

            }
        });
    }

    /**
     * Second line shows the message's creation time as the processing time. All helpers take the
     * views in the same order: express, expressOrder, goodsDetail, goodsDetail1.
     */
    private void orderAfter(TextView tv_ordermessage_express, TextView tv_ordermessage_expressOrder, TextView tv_ordermessage_goodsDetail,
                            TextView tv_ordermessage_goodsDetail1, MessageBean.MessageListBean bean) {
        // The label and value are wrapped in separate font-color tags so Html.fromHtml renders
        // them in two colours. String concatenation turns a null order number into the text
        // "null".
        String order = "<font color='#333333'>订单号：</font> <font color='#008894'>" + bean.getOrderNum() + "</font>";
        String processnTime = "<font color='#333333'>处理时间：</font> <font color='#008894'>" + bean.getCreateTime() + "</font>";
        tv_ordermessage_express.setText(Html.fromHtml(order));
        tv_ordermessage_expressOrder.setText(Html.fromHtml(processnTime));
        // orderDeliver is the only helper that sets this view VISIBLE, so the others must hide it
        // explicitly.
        tv_ordermessage_goodsDetail.setVisibility(View.GONE);
        tv_ordermessage_goodsDetail1.setText("商品信息：" + bean.getGoodName());
    }

    /**
     * Same layout as orderAfter, but the creation time is labelled as the receipt-confirmation
     * time.
     */
    private void orderReceiving(TextView tv_ordermessage_express, TextView tv_ordermessage_expressOrder, TextView tv_ordermessage_goodsDetail,
                                TextView tv_ordermessage_goodsDetail1, MessageBean.MessageListBean bean) {
        String order = "<font color='#333333'>订单号：</font> <font color='#008894'>" + bean.getOrderNum() + "</font>";
        String processnTime = "<font color='#333333'>确认收货时间：</font> <font color='#008894'>" + bean.getCreateTime() + "</font>";
        tv_ordermessage_express.setText(Html.fromHtml(order));
        tv_ordermessage_expressOrder.setText(Html.fromHtml(processnTime));
        tv_ordermessage_goodsDetail.setVisibility(View.GONE);
        tv_ordermessage_goodsDetail1.setText("商品信息：" + bean.getGoodName());
    }

    /**
     * Second line shows the paid price with a ￥ prefix instead of a time, e.g. a payPrice of 99.0
     * renders as "￥99.0".
     */
    private void orderRemind(TextView tv_ordermessage_express, TextView tv_ordermessage_expressOrder, TextView tv_ordermessage_goodsDetail,
                             TextView tv_ordermessage_goodsDetail1, MessageBean.MessageListBean bean) {
        String order = "<font color='#333333'>订单号：</font> <font color='#008894'>" + bean.getOrderNum() + "</font>";
        String processnTime = "<font color='#333333'>订单金额：</font> <font color='#008894'>￥" + bean.getPayPrice() + "</font>";
        tv_ordermessage_express.setText(Html.fromHtml(order));
        tv_ordermessage_expressOrder.setText(Html.fromHtml(processnTime));
        tv_ordermessage_goodsDetail.setVisibility(View.GONE);
        tv_ordermessage_goodsDetail1.setText("商品信息：" + bean.getGoodName());
    }

    /**
     * Same layout as orderAfter, but the creation time is labelled as the cancellation time.
     */
    private void orderCancle(TextView tv_ordermessage_express, TextView tv_ordermessage_expressOrder, TextView tv_ordermessage_goodsDetail,
                             TextView tv_ordermessage_goodsDetail1, MessageBean.MessageListBean bean) {
        String order = "<font color='#333333'>订单号：</font> <font color='#008894'>" + bean.getOrderNum() + "</font>";
        String processnTime = "<font color='#333333'>取消订单时间：</font> <font color='#008894'>" + bean.getCreateTime() + "</font>";
        tv_ordermessage_express.setText(Html.fromHtml(order));
        tv_ordermessage_expressOrder.setText(Html.fromHtml(processnTime));
        tv_ordermessage_goodsDetail.setVisibility(View.GONE);
        tv_ordermessage_goodsDetail1.setText("商品信息：" + bean.getGoodName());
    }

    /**
     * Only helper that fills all four views. The courier name goes into goodsDetail and the
     * tracking number into expressOrder. Each falls back to the "暂无" placeholder when
     * TextUtils.isEmpty is true, which covers both null and "".
     */
    private void orderDeliver(TextView tv_ordermessage_express, TextView tv_ordermessage_expressOrder, TextView tv_ordermessage_goodsDetail,
                              TextView tv_ordermessage_goodsDetail1, MessageBean.MessageListBean bean) {
        String order = "<font color='#333333'>订单号：</font> <font color='#008894'>" + bean.getOrderNum() + "</font>";
        if (!TextUtils.isEmpty(bean.getExpressName())) {
            String processnTime = "<font color='#333333'>物流公司：</font> <font color='#008894'>" + bean.getExpressName() + "</font>";
            tv_ordermessage_goodsDetail.setText(Html.fromHtml(processnTime));
        } else {
            String processnTime = "<font color='#333333'>物流公司：</font> <font color='#008894'>暂无</font>";
            tv_ordermessage_goodsDetail.setText(Html.fromHtml(processnTime));
        }
        if (!TextUtils.isEmpty(bean.getExpressNo())) {
            String processnTime = "<font color='#333333'>物流单号：</font> <font color='#008894'>" + bean.getExpressNo() + "</font>";
            tv_ordermessage_expressOrder.setText(Html.fromHtml(processnTime));
        } else {
            String processnTime = "<font color='#333333'>物流单号：</font> <font color='#008894'>暂无</font>";
            tv_ordermessage_expressOrder.setText(Html.fromHtml(processnTime));
        }
        // Re-shows goodsDetail, because another helper may have hidden this view earlier.
        tv_ordermessage_goodsDetail.setVisibility(View.VISIBLE);
        tv_ordermessage_goodsDetail1.setText("商品信息：" + bean.getGoodName());
        tv_ordermessage_express.setText(Html.fromHtml(order));
    }
}
