/*
 * Shows the system messages in a pull-to-refresh list with no paging. initView turns on refresh
 * only and makes the first request. The initial load, each refresh and the base fragment's reload
 * all call getSystemMessage. That call replaces the whole list on success, shows a no-data state
 * on a server failure, or shows a network-failure state on error.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.MessageAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.MessageBean;
import com.dorverex.yashiji.network.NetObserver;

import java.util.ArrayList;
import java.util.List;

public class SystemNotificationFragment extends BaseDataFragment {
    private View view;
    private XRecyclerView xRecyclerView;
    private MessageAdapter adapter;
    private List<MessageBean.MessageListBean> dataBean = new ArrayList<>();
    public static SystemNotificationFragment getInstance(){
        return new SystemNotificationFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    protected void onReloadData(int loadLayout) {
        getSystemMessage();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initView() {
        xRecyclerView = bindView(R.id.xRecyclerview);
        view = bindView(R.id.view);
        view.setVisibility(View.VISIBLE);
        // The flags turn on refresh but not load-more, which matches the empty onLoadMore below.
        initRecyclerView(xRecyclerView,true,false,null);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getSystemMessage();
            }
            @Override
            public void onLoadMore() {
            }
        });
        getSystemMessage();
    }

    private void getSystemMessage() {
        ControllerUtils.getMessageControllerInstance().getSystemMessage(new NetObserver<MessageBean>(MessageBean.class) {
            @Override
            protected void onSuccess(MessageBean data) {
                onFirstLoadSuccess();
                // Page 1 is always passed because every request fetches the full message list.
                loadFinish(1,xRecyclerView);
                setAdapter(data.getMessageList());
            }

            @Override
            protected void onFail(String code, String message) {
                // Any failure code is shown as an empty list, not as an error.
                onFirstLoadNoData("暂无系统通知", "", R.drawable.icon_no_message);
            }

            @Override
            protected void onError(String error) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    /**
     * The list is cleared and refilled on each success, so repeated refreshes never duplicate
     * messages. The adapter is created once and afterwards only notified.
     */
    private void setAdapter(List<MessageBean.MessageListBean> messageList) {
        dataBean.clear();
        dataBean.addAll(messageList);
        if (adapter == null){
            adapter = new MessageAdapter(getActivity(), dataBean, R.layout.message_adapter);
            xRecyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }
}
