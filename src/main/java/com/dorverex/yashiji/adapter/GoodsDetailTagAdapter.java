/*
 * Renders SKU choices as tags in a flow layout, each tag built from the SKU at the same index in
 * the list given to the constructor. A tag's look comes from three states checked in this order:
 * selected, out of stock (count 0), or available. Selected wins even when the count is 0. Each tag
 * has two copies of the title and picture, and the second layout, ll_goodsDetail_sku1, is made
 * visible only in the out-of-stock state.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.SkuBean;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class GoodsDetailTagAdapter extends com.zhy.view.flowlayout.TagAdapter {

    
    private Context context;
    /**
     * Same list handed to the base TagAdapter; getView reads each SKU from here by position rather
     * than from its model argument.
     */
    List<SkuBean.SkuListBean> skuList;

    private LayoutInflater inflater;
    public GoodsDetailTagAdapter(Context context, List<SkuBean.SkuListBean> datas) {
        super(datas);
        skuList = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(FlowLayout parent, int position, Object model) {

        // A fresh view is inflated on every call rather than reused, so every state below starts
        // from the layout's defaults.
        View convertView = inflater.inflate(R.layout.goodsdetailtag_adapter,parent,false);
        LinearLayout ll_goodsDetail_sku = convertView.findViewById(R.id.ll_goodsDetail_sku);
        LinearLayout ll_goodsDetail_sku1 = convertView.findViewById(R.id.ll_goodsDetail_sku1);
        TextView tv_goodsDetail_title = convertView.findViewById(R.id.tv_goodsDetail_title);
        TextView tv_goodsDetail_title1 = convertView.findViewById(R.id.tv_goodsDetail_title1);
        ImageView iv_goodsDetail_img = convertView.findViewById(R.id.iv_goodsDetail_img);
        ImageView iv_goodsDetail_img1 = convertView.findViewById(R.id.iv_goodsDetail_img1);
        // The picture is loaded into both image views, but the second stays INVISIBLE, which keeps
        // its space in the layout. An empty or null URL removes both with GONE.
        if(!TextUtils.isEmpty(skuList.get(position).getSkuPicture())){
            GlideUtils.loadRoundTransImage(context,skuList.get(position).getSkuPicture(),iv_goodsDetail_img,R.drawable.icon_gray,3);
            GlideUtils.loadRoundTransImage(context,skuList.get(position).getSkuPicture(),iv_goodsDetail_img1,R.drawable.icon_gray,3);
            iv_goodsDetail_img.setVisibility(View.VISIBLE);
            iv_goodsDetail_img1.setVisibility(View.INVISIBLE);
        }else{
            iv_goodsDetail_img.setVisibility(View.GONE);
            iv_goodsDetail_img1.setVisibility(View.GONE);
        }
        tv_goodsDetail_title.setText(skuList.get(position).getSkuName());
        tv_goodsDetail_title1.setText(skuList.get(position).getSkuName());
        // The selected state uses the 008 background and color and leaves the overlay's visibility
        // as the layout sets it.
        if(skuList.get(position).isSelected()){
            ll_goodsDetail_sku.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_008_4));
            tv_goodsDetail_title.setTextColor(context.getResources().getColor(R.color.color008));
        }else{
            // Only a count of exactly 0 shows the overlay with its own background and dims the
            // title to color666. Any other count, negative included, gets the available styling
            // with the overlay INVISIBLE.
            if(skuList.get(position).getSkuCount() == 0){
                ll_goodsDetail_sku1.setVisibility(View.VISIBLE);
                ll_goodsDetail_sku1.setBackground(context.getResources().getDrawable(R.drawable.bg_background_99f6f_4));
                tv_goodsDetail_title.setTextColor(context.getResources().getColor(R.color.color666));
                ll_goodsDetail_sku.setBackground(context.getResources().getDrawable(R.drawable.bg_background_f6f_4));
            }else{
                ll_goodsDetail_sku1.setVisibility(View.INVISIBLE);
                tv_goodsDetail_title.setTextColor(context.getResources().getColor(R.color.color333));
                ll_goodsDetail_sku.setBackground(context.getResources().getDrawable(R.drawable.bg_background_f6f_4));
            }
        }
        return convertView;
    }
}
