/*
 * Binds followed-anchor rows: the avatar, the nickname, and, depending on the mode given at
 * construction, either a fan count with an unfollow action or just the nickname. In mode 1 a long
 * press opens a confirmation dialog, and its right button calls the owner's CallBack with the
 * row's position. The adapter itself never changes the list, so whatever happens to the row after
 * that is up to the callback. In mode 2 only the second nickname view is shown.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.FollowBean;
import com.dorverex.yashiji.listener.NormalDialogClickListener;

import java.util.List;

public class FollowAdapter extends CommonAdapter<FollowBean.AnchorlistBean> {

    /**
     * Display mode fixed at construction: 1 shows fans and the unfollow long press, 2 shows only
     * the plain nickname, and any other value leaves visibilities as the layout defines them.
     */
    private int type;

    /**
     * Receives the unfollow request. UnfollowDialogListener reads it through the adapter when the
     * dialog's right button is pressed, and it is not checked for null.
     */
    CallBack callBack;

    public FollowAdapter(Context context, List<FollowBean.AnchorlistBean> data, int itemLayoutId, int type, CallBack callBack) {
        super(context, data, itemLayoutId);
        this.callBack = callBack;
        this.type = type;
    }

    @Override
    protected void bindData(CommonViewHolder holder, FollowBean.AnchorlistBean data, int position) {
        TextView tv_follow_fans = holder.getView(R.id.tv_follow_fans);
        TextView tv_follow_isfollow = holder.getView(R.id.tv_follow_isfollow);
        TextView tv_follow_nickname = holder.getView(R.id.tv_follow_nickname);
        TextView tv_follow_nickname1 = holder.getView(R.id.tv_follow_nickname1);
        LinearLayout ll_follow_info = holder.getView(R.id.ll_follow_info);
        ImageView iv_follow_img = holder.getView(R.id.iv_follow_img);
        GlideUtils.LoadCircleImages(context, data.getHeadImgUrl(), R.drawable.icon_headpic,iv_follow_img);
        // Measures the nickname in encoded bytes using the platform default charset, not in
        // characters. A name over 14 bytes gets "..." appended to the text rebuilt from those
        // bytes, and shorter names are shown unchanged in both nickname views.
        if(data.getNickname().getBytes().length>14){
            String nickName = new String(data.getNickname().getBytes());
            tv_follow_nickname.setText(nickName+"...");
            tv_follow_nickname1.setText(nickName+"...");
        }else{
            tv_follow_nickname.setText(data.getNickname());
            tv_follow_nickname1.setText(data.getNickname());
        }
        switch (type) {
            case 1:
                tv_follow_fans.setText(data.getCount()+"粉丝");
                ll_follow_info.setVisibility(View.VISIBLE);
                tv_follow_nickname1.setVisibility(View.GONE);
                tv_follow_isfollow.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so no ordinary click is delivered for
                // the same gesture.
                holder.itemView.setOnLongClickListener(v -> {
                    // The position is captured when the row is bound, so the callback receives
                    // that index even if the list changes before the dialog is confirmed.
                    NormalDialog.create(context, new Bundle())
                            .setTitle("提示")
                            .setContent("您是否取消关注该主播？")
                            .setLeftBtnText("取消")
                            .setRightBtnText("确定")
                            .setOnNormalDialogClickListener(new UnfollowDialogListener(this, position))
                            .show();
                    return true;
                });
                break;
            case 2:
                ll_follow_info.setVisibility(View.GONE);
                tv_follow_nickname1.setVisibility(View.VISIBLE);
                tv_follow_isfollow.setVisibility(View.GONE);
                break;
        }
    }

    public interface CallBack {
        void cancleAttention(int position);
    }

    /**
     * Carries the adapter and the bind-time position explicitly. The left button does nothing, so
     * only the right button leads to cancleAttention.
     */
    static class UnfollowDialogListener implements NormalDialogClickListener {
        final FollowAdapter adapter;
        final int position;

        UnfollowDialogListener(FollowAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onRightClick() {
            adapter.callBack.cancleAttention(position);
        }

        @Override
        public void onLeftClick() {}
    }
}
