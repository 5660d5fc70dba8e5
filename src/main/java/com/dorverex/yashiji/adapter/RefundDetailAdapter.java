/*
 * Shows a list of plain strings for a refund detail, one refund_detail_adapter row per string. A
 * ViewHolder in each row's tag caches its single TextView, so recycled rows skip the lookup.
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

public class RefundDetailAdapter extends BaseAdapter {
    private Context context;
    private List<String> dataBean ;
    private LayoutInflater inflater;

    public RefundDetailAdapter(Context context, List<String> dataBean) {
        this.context = context;
        this.dataBean = dataBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return dataBean == null ? 0 :dataBean.size();
    }

    @Override
    public Object getItem(int i) {
        return dataBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The layout is inflated only for a new row. A recycled convertView keeps its holder
            // in the tag.
            convertView = inflater.inflate(R.layout.refund_detail_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_refundDetail_content = convertView.findViewById(R.id.tv_refundDetail_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The string at this position is written unchanged into the row.
        viewHolder.tv_refundDetail_content.setText(dataBean.get(position));
        return convertView;
    }
    class ViewHolder {
        TextView tv_refundDetail_content ;
    }
}
