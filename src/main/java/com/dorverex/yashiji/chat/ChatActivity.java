package com.dorverex.yashiji.chat;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.ui.activity.BaseActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One-to-one IM chat. Constants.INTENT_DATA carries the peer's IM identifier (a phone number),
 * "title" the name shown in the title bar. The local history is shown, new messages of this peer
 * are appended as they arrive, and the conversation is marked read while it is open. The result
 * (code 0, extra "phone" = the peer) lets the conversation list clear that row's unread count.
 */
public class ChatActivity extends BaseActivity {

    private String peer;
    private RecyclerView rv_chat;
    private EditText et_chat_input;
    private TextView tv_chat_send;
    private TIMConversation conversation;
    private TIMMessageListener messageListener;
    private List<TIMMessage> messages = new ArrayList<>();
    private ChatAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        peer = getIntent().getStringExtra(Constants.INTENT_DATA);
        LayoutInflater.from(this).inflate(R.layout.activity_chat, findViewById(R.id.fl_baselayout), true);
        rv_chat = findViewById(R.id.rv_chat);
        et_chat_input = findViewById(R.id.et_chat_input);
        tv_chat_send = findViewById(R.id.tv_chat_send);
        tv_chat_send.setOnClickListener(this);
        rv_chat.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter();
        rv_chat.setAdapter(adapter);

        Intent intent = new Intent();
        intent.putExtra("phone", peer);
        setResult(0, intent);

        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        getMessage();
        messageListener = list -> {
            boolean mine = false;
            for (TIMMessage message : list) {
                TIMConversation con = message.getConversation();
                if (con != null && con.getType() == TIMConversationType.C2C && TextUtils.equals(peer, con.getPeer())) {
                    messages.add(message);
                    mine = true;
                }
            }
            if (mine) {
                refresh();
                setReadMessage();
            }
            return false;
        };
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * Loads the whole local history. The SDK hands it newest first, so it is reversed to read
     * top-down.
     */
    private void getMessage() {
        new TIMConversationExt(conversation).getLocalMessage(1073741823, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                messages.clear();
                messages.addAll(timMessages);
                Collections.reverse(messages);
                refresh();
                setReadMessage();
            }
        });
    }

    private void setReadMessage() {
        new TIMConversationExt(conversation).setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    private void sendMessage() {
        String text = et_chat_input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.showToast(ChatActivity.this, "发送失败，请稍后重试");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                et_chat_input.setText("");
                messages.add(timMessage);
                refresh();
            }
        });
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            rv_chat.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Text elements show their text; other kinds show a label as in the conversation list.
     */
    private static String getContent(TIMMessage message) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            TIMElemType type = elem.getType();
            if (type == TIMElemType.Text) {
                sb.append(((TIMTextElem) elem).getText());
            } else if (type == TIMElemType.File) {
                sb.append("[文件]");
            } else if (type == TIMElemType.Image) {
                sb.append("[图片]");
            } else if (type == TIMElemType.Video) {
                sb.append("[视频]");
            } else if (type == TIMElemType.Sound) {
                sb.append("[语音]");
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!clickTime()) {
            return;
        }
        if (v.getId() == R.id.tv_chat_send) {
            sendMessage();
        }
    }

    @Override
    protected String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    /**
     * One row per message: the user's own on the right, the peer's on the left.
     */
    private class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            TIMMessage message = messages.get(position);
            boolean self = message.isSelf();
            holder.ll_chat_item.setGravity(self ? Gravity.END : Gravity.START);
            holder.tv_chat_content.setText(getContent(message));
            holder.tv_chat_content.setBackgroundColor(self ? Color.parseColor("#F6D06C") : Color.parseColor("#FFFFFF"));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            LinearLayout ll_chat_item;
            TextView tv_chat_content;

            Holder(View itemView) {
                super(itemView);
                ll_chat_item = itemView.findViewById(R.id.ll_chat_item);
                tv_chat_content = itemView.findViewById(R.id.tv_chat_content);
            }
        }
    }
}
