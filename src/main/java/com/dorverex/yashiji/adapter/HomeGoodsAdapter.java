/*
 * Binds home-page goods cards: a video badge, the good's notes as tags, the name, price and
 * monthly sales, and a picture with rounded left corners. Tapping a card opens the goods details
 * screen for the card's product id.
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
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.NumberUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsAdapter extends CommonAdapter<HomeIndexBean.GoodsAndVideoBean.GoodsListBean> {

    private Context context;
    public HomeGoodsAdapter(Context context, List<HomeIndexBean.GoodsAndVideoBean.GoodsListBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    protected void bindData(CommonViewHolder holder, HomeIndexBean.GoodsAndVideoBean.GoodsListBean data, int position) {
        TagFlowLayout tfl_goodsDetail = holder.getView(R.id.tfl_goodsDetail);
        ImageView iv_homeGoods_img = holder.getView(R.id.iv_homeGoods_img);
        TextView tv_homeGoods_number = holder.getView(R.id.tv_homeGoods_number);
        TextView tv_homeGoods_price = holder.getView(R.id.tv_homeGoods_price);
        TextView tv_homeGoods_title = holder.getView(R.id.tv_homeGoods_title);
        ImageView iv_homeGoods_isHaveVideo = holder.getView(R.id.iv_homeGoods_isHaveVideo);
        // isHaveVideo is matched as a string, so only "1" shows the badge and every other value
        // hides it.
        switch (data.getIsHaveVideo()){
            case "1":
                iv_homeGoods_isHaveVideo.setVisibility(View.VISIBLE);
                break;
            default:
                iv_homeGoods_isHaveVideo.setVisibility(View.GONE);
                break;
        }
        // Any exception while collecting note names or setting the adapter, for example a null
        // notes list, hides the tag row with INVISIBLE, which keeps its space in the card.
        try {
            // Notes are reduced to their names because BaseTagAdapter is built from plain strings.
            List<String> strList = new ArrayList<>();
            for (HomeIndexBean.GoodsAndVideoBean.GoodsListBean.GoodsNotesBean goodsNotesBean: data.getGoodsNotes()) {
                strList.add(goodsNotesBean.getNoteName());
            }
            BaseTagAdapter tagAdapter = new BaseTagAdapter(context,strList);
            tfl_goodsDetail.setAdapter(tagAdapter);
        }catch (Exception e){
            tfl_goodsDetail.setVisibility(View.INVISIBLE);
        }
        tv_homeGoods_title.setText(data.getName());
        tv_homeGoods_price.setText("￥"+NumberUtils.doubleToString(data.getPrice()));
        tv_homeGoods_number.setText("月销售"+data.getMonthSales()+"款");
        GlideUtils.loadRoundLeftTransImage(context,data.getActivePicture(), iv_homeGoods_img,R.drawable.icon_gray1,8);
        // Unlike the other adapters' row taps, this one is not gated by clickTime(). The context
        // must be an Activity for the cast to succeed.
        holder.itemView.setOnClickListener(v -> {
            ActivityUtils.startGoodsDetailsActivity((Activity) context, data.getProductId());
        });
    }
}
