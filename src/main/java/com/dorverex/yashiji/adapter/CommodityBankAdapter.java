/*
 * Binds goods entries to picker rows showing name, price, stock, note tags and a selection marker,
 * and forwards marker taps and row taps to an onClick callback. The marker image reflects three
 * bean fields. The thumbnail is reloaded only when its URL differs from the one last loaded into
 * that view.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.util.NumberUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class CommodityBankAdapter extends CommonAdapter<CommodityBean.GoodslistBean> {
    private onClick click;

    public CommodityBankAdapter(Context context, List<CommodityBean.GoodslistBean> data, onClick click, int type) {
        super(context, data, type);
        this.click = click;
    }

    @Override
    protected void bindData(CommonViewHolder holder, CommodityBean.GoodslistBean bean, int position) {
        TextView tvGoodsPrice = holder.getView(R.id.tv_commodityBank_goodsPrice);
        TextView tvGoodsStock = holder.getView(R.id.tv_commodityBank_goodsStock);
        TextView tvGoodsName = holder.getView(R.id.tv_commodityBank_goodsName);
        ImageView ivGoodImg = holder.getView(R.id.iv_commodityBack_goodImg);
        ImageView ivSelected = holder.getView(R.id.iv_commodityBack_selected);
        TagFlowLayout flowLayout = holder.getView(R.id.tfl_commodity_bank);
        // A fresh tag adapter is built from the goods notes on every bind.
        TagAdapter tagAdapter = new TagAdapter(context,bean.getGoodsNotes());
        flowLayout.setAdapter(tagAdapter);
        tvGoodsName.setText(bean.getGoodsName());
        tvGoodsPrice.setText("￥" + NumberUtils.doubleToString(bean.getGoodsPrice()));
        tvGoodsStock.setText("库存：" + bean.getUseableStock());
        // The view's tag, keyed by the view's own id, remembers the last URL requested, so a
        // rebind with the same thumbnail skips the image load.
        if (!bean.getGoodsThumbnail().equals(ivGoodImg.getTag(R.id.iv_commodityBack_goodImg))) {
            GlideUtils.loadRoundTransImage(context, bean.getGoodsThumbnail(), ivGoodImg, R.drawable.icon_gray1, 4);
            ivGoodImg.setTag(R.id.iv_commodityBack_goodImg, bean.getGoodsThumbnail());
        }
        // The checks run in order: isAdd, then stock, then the selected flag. For example, isAdd
        // 0, stock 0 and selected true still shows the plain unselected icon.
        if (bean.getIsAdd() == 1) {
            ivSelected.setImageResource(R.mipmap.icon_commodity_selected1);
        } else {
            if (bean.getUseableStock() == 0) {
                ivSelected.setImageResource(R.mipmap.icon_commodity_unselected);
            } else {
                if (bean.isSelected()) {
                    ivSelected.setImageResource(R.mipmap.icon_commodity_selected);
                } else {
                    ivSelected.setImageResource(R.mipmap.icon_commodity_unselected1);
                }
            }
        }
        ivSelected.setOnClickListener(v -> {
            // Out-of-stock entries ignore marker taps, and this tap, unlike the row tap, is not
            // gated by clickTime().
            if(bean.getUseableStock() == 0) return;
            click.click(position);
        });
        holder.itemView.setOnClickListener(v -> {
           if(clickTime())
               click.startGoodsDetail(bean);
        });
    }

    /**
     * click receives the row position, while startGoodsDetail receives the bean itself.
     */
    public  interface  onClick{
        void click(int position);
        void startGoodsDetail(CommodityBean.GoodslistBean goodslistBean);
    }


}
