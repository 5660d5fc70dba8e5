/*
 * Supplies recommended goods to an AdapterView in the BaseAdapter style, one inflated row per
 * RecordsBean. Each row shows the goods name, a price prefixed with "￥" and a thumbnail with
 * rounded left corners. A ViewHolder stored in the row's tag caches the three views, so recycled
 * rows skip findViewById. Tapping a row opens the goods detail screen for that record's goods
 * number.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.RecommendBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.NumberUtils;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private Context context;
    /**
     * This list is held by reference, so changes to it show up only after the owner notifies the
     * adapter.
     */
    private List<RecommendBean.RecordsBean> dataBean ;
    private LayoutInflater inflater;

    public RecommendAdapter(Context context, List<RecommendBean.RecordsBean> dataBean) {
        this.context = context;
        this.dataBean = dataBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView and getItem are never asked for a
        // position.
        return dataBean == null ? 0 :dataBean.size();
    }

    @Override
    public Object getItem(int i) {
        return dataBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RecommendAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null root leaves the layout root's layout_ attributes with no
            // parent to resolve against.
            convertView = inflater.inflate(R.layout.recommend_adapter, null);
            viewHolder = new RecommendAdapter.ViewHolder();
            viewHolder.iv_recommend_pic = convertView.findViewById(R.id.iv_recommend_pic);
            viewHolder.tv_recommend_price = convertView.findViewById(R.id.tv_recommend_price);
            viewHolder.tv_recommend_title = convertView.findViewById(R.id.tv_recommend_title);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its ViewHolder in its tag from the branch above.
            viewHolder = (RecommendAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.tv_recommend_title.setText(dataBean.get(position).getGoodsName());
        viewHolder.tv_recommend_price.setText("￥" + NumberUtils.doubleToString(dataBean.get(position).getGoodsPrice()));
        GlideUtils.loadRoundLeftTransImage(context, dataBean.get(position).getGoodsThumbnail(),viewHolder.iv_recommend_pic, R.drawable.icon_gray1, 6);
        // The listener is reset on each call so a recycled row opens the record now at this
        // position. The cast needs an Activity context.
        convertView.setOnClickListener(v -> {
            ActivityUtils.startGoodsDetailActivity((Activity) context,dataBean.get(position).getGoodsNo(),false,"","","",2);
        });
        return convertView;
    }
    class ViewHolder {
        ImageView iv_recommend_pic;
        TextView tv_recommend_price;
        TextView tv_recommend_title;
    }
}
