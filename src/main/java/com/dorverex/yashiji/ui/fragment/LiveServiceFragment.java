package com.dorverex.yashiji.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.CustomerServiceAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.entity.ChatMessageBean;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播客服fragment
 */
public class LiveServiceFragment extends BaseDataFragment{
    private XRecyclerView xRecyclerView;
    private CustomerServiceAdapter adapter;
    private List<ChatMessageBean> dataBean=new ArrayList<>();
    private View view;
    private TIMMessageListener messageListener;
    public static LiveServiceFragment getInstance() {
        return new LiveServiceFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview;
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int PAGE) {

    }

    @Override
    public void initView() {
        xRecyclerView=(XRecyclerView)bindView(R.id.xRecyclerview);
        initRecyclerView(xRecyclerView,false,false,null);
        view=bindView(R.id.view);
        view.setVisibility(View.VISIBLE);

        // Every incoming IM message triggers a full reload of the group list. Returning false lets
        // other listeners still receive the message.
        messageListener = list -> {
            //接收消息。
            getServiceCount();
            return false;
        };
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    public void getServiceCount(){
        // The list is cleared at once, but items are added later by asynchronous callbacks. Two
        // reloads that overlap can therefore add a group twice.
        dataBean.clear();
        TIMGroupManagerExt.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc){
                onFirstLoadDataFailed("",R.drawable.icon_no_network);
            }
            @Override
            public void onSuccess(List<TIMGroupBaseInfo> time) {
                onFirstLoadSuccess();
                for (int i = 0; i < time.size(); i++) {
                    // Only groups of type "Public" appear in the list.
                    if ("Public".equals(time.get(i).getGroupType())){
                        TIMConversation TIMConversation = TIMManager.getInstance()
                                .getConversation(TIMConversationType.Group, time.get(i).getGroupId());
                        TIMConversationExt TIMConversationExt = new TIMConversationExt(TIMConversation);
                        ChatMessageBean ChatMessageBean = new ChatMessageBean();

                        ChatMessageBean.setGroupId(time.get(i).getGroupId());
                        ChatMessageBean.setNum(TIMConversationExt.getUnreadMessageNum());
                        if (!TextUtils.isEmpty(time.get(i).getFaceUrl())){
                            ChatMessageBean.setFaceUrl(time.get(i).getFaceUrl());
                        }else{
                            ChatMessageBean.setFaceUrl("");
                        }
                        ChatMessageBean.setGroupName(time.get(i).getGroupName());
                        // Only the newest local message is fetched for the preview. If that fetch
                        // fails, the group is never added to the list.
                        TIMConversationExt.getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {//获取此会话最近的 1 条消息
                            @Override
                            public void onError(int code, String desc){

                            }
                            @Override
                            public void onSuccess(List<TIMMessage> msgs) {
                                dealData(msgs,ChatMessageBean);
                            }
                        });
                    }
                }
            }
        });

    }

    private void dealData(List<TIMMessage> msgs,ChatMessageBean ChatMessageBean) {
        // When there is no message, the group is still listed with timestamp 0 and an empty
        // preview.
        if (msgs.size()>0) {
            for (TIMMessage message : msgs) {
                for (int j = 0; j < message.getElementCount(); ++j) {
                    TIMElem elem = message.getElement(j);
                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();
                    ChatMessageBean.setTimestamp(message.timestamp());
                    if (elemType == TIMElemType.Text){
                        //处理文本消息
                        TIMTextElem ChatMessageBeanElem=(TIMTextElem)elem;
                        ChatMessageBean.setMessage(ChatMessageBeanElem.getText());
                    }else if (elemType==TIMElemType.File){
                        ChatMessageBean.setMessage("[文件]");
                    }else if (elemType == TIMElemType.Image) {
                        //处理图片消息
                        ChatMessageBean.setMessage("[图片]");
                    }else if (elemType == TIMElemType.Video) {
                        //处理 视频消息
                        ChatMessageBean.setMessage("[视频]");
                    }
                    // The bean is added once per element, so a message with several elements adds
                    // the same group more than once. Element types not checked here keep whatever
                    // preview was set before.
                    dataBean.add(ChatMessageBean);
                }
            }
        }else{
            ChatMessageBean.setTimestamp(0);
            ChatMessageBean.setMessage("");
            dataBean.add(ChatMessageBean);

        }
        // The adapter is updated after every single group callback, not once all groups have
        // loaded.
        setAdapter();
    }

    private void setAdapter() {
        // The "no message" page shows only when the list is empty at the moment of this call.
        if (dataBean.size() == 0) {
            onFirstLoadNoData("暂时无消息","", R.drawable.icon_no_message);
        } else {
            if (adapter == null) {
                adapter = new CustomerServiceAdapter(getActivity(), dataBean, 2);
                xRecyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
