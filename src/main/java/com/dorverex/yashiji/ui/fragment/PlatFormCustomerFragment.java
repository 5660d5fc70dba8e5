package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.CustomerServiceAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.entity.ChatMessageBean;
import com.dorverex.yashiji.util.IMUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one-to-one IM conversations with the newest local message and unread count for each. The
 * list is rebuilt after IM login and updated as new messages arrive.
 */
public class PlatFormCustomerFragment extends BaseDataFragment {
    private XRecyclerView xRecyclerView;
    private List<ChatMessageBean> dataBean = new ArrayList<>();
    public CustomerServiceAdapter adapter;
    private View view;
    private List<TIMConversation> conversations;
    private List<String> identifier = new ArrayList<>();
    private TIMMessageListener messageListener;

    public static PlatFormCustomerFragment getInstance() {
        return new PlatFormCustomerFragment();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void initView() {
        xRecyclerView = bindView(R.id.xRecyclerview);
        initRecyclerView(xRecyclerView, false, false, null);
        view = bindView(R.id.view);
        view.setVisibility(View.VISIBLE);
        // getCustomerCount runs from the IM login callback, so the conversation list is read only
        // after login.
        IMUtils.getInstance(() -> getCustomerCount())
                .IMLogin(SharedUtils.getUserSign());
        messageListener = timMessages -> {
            getCount(timMessages);
            // Returning false leaves the messages available to other listeners.
            return false;
        };
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * For each incoming one-to-one message, any row for that peer is removed, and a fresh row is
     * then fetched and placed at the top. Removing by index while counting upward skips the item
     * that shifts into the freed slot.
     */
    private void getCount(List<TIMMessage> messages) {
        for (int i = 0; i < messages.size(); i++) {
            TIMConversation conversation = messages.get(i).getConversation();
            if (conversation.getType() == TIMConversationType.C2C) {
                for (int j = 0; j < dataBean.size(); j++) {
                    if (conversation.getPeer().equals(dataBean.get(j).getGroupId())) {
                        dataBean.remove(j);
                    }
                }
                setData(2, conversation);
            }

        }
    }

    /**
     * A type of 1 appends the row, as in the initial load; any other value puts it first, as for
     * new messages. The identifier list is shared between calls, and it is cleared and refilled
     * before each profile request.
     */
    private void setData(int type, TIMConversation conversation) {
        identifier.clear();
        identifier.add(conversation.getPeer());
        TIMFriendshipManager.getInstance().getUsersProfile(identifier, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                ChatMessageBean chatMessageBean = new ChatMessageBean();
                chatMessageBean.setGroupId(conversation.getPeer());
                // The nickname is used if present, otherwise the IM identifier. An empty profile
                // list leaves the name and face unset.
                if (timUserProfiles.size() != 0 && !TextUtils.isEmpty(timUserProfiles.get(0).getNickName())) {
                    chatMessageBean.setNickname(timUserProfiles.get(0).getNickName());

                } else if (timUserProfiles.size() != 0) {
                    chatMessageBean.setNickname(timUserProfiles.get(0).getIdentifier());
                }
                if (timUserProfiles.size() != 0) {
                    chatMessageBean.setFaceUrl(timUserProfiles.get(0).getFaceUrl());
                }
                TIMConversationExt conversationExt = new TIMConversationExt(conversation);
                chatMessageBean.setNum(conversationExt.getUnreadMessageNum());
                // Only the single latest local message is fetched, to build the preview text.
                conversationExt.getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        onFirstLoadSuccess();
                        dealData(type, timMessages, chatMessageBean);
                    }
                });
            }
        });
    }

    /**
     * Rows are added in async callbacks, so dataBean is almost always still empty here. The empty
     * state therefore shows first and is replaced when the first callback calls
     * onFirstLoadSuccess.
     */
    public void getCustomerCount() {
        dataBean.clear();
        conversations = TIMManagerExt.getInstance().getConversationList();
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getType() == TIMConversationType.C2C) {
                setData(1, conversations.get(i));
            }
        }
        if (dataBean.size() == 0) {
            onFirstLoadNoData("暂时无消息", "", R.drawable.icon_no_message);
        }
    }


    /**
     * The timestamp and preview are set per element, and the same bean is added once per element.
     * A message with several elements therefore adds duplicate references, and the last recognised
     * element decides the preview.
     */
    private void dealData(int type, List<TIMMessage> timMessages, ChatMessageBean chatMessageBean) {
        for (TIMMessage msg : timMessages) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem e = msg.getElement(i);
                TIMElemType type1 = e.getType();
                chatMessageBean.setTimestamp(msg.timestamp());
                if (type1 == TIMElemType.Text) {
                    TIMTextElem elem = (TIMTextElem) e;
                    chatMessageBean.setMessage(elem.getText());
                } else if (type1 == TIMElemType.File) {
                    chatMessageBean.setMessage("[文件]");
                } else if (type1 == TIMElemType.Image) {
                    chatMessageBean.setMessage("[图片]");
                } else if (type1 == TIMElemType.Video) {
                    chatMessageBean.setMessage("[视频]");
                } else if (type1 == TIMElemType.Sound) {
                    chatMessageBean.setMessage("[语音]");
                }
                if (type == 1) {
                    dataBean.add(chatMessageBean);
                } else {
                    dataBean.add(0, chatMessageBean);
                }
            }
        }
        setAdapter();
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new CustomerServiceAdapter(getActivity(), dataBean, 1);
            xRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 0 carry the peer id in the "phone" extra. Matching rows have
        // their unread count reset to zero.
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                for (int i = 0; i < dataBean.size(); i++) {
                    if (phone.equals(dataBean.get(i).getGroupId())) {
                        dataBean.get(i).setNum(0L);
                        adapter.notifyDataSetChanged();
                    }

                }
            }

        }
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
    protected void onReloadData(int what) {

    }
}
