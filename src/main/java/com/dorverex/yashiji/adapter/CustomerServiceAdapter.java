/*
 * Lists conversations with avatar, last message, time and an unread badge, titled by nickname or
 * group name depending on a mode given at construction. Tapping a row clears its unread count,
 * opens a chat for the entry's group id and rebinds the list so the badge goes away.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.ChatMessageBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

public class CustomerServiceAdapter extends CommonAdapter<ChatMessageBean> {
    private Context context;
    /**
     * Mode 1 titles rows with the nickname and mode 2 with the group name; any other value leaves
     * the title unchanged.
     */
    private int type;

    public CustomerServiceAdapter(Context context, List<ChatMessageBean> user, int type) {
        super(context, user, R.layout.platformcustomerservice_adapter);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void bindData(CommonViewHolder holder, ChatMessageBean bean, int position) {
        ImageView ivService = holder.getView(R.id.iv_service_headpic);
        TextView tvName = holder.getView(R.id.tv_service_name);
        TextView tvService = holder.getView(R.id.tv_platformcustomerservice_spot);
        TextView tvContent = holder.getView(R.id.tv_service_content);
        TextView tvTime = holder.getView(R.id.tv_service_date);
        tvContent.setText(bean.getMessage());
        if (bean.getNum() != 0) {
            tvService.setText(String.valueOf(bean.getNum()));
            tvService.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, rather than GONE, keeps the badge's space in the layout when the count is
            // zero.
            tvService.setVisibility(View.INVISIBLE);
        }
        tvTime.setText(TimeUtil.getTimeDisplayFromLong(bean.getTimestamp()));
        GlideUtils.loadRoundTransImage(context, bean.getFaceUrl(), ivService, R.drawable.icon_headpic, 4);
        switch (type) {
            case 1:
                tvName.setText(bean.getNickname());
                break;
            case 2:
                tvName.setText(bean.getGroupName());
                break;
            default:
                break;
        }
        holder.itemView.setOnClickListener(v -> {
            bean.setNum(0L);
            if (!TextUtils.isEmpty(bean.getNickname())) {
                // The cast requires the adapter's context to be an Activity.
                ActivityUtils.startC2CChat((Activity) context, bean.getGroupId(), bean.getNickname());
            } else {
                // Without a nickname, the chat title is the group id with its middle characters
                // masked.
                ActivityUtils.startC2CChat((Activity) context, bean.getGroupId(), phoneReplace(bean.getGroupId()));
            }
            notifyDataSetChanged();
        });
    }

    //隐藏手机号中间四位
    public static String phoneReplace(String s) {
        // Keeps the first three characters and everything from index 7, so "12345678901" becomes
        // "123****8901". Input shorter than 7 characters throws.
        return s.substring(0, 3) + "****" + s.substring(7, s.length());
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position.
        return position;
    }
}
