/*
 * Feeds goods note names to a TagFlowLayout. It extends the flow-layout library's TagAdapter,
 * which shares this class's simple name and so is fully qualified.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.CommodityBean;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class TagAdapter extends com.zhy.view.flowlayout.TagAdapter {
    private List<CommodityBean.GoodslistBean.GoodsNotesBean> dataBean ;
    private LayoutInflater inflater;

    public TagAdapter(Context context, List<CommodityBean.GoodslistBean.GoodsNotesBean> dataBean) {
        // The library adapter receives the same list and drives the tag count from it.
        super(dataBean);
        this.dataBean = dataBean;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // Inflated against the parent but not attached, as the flow layout adds the view itself.
        // The layout root must be a TextView.
        TextView view = (TextView) inflater.inflate(R.layout.tag_adapter, parent, false);
        view.setText(dataBean.get(position).getNoteName());
        return view;
    }
}
