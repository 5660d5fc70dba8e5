/*
 * Binds coupons to rows showing value, use condition, expiry, name and a collapsible rules
 * section. Depending on the layout and the mode, a row can also show a status icon and a selection
 * marker. The value is drawn as a yuan amount or as a discount, depending on the use type. Rule
 * expansion and selection are per-coupon flags read back from the data list, and a rule tap flips
 * its flag and rebinds every row. Row taps report the coupon through a listener that may be left
 * unset.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.entity.CouponBean;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

public class CouponAdapter extends CommonAdapter<CouponBean.CouponsBean> {

    private CouponCallBack callBack;
    /**
     * A display mode kept separate from the layout resource; only mode 2 shows the selection
     * marker.
     */
    private int type;
    /**
     * The list passed at construction, used to read and flip per-coupon flags by position.
     */
    private List<CouponBean.CouponsBean> dataBean;

    public CouponAdapter(Context context, List<CouponBean.CouponsBean> data, int type, int layoutRes) {
        super(context, data, layoutRes);
        this.type = type;
        this.dataBean = data;
    }

    public void setListener(CouponCallBack callBack) {
        this.callBack = callBack;
    }


    @Override
    protected void bindData(CommonViewHolder holder, CouponBean.CouponsBean bean, int position) {
        LinearLayout llRules = holder.getView(R.id.ll_coupon_rules);
        LinearLayout llRule = holder.getView(R.id.ll_coupon_rule);
        TextView tvRule = holder.getView(R.id.tv_coupon_rule);
        TextView tvRulesText = holder.getView(R.id.tv_coupon_useRule);
        TextView tvPriceText = holder.getView(R.id.tv_coupon_price);
        ImageView ivSelected = holder.getView(R.id.iv_coupon_selected);
        TextView tvPricePercent1 = holder.getView(R.id.tv_coupon_price1);
        TextView tvPricePercent2 = holder.getView(R.id.tv_coupon_price2);
        TextView tvReduction = holder.getView(R.id.tv_coupon_reduction);
        TextView tvTime = holder.getView(R.id.tv_coupon_endTime);
        TextView tvName = holder.getView(R.id.tv_coupon_name);
        ImageView ivSmallStatus = holder.getView(R.id.iv_coupon_status);
        // Any use type other than 3 is shown as an amount off with a spend threshold. The int cast
        // drops fractions, so 10.5 shows as 10.
        if (bean.getCouponInfo().getCouponUseType()  != 3) {
            tvReduction.setVisibility(View.VISIBLE);
            tvReduction.setText("满" + bean.getCouponInfo().getMinAmount() + "元可用");
            tvPricePercent2.setVisibility(View.VISIBLE);
            tvPricePercent1.setText("￥");
            tvPricePercent2.setText(String.valueOf((int) bean.getCouponInfo().getCouponValue()));
            tvPriceText.setVisibility(View.GONE);
        } else {
            tvPricePercent2.setVisibility(View.GONE);
            tvPriceText.setVisibility(View.VISIBLE);
            // A discount value is split by character position, so 0.9 shows as "0." and "9折". The
            // split assumes a single digit before the point; 0.85 shows as "0." and "85折".
            if (String.valueOf(bean.getCouponInfo().getCouponValue()).contains(".")) {
                // A value of 1.0 takes this branch and shows "1." and "0折".
                String couponValue1 = String.valueOf(bean.getCouponInfo().getCouponValue()).substring(0, 1);
                //couponValue2 是0.9 取9
                String couponValue2 = String.valueOf(bean.getCouponInfo().getCouponValue()).substring(2);
                tvPricePercent1.setText(couponValue2 + "折");
                tvPriceText.setText(couponValue1 + ".");
            } else {
                tvPriceText.setText(bean.getCouponInfo().getCouponValue() + ".");
                tvPricePercent1.setText("0折");
            }
            tvReduction.setVisibility(View.GONE);
        }
        // The end-time string is parsed into a date and then reformatted as year, month and day
        // for display.
        String endTime = TimeUtil.getYearMonthDay(TimeUtil.strToDate(bean.getCouponInfo().getUseEndTime()).getTime());
        tvTime.setText("有效期至" + endTime);
        tvName.setText(bean.getCouponInfo().getCouponName());
        // The flag is flipped on the list entry at this position, and the full rebind redraws the
        // expanded or collapsed rule block below.
        tvRule.setOnClickListener(v -> {
            dataBean.get(position).setRule(!dataBean.get(position).getRule());
            notifyDataSetChanged();
        });
        // The status icon exists only in some row layouts. Statuses 0 and 1 get icons; other
        // values leave the image unchanged.
        if (ivSmallStatus != null) {
            switch (bean.getSmallStatue()) {
                case "0"://未使用
                    ivSmallStatus.setImageResource(R.mipmap.icon_coupon_use);
                    break;
                case "1"://已过期
                    ivSmallStatus.setImageResource(R.mipmap.icon_coupon_overdue);
                    break;
                default:
                    break;
            }

        }
        // In other modes the marker's visibility is never set here, so it stays as the layout
        // declares it.
        if (type == 2) {
            ivSelected.setVisibility(View.VISIBLE);
            if (dataBean.get(position).getSelected()) {
                ivSelected.setImageResource(R.mipmap.icon_commodity_selected);
            } else {
                ivSelected.setImageResource(R.mipmap.icon_commodity_unselected1);
            }
        }
        // When expanded, the full rules block is shown and the single-line rule row is hidden;
        // collapsed does the reverse.
        if (bean.getRule()) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_coupon_bottom);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvRule.setCompoundDrawables(null, null, drawable, null);
            tvRulesText.setVisibility(View.VISIBLE);
            llRules.setVisibility(View.VISIBLE);
            llRule.setVisibility(View.GONE);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_coupon_rule_rightbottom);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvRule.setCompoundDrawables(null, null, drawable, null);
            tvRulesText.setVisibility(View.GONE);
            llRules.setVisibility(View.GONE);
            llRule.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            // A row tap does nothing until setListener has been called, and the id is passed as a
            // string.
            if (callBack != null) {
                callBack.selectedCoupon(String.valueOf(bean.getId()), bean.getCouponInfo().getCouponUseType(), bean.getCouponInfo().getCouponValue());
            }
        });
    }


    public interface CouponCallBack {
        void selectedCoupon(String id, int couponUseType, double couponValue);
    }
}
