/*
 * Binds message-centre entries into rows supplied by CommonAdapter, choosing between a text-only
 * layout and an image card according to message type. Every row gets its creation time, and a
 * click listener on the detail area branches on the message's link type.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.MessageBean;

import java.util.List;

/**
 * 消息中心adapter
 */

public class MessageAdapter extends CommonAdapter<MessageBean.MessageListBean> {
    public MessageAdapter(Context context, List<MessageBean.MessageListBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    protected void bindData(CommonViewHolder holder, MessageBean.MessageListBean bean, int position) {
        TextView tv_message_content = holder.getView(R.id.tv_message_content);
        TextView tv_message_date = holder.getView(R.id.tv_message_date);
        ImageView iv_message_img = holder.getView(R.id.iv_message_img);
        TextView tv_message_title = holder.getView(R.id.tv_message_title);
        LinearLayout ll_message = holder.getView(R.id.ll_message);
        LinearLayout ll_message_detail = holder.getView(R.id.ll_message_detail);
        TextView tv_message_text = holder.getView(R.id.tv_message_text);

        tv_message_date.setText(bean.getCreateTime());
        // Type 1 shows only the plain text view. Type 2 hides that view and fills the image card,
        // loading the image with rounded left corners (radius 12) and icon_gray1 as the
        // placeholder. Any other type changes neither the visibility nor the content, so those
        // views keep whatever the layout or an earlier bind left in them.
        switch (bean.getMessageType()) {
            case 1:
                tv_message_text.setVisibility(View.VISIBLE);
                ll_message.setVisibility(View.GONE);
                tv_message_text.setText(bean.getMessageContent());
                break;
            case 2:
                tv_message_text.setVisibility(View.GONE);
                ll_message.setVisibility(View.VISIBLE);
                GlideUtils.loadRoundLeftTransImage(context, bean.getMessageImgUrl(), iv_message_img, R.drawable.icon_gray1, 12);
                tv_message_content.setText(bean.getMessageContent());
                tv_message_title.setText(bean.getMessageTitle());
                break;
        }

        // The lambda captures this row's bean, so a click reads the link type of the message bound
        // at that moment.
        ll_message_detail.setOnClickListener(view -> {
            switch (bean.getMessageLinkType()) {
                case 1:
                    break;
                case 2:
                    break;
            }
        });
    }
}
