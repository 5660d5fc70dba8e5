/*
 * Binds home live-room entries into rows whose look depends on the room status. Status 0 shows a
 * room that has not started, with its start time and possibly a reminder button. Status 1 shows a
 * live room with likes, a viewer count and an animated badge. Tapping a row builds a light
 * IndexLiveBean and opens the live screen. Tapping the reminder either posts a reminder request
 * or, when app notifications are off, offers a dialog that leads to the notification settings. A
 * successful reminder marks the item in dataList and refreshes all rows, so the button is hidden
 * when the row rebinds.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.NotificationsUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 直播列表
 **/

public class LiveListAdapter extends CommonAdapter<HomeIndexBean.IndexLiveListBean> {

    Context context;
    /**
     * Kept so the reminder callback can mark an item by its bind position.
     */
    private List<HomeIndexBean.IndexLiveListBean> dataList;
    public LiveListAdapter(Context context, List<HomeIndexBean.IndexLiveListBean> list, int layoutID) {
        super(context, list, layoutID);
        this.context=context;
        this.dataList=list;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final HomeIndexBean.IndexLiveListBean data, int position) {
        //头像
        ImageView iv_home_headpic = holder.getView(R.id.iv_home_headpic);
        ImageView iv_home_gray = holder.getView(R.id.iv_home_gray);
        TextView tv_home_nickname = holder.getView(R.id.tv_home_nickname);
        GifImageView giv_home_img = holder.getView(R.id.giv_home_img);
        LinearLayout ll_home_background = holder.getView(R.id.ll_home_background);
        TextView tv_home_liveRoomName = holder.getView(R.id.tv_home_liveRoomName);
        TextView tv_home_online = holder.getView(R.id.tv_home_online);
        TextView tv_home_livestatus = holder.getView(R.id.tv_home_livestatus);
        TextView tv_home_region = holder.getView(R.id.tv_home_region);
        TextView tv_home_remind = holder.getView(R.id.tv_home_remind);
        View tv_home_dirver = holder.getView(R.id.tv_home_dirver);
        ImageView iv_homelive_zanNum = holder.getView(R.id.iv_homelive_zanNum);
        TextView tv_homelive_num = holder.getView(R.id.tv_homelive_num);
        //直播间背景图
        GlideUtils.loadRoundTransImage(context, data.getBackgroundImgUrl(),iv_home_gray, R.drawable.icon_gray1, 8);
        //头像
        GlideUtils.LoadCircleImages(context, data.getHeadImgUrl(),R.drawable.icon_headpic, iv_home_headpic);
        //展示名称
        tv_home_nickname.setText(data.getNickname());
        //地区
        tv_home_region.setText("");
        // The region text is cleared and its divider hidden on every bind, whatever the status.
        tv_home_dirver.setVisibility(View.GONE);
        tv_home_liveRoomName.setText(data.getLiveRoomName());
        // Any other status matches no case, so the views each case sets keep whatever a previous
        // bind left on this reused row.
        switch (data.getStatus()) {
            case 0: {//未开播
                giv_home_img.setVisibility(View.GONE);
                tv_home_livestatus.setText("即将开始");
                iv_homelive_zanNum.setVisibility(View.GONE);
                tv_home_online.setText(TimeUtil.getDateTimeString(TimeUtil.strToDate(data.getStartTime())));
                tv_homelive_num.setVisibility(View.GONE);
                ll_home_background.setBackground(ColorUtils.getDrawable(context,R.drawable.bg_background_d8d_4));
                // The reminder button shows only when no reminder is set yet and the room is not
                // the current user's; for example, with a stored id of "42" and a room userId of
                // 42 it stays hidden.
                if(data.getIsRemind()==1){
                    tv_home_remind.setVisibility(View.GONE);
                }else{
                    // The stored id is checked for emptiness first, so an empty stored id skips
                    // the integer parse and leaves the button visible.
                    if(!TextUtils.isEmpty(SharedUtils.getId()) && Integer.valueOf(SharedUtils.getId())==data.getUserId()){
                        tv_home_remind.setVisibility(View.GONE);
                    }else{
                        tv_home_remind.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 1: {//已开播
                tv_home_remind.setVisibility(View.GONE);
                tv_homelive_num.setVisibility(View.VISIBLE);
                iv_homelive_zanNum.setVisibility(View.VISIBLE);
                tv_homelive_num.setText(String.valueOf(data.getLiveLikeNum()));
                // The viewer count is the raw online value followed by the watching suffix; for
                // example, 120 becomes "120人观看".
                tv_home_online.setText(data.getOnline()+"人观看");
                giv_home_img.setVisibility(View.VISIBLE);
                giv_home_img.setImageResource(R.mipmap.live);
                ll_home_background.setBackground(ColorUtils.getDrawable(context,R.drawable.bg_background_018_4));
                tv_home_livestatus.setText("直播中");
                break;
            }
        }
        //跳到直播间
        holder.itemView.setOnClickListener(v -> {
            // Navigation happens only when clickTime() returns true.
            if (clickTime()) {
                // Only status, background image, id, pull URL, rounds and user id are copied, so
                // the live screen receives no other fields of the list item.
                HomeIndexBean.IndexLiveBean homeLiveOrRecordVideo = new HomeIndexBean.IndexLiveBean();
                homeLiveOrRecordVideo.setStatus(data.getStatus());
                homeLiveOrRecordVideo.setBackgroundImgUrl(data.getBackgroundImgUrl());
                homeLiveOrRecordVideo.setId(data.getId());
                homeLiveOrRecordVideo.setPullUrl(data.getPullUrl());
                homeLiveOrRecordVideo.setRounds(data.getRounds());
                homeLiveOrRecordVideo.setUserId(data.getUserId());
                //跳到直播间
                ActivityUtils.startLiveActivity((Activity)context, homeLiveOrRecordVideo);
            }

        });

        //开播提醒
        tv_home_remind.setOnClickListener(v -> {
            // When notifications are off, no request is sent; the dialog's confirm button only
            // opens the settings, and the user has to tap the reminder again afterwards.
            if (NotificationsUtils.isNotificationEnabled(context)) {
                broadcastReminder(position,data.getUserId(),data.getId(),data.getRounds());
            }else{
                NormalDialog.create(context, new Bundle())
                        .setContent("系统需要获取您通知和状态栏的权限，确定开启吗？")
                        .setLeftBtnText("取消")
                        .setRightBtnText("确定")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onRightClick() {
                                NotificationsUtils.gotoSet(context);
                            }
                            @Override
                            public void onLeftClick() {
                            }
                        }).show();
            }

        });
    }



    //广播提醒
    private void broadcastReminder(final int position,final long userId,final long liveRoomId,final long rounds){
        // On success, the item at the captured bind position gets isRemind 1 and
        // notifyDataSetChanged rebinds every row, which hides the button through the check in case
        // 0; onError and onFail do nothing.
        ControllerUtils.getAnchorControllerInstance().broadcastReminder(userId,liveRoomId, rounds,new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                ToastUtil.showToast(context,"开播提醒设置成功");
                dataList.get(position).setIsRemind(1);
                notifyDataSetChanged();
            }
            @Override
            protected void onError(String error) {

            }

            @Override
            protected void onFail(String errorCode, String errorMessage) {

            }
        });
    }
}
