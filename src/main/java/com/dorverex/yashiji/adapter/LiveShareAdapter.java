/*
 * Feeds a list view with share options, each row an icon and a title taken from a MyBean, and
 * reuses rows through a ViewHolder kept in the view's tag.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.MyBean;

import java.util.List;

public class LiveShareAdapter extends BaseAdapter {
    private List<MyBean> dataBean;
    private Context context;
    private LayoutInflater inflater;

    public LiveShareAdapter(Context context, List<MyBean> dataBean){
        this.dataBean = dataBean;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the direct list access in getItem and getView is never
        // reached.
        return dataBean==null?0:dataBean.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Both views are looked up only when a row is first inflated; title and icon are set on
        // every call because recycled rows still hold the previous item's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.liveshare_adapter, null);
            holder = new ViewHolder();
            holder.iv_liveshare_img = convertView.findViewById(R.id.iv_liveshare_img);
            holder.tv_liveshare_title = convertView.findViewById(R.id.tv_liveshare_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_liveshare_title.setText(dataBean.get(position).getTitle());
        // getIcon is passed to setImageResource, so each MyBean must carry an existing drawable
        // resource id.
        holder.iv_liveshare_img.setImageResource(dataBean.get(position).getIcon());
        return convertView;
    }

    class ViewHolder{
        ImageView iv_liveshare_img;
        TextView tv_liveshare_title;
    }
}
