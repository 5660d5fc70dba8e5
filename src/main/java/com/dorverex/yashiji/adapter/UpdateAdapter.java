/*
 * Shows a numbered list of strings, one update_adapter row per string. Each row shows a one-based
 * index label beside the text, with both TextViews cached in a ViewHolder kept in the row's tag.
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

public class UpdateAdapter extends BaseAdapter {
    private Context context;
    private List<String> dataBean ;
    private LayoutInflater inflater;

    public UpdateAdapter(Context context, List<String> dataBean) {
        this.context = context;
        this.dataBean = dataBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return dataBean == null ? 0 :dataBean.size();
    }

    @Override
    public Object getItem(int i) {
        return dataBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when nothing is offered for recycling.
            convertView = inflater.inflate(R.layout.update_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_update_content = convertView.findViewById(R.id.tv_update_content);
            viewHolder.tv_update_index = convertView.findViewById(R.id.tv_update_index);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Numbering is one-based and built from the position, for example position 0 gives "1."
        // and position 4 gives "5.".
        viewHolder.tv_update_index.setText((position+1) + "." );
        // The string is shown unchanged after the index.
        viewHolder.tv_update_content.setText(dataBean.get(position));
        return convertView;
    }
    class ViewHolder {
        TextView tv_update_content ,tv_update_index;
    }
}
