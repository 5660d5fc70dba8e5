/*
 * Shows the user's order messages as a paged list with pull-to-refresh and load-more. PAGE drives
 * getSystemMessage, and setAdapter replaces dataBean on page 1 and appends otherwise. The adapter
 * is created on the first successful load and only notified after that. A failed or errored load
 * past page 1 steps PAGE back, so the next load-more asks for the same page again.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.OrderMessageAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.MessageBean;
import com.dorverex.yashiji.network.NetObserver;

import java.util.ArrayList;
import java.util.List;

public class OrderMessageFragment extends BaseDataFragment {
    private XRecyclerView xRecyclerView;
    private OrderMessageAdapter adapter;
    private View view;
    /**
     * Current page: refresh sets it to 1, load-more increments it before fetching, and a failure
     * past page 1 undoes the increment.
     */
    private int PAGE=1;
    private List<MessageBean.MessageListBean> dataBean=new ArrayList<>();
    public static OrderMessageFragment getInstance() {
        return new OrderMessageFragment();
    }

    @Override
    protected void onReloadData(int pageForReloadData) {
        // Retries the current PAGE rather than resetting it; pageForReloadData is not used.
        getSystemMessage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview;
    }

    @Override
    public void initView() {
        xRecyclerView = bindView(R.id.xRecyclerview);
        view = bindView(R.id.view);
        // Makes the extra view from the shared base_recyclerview layout visible on this screen.
        view.setVisibility(View.VISIBLE);
        initRecyclerView(xRecyclerView, true, true, null);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                getSystemMessage();
            }

            @Override
            public void onLoadMore() {
                PAGE++;
                getSystemMessage();
            }
        });
        getSystemMessage();
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    private void getSystemMessage() {
        ControllerUtils.getMessageControllerInstance().getOrderMessage(PAGE, new NetObserver<MessageBean>(MessageBean.class) {
            @Override
            protected void onSuccess(MessageBean messageBean) {
                onFirstLoadSuccess();
                loadFinish(1,xRecyclerView);
                setAdapter(messageBean.getMessageList());
            }

            // On the first page, every failure code, not only an empty result, shows the "no order messages" state.
            @Override
            protected void onFail(String code, String message) {
                // A failed load-more undoes its increment, calls loadFinish and keeps the messages
                // already shown.
                if (PAGE > 1) {
                    PAGE--;
                    loadFinish(1, xRecyclerView);
                    return;
                }
                onFirstLoadNoData("暂无订单消息", "", R.drawable.icon_no_message);
            }

            @Override
            protected void onError(String error) {
                // Same rollback for a transport error; only page 1 shows the no-network state.
                if (PAGE > 1) {
                    PAGE--;
                    loadFinish(1, xRecyclerView);
                    return;
                }
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }
    private void setAdapter(List<MessageBean.MessageListBean> messageList) {
        if(PAGE==1){
            dataBean.clear();
            dataBean.addAll(messageList);
        }else{
            dataBean.addAll(messageList);
        }
        // The adapter is attached on the first successful response, so the list has no adapter
        // until then.
        if(adapter==null){
            adapter=new OrderMessageAdapter(getActivity(), dataBean, R.layout.ordermessage_adapter);
            xRecyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
}
