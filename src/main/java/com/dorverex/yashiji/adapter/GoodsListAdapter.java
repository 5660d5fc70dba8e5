/*
 * Binds a goods-list row: padded serial number, thumbnail, notes as tags, name, price and stock,
 * plus two action buttons whose role depends on isService. In service mode, the second button's
 * label, color and enabled state follow the good's status. Otherwise the current button is hidden
 * and the second button is relabelled. Button taps go to the onClick listener with the row
 * position, and a tap on the row itself opens the goods detail screen.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.NumberUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class GoodsListAdapter extends CommonAdapter<CommodityBean.GoodslistBean> {

    /**
     * Chosen at construction; switches the buttons between the service styling and the ordering
     * styling.
     */
    private boolean isService;
    public GoodsListAdapter(Context context, List<CommodityBean.GoodslistBean> goodslistBeans, onClick click, boolean isService, int layoutId) {
        super(context, goodslistBeans, layoutId);
        this.click = click;
        this.isService = isService;
    }

    @Override
    protected void bindData(CommonViewHolder holder, CommodityBean.GoodslistBean data, int position) {
        TextView tv_commodityBank_goodsPrice = holder.getView(R.id.tv_commodityBank_goodsPrice);
        TextView tv_commodityBank_goodsStock = holder.getView(R.id.tv_commodityBank_goodsStock);
        TextView tv_commodityBank_goodsName = holder.getView(R.id.tv_commodityBank_goodsName);
        TextView tv_current = holder.getView(R.id.tv_goodslist_current);
        TextView tv_currents = holder.getView(R.id.tv_goodslist_currents);
        TextView tv_goodsDown = holder.getView(R.id.tv_lowerShelf);
        TextView tv_number = holder.getView(R.id.tv_goodslist_number);
        // Pads the number to three digits, e.g. 7 becomes "007" and 42 becomes "042"; 100 and
        // above are shown as they are.
        if (data.getNumber() < 10){
            tv_number.setText("00"+data.getNumber());
        }else if (data.getNumber() >= 10 && data.getNumber() < 100){
            tv_number.setText("0"+data.getNumber());
        }else{
            tv_number.setText(String.valueOf(data.getNumber()));
        }
        ImageView iv_commodityBack_goodImg = holder.getView(R.id.iv_commodityBack_goodImg);
        TagFlowLayout tfl_commodity_bank = holder.getView(R.id.tfl_commodity_bank);
        // A new tag adapter is built from the good's notes on every bind, so the tags always match
        // the bound row.
        TagAdapter tagAdapter = new TagAdapter(context, data.getGoodsNotes());
        tfl_commodity_bank.setAdapter(tagAdapter);
        GlideUtils.loadRoundTransImage(context,data.getGoodsThumbnail(), iv_commodityBack_goodImg,R.drawable.icon_gray,4);
        tv_commodityBank_goodsName.setText(data.getGoodsName());
        tv_commodityBank_goodsPrice.setText("￥"+ NumberUtils.doubleToString(data.getGoodsPrice()));
        tv_commodityBank_goodsStock.setText("库存："+data.getUseableStock());
        // Only an isCurrent of exactly 1 shows tv_currents in place of tv_current; any other value
        // shows tv_current.
        if(1 == data.getIsCurrent()){
            tv_currents.setVisibility(View.VISIBLE);
            tv_current.setVisibility(View.GONE);
        }else{
            tv_currents.setVisibility(View.GONE);
            tv_current.setVisibility(View.VISIBLE);
        }
        // This block runs after the isCurrent one, so in non-service mode it hides tv_current even
        // when the row is not current.
        if(isService){
            // Status 0 disables both buttons and applies the E4E styles with the label 已下架. Any
            // other status enables them with the 008 styles.
            if (data.getStatus() == 0){
                tv_current.setEnabled(false);
                tv_goodsDown.setEnabled(false);
                tv_goodsDown.setText("已下架");
                tv_goodsDown.setTextColor(ColorUtils.getTextColor(context,R.color.colorE4E));
                tv_goodsDown.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_shape_e4e_2_solid));
                tv_current.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_shape_e4e_2));
            }else{
                tv_current.setEnabled(true);
                tv_goodsDown.setEnabled(true);
                tv_goodsDown.setText("下架");
                tv_goodsDown.setTextColor(ColorUtils.getTextColor(context,R.color.color008));
                tv_goodsDown.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_shape_008_2_solid));
                tv_current.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_shape_008_2));
            }
        }else{
            // Non-service mode leaves tv_currents as set above and restyles only tv_goodsDown. Its
            // label becomes 下单, while a tap still goes to lowerShelf.
            tv_goodsDown.setTextColor(ColorUtils.getTextColor(context,R.color.white));
            tv_current.setVisibility(View.GONE);
            tv_goodsDown.setText("下单");
            tv_current.setEnabled(true);
            tv_goodsDown.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_shape_008_2));
        }
        // Listeners are replaced on every bind and capture the bind-time position, so a reused
        // view reports the row it was last bound to.
        tv_goodsDown.setOnClickListener(v -> {
            click.lowerShelf(position);
        });
        tv_current.setOnClickListener(v -> {
            // Passes the goods id of the row that is current at the tap (null when none is) alongside
            // this row's position; that row may not be bound, so the list is searched.
            String currentGoodsId = null;
            // If several rows have isCurrent 1, the last one in the list wins, because the loop
            // does not stop at the first match.
            for (CommodityBean.GoodslistBean goods : dataList) {
                if (1 == goods.getIsCurrent()) {
                    currentGoodsId = goods.getGoodsNo();
                }
            }
            click.current(position,currentGoodsId);
        });
        holder.itemView.setOnClickListener(v -> {
            // The detail screen opens only when the base adapter's clickTime() returns true. The
            // context must be an Activity, or the cast throws ClassCastException.
            if(clickTime()){
                ActivityUtils.startGoodsDetailActivity((Activity) context, data.getGoodsNo(), false,"","","",2);
            }
        });
    }

    /**
     * Set once in the constructor and shared by both button listeners, with no null check before
     * use.
     */
    private onClick click;
    public interface onClick {
        void lowerShelf(int position);

        void current(int position, String goodsId);
    }
}
