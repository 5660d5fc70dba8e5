/*
 * Supplies recommended products to an AdapterView, one homegoods_adapter row per product, with a
 * ViewHolder cached in each row's tag. Each row shows the name, the price, the monthly sales, a
 * picture, a video marker driven by isHaveVideo, and a TagFlowLayout of note names. The tag layout
 * gets its own BaseTagAdapter built from the product's notes on every bind. Tapping a row opens
 * the goods details screen for the product id.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.RecommendProductBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.NumberUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class RecommendProduceAdapter extends BaseAdapter {

    private Context context;
    List<RecommendProductBean.RecommendProductListBean> goodsList;
    private LayoutInflater inflater;

    public RecommendProduceAdapter(Context context, List<RecommendProductBean.RecommendProductListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null product list yields zero rows.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered. The lookups below run
            // once per row, not once per bind.
            convertView = inflater.inflate(R.layout.homegoods_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.tfl_goodsDetail = convertView.findViewById(R.id.tfl_goodsDetail);
            viewHolder.iv_homeGoods_img = convertView.findViewById(R.id.iv_homeGoods_img);
            viewHolder.tv_homeGoods_number = convertView.findViewById(R.id.tv_homeGoods_number);
            viewHolder.tv_homeGoods_price = convertView.findViewById(R.id.tv_homeGoods_price);
            viewHolder.tv_homeGoods_title = convertView.findViewById(R.id.tv_homeGoods_title);
            viewHolder.ll_homeGoods = convertView.findViewById(R.id.ll_homeGoods);
            viewHolder.iv_homeGoods_isHaveVideo = convertView.findViewById(R.id.iv_homeGoods_isHaveVideo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //是否有视频
        String isHaveVideo = goodsList.get(position).getIsHaveVideo();
        // "0" hides the video marker and "1" shows it. Any other value leaves the visibility set
        // by the row's previous bind.
        switch (isHaveVideo) {
            case "0":
                viewHolder.iv_homeGoods_isHaveVideo.setVisibility(View.GONE);
                break;
            case "1":
                viewHolder.iv_homeGoods_isHaveVideo.setVisibility(View.VISIBLE);
                break;
        }
        //让TagFlowLayout适配bean数据格式
        try {
            // An empty note list makes the tags INVISIBLE, which keeps their space so rows stay
            // the same height.
            if (goodsList.get(position).getGoodsNotes().size() == 0) {
                viewHolder.tfl_goodsDetail.setVisibility(View.INVISIBLE);
            } else {
                List<String> mVals = new ArrayList<>();
                for (RecommendProductBean.RecommendProductListBean.GoodsNotesBean tagBean : goodsList.get(position).getGoodsNotes()) {
                    mVals.add(tagBean.getNoteName());
                }
                // A fresh BaseTagAdapter is built from the collected note names each time the row
                // is bound. Setting it replaces the tags of whatever product the row showed
                // before.
                BaseTagAdapter adapter = new BaseTagAdapter(context, mVals);
                viewHolder.tfl_goodsDetail.setAdapter(adapter);
                viewHolder.tfl_goodsDetail.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // Any exception while reading the notes is caught here, including a null note list.
            // The tags are then hidden instead of failing the whole row.
            viewHolder.tfl_goodsDetail.setVisibility(View.INVISIBLE);
        }
        // The white rounded background is re-applied on every bind.
        viewHolder.ll_homeGoods.setBackground(context.getResources().getDrawable(R.drawable.bg_background_white_8));

        viewHolder.tv_homeGoods_title.setText(goodsList.get(position).getName());
        viewHolder.tv_homeGoods_price.setText("￥" + NumberUtils.doubleToString(goodsList.get(position).getPrice()));
        // For example, monthSales 12 gives "月销售12款".
        viewHolder.tv_homeGoods_number.setText("月销售" + goodsList.get(position).getMonthSales() + "款");
        GlideUtils.loadRoundLeftTransImage(context, goodsList.get(position).getActivePicture(), viewHolder.iv_homeGoods_img, R.drawable.icon_gray1, 8);
        // The listener is replaced per bind so a recycled row opens the current product's id. The
        // context must be an Activity.
        convertView.setOnClickListener(v -> {
            ActivityUtils.startGoodsDetailsActivity((Activity) context,goodsList.get(position).getProductId());
        });
        return convertView;
    }

    /**
     * This caches the row's views in its tag. Field names match the view ids looked up when the
     * row is inflated.
     */
    class ViewHolder {
        LinearLayout ll_homeGoods;
        TagFlowLayout tfl_goodsDetail;
        ImageView iv_homeGoods_img ,iv_homeGoods_isHaveVideo;
        TextView tv_homeGoods_title, tv_homeGoods_number, tv_homeGoods_price;
    }
}
