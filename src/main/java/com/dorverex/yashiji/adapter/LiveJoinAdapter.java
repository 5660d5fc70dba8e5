/*
 * Feeds a list view with plain strings, one TextView row each, and reuses rows through a
 * ViewHolder stored in the view's tag.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorverex.yashiji.R;

import java.util.List;

public class LiveJoinAdapter extends BaseAdapter {
    private List<String> dataBean;
    private Context context;
    private LayoutInflater inflater;

    public LiveJoinAdapter(Context context, List<String> dataBean){
        this.dataBean = dataBean;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView, which index the list directly,
        // are never asked for a row.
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
        // Only a freshly inflated row looks up its TextView; a recycled row takes the holder from
        // its tag, so the text must be set again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.livejoin_adapter, null);
            holder = new ViewHolder();
            holder.tv_liveJoin = convertView.findViewById(R.id.tv_liveJoin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_liveJoin.setText(dataBean.get(position));
        return convertView;
    }

    class ViewHolder{
        TextView tv_liveJoin;
    }
}
