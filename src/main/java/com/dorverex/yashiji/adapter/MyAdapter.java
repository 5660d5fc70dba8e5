/*
 * Fills the "my" page list by inflating a my_adapter row per MyBean, setting its title and loading
 * its icon through GlideUtils.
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
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.MyBean;

import java.util.List;

/**
 * 我的页面适配器
 */

public class MyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. getCount returns 0 for a null list, but getItem and getView would throw
     * on one.
     */
    private List<MyBean> dataBean;
    private LayoutInflater inflater;

    public MyAdapter(Context context, List<MyBean> dataBean) {
        this.context = context;
        this.dataBean = dataBean;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataBean == null ? 0 : dataBean.size();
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
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached as the tag, and recycled rows fetch
        // that holder back. Both title and icon are rewritten on every call, so nothing from an
        // earlier row remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_adapter, null);
            holder = new ViewHolder();
            holder.iv_my_icon = convertView.findViewById(R.id.iv_my_icon);
            holder.tv_my_title = convertView.findViewById(R.id.tv_my_title);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        holder.tv_my_title.setText(dataBean.get(position).getTitle());
        GlideUtils.loading(context, dataBean.get(position).getIcon(), holder.iv_my_icon);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_my_icon;
        TextView tv_my_title;
    }
}
