/*
 * Shows the logistics entries of one shipment in a list, taking them from the hosting activity's
 * intent rather than from a request. initView calls onFirstLoadSuccess at once, reads the
 * "infoBean" extra and passes its data list to setAdapter, which binds it to the ListView.
 */
package com.dorverex.yashiji.ui.fragment;

import android.widget.ListView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.LogisticsInfoAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.entity.LogisticsInfoBean;

import java.util.List;

/**
 * 物流详情展示
 */
public class LogisticsInfoFragment extends BaseDataFragment {

    private ListView lv_logisticsInfo;
    private LogisticsInfoBean infoBean;
    private LogisticsInfoAdapter adapter;

    public static LogisticsInfoFragment getInstance() {
        return new LogisticsInfoFragment();
    }

    @Override
    public void initView() {
        onFirstLoadSuccess();
        lv_logisticsInfo = bindView(R.id.lv_logisticsInfo);
        // The LogisticsInfoBean comes from the activity's intent under the "infoBean" key; its
        // data list is what the list shows.
        infoBean = (LogisticsInfoBean) getActivity().getIntent().getSerializableExtra("infoBean");
        setAdapter(infoBean.getData());
    }

    /**
     * The first call creates the adapter with goods and attaches it. Later calls only notify it,
     * so they redraw the list the adapter already holds and the goods argument is not used.
     */
    private void setAdapter(List<LogisticsInfoBean.DataBean> goods) {
        if (adapter == null) {
            adapter = new LogisticsInfoAdapter(getActivity(), goods);
            lv_logisticsInfo.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics_info;
    }

    @Override
    protected void onReloadData(int eventType) {

    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

}
