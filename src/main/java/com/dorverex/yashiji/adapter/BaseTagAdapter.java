/*
 * Renders each string of a list as one tag view inside a flow layout.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class BaseTagAdapter extends com.zhy.view.flowlayout.TagAdapter {
    private LayoutInflater inflater;
    private List<String> dataBean;

    public BaseTagAdapter(Context context, List<String> datas) {
        super(datas);
        this.dataBean = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // The tag layout's root must be a TextView for this cast, and attachToRoot is false
        // because the flow layout adds the view itself.
        TextView tv = (TextView) inflater.inflate(R.layout.tag_adapter, parent,false);
        tv.setText(dataBean.get(position));
        return tv;
    }

}
