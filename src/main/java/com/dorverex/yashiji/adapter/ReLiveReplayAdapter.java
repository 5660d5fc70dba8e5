/*
 * Binds the home screen's live-replay entries to rows. Each row shows a rounded cover image, a
 * circular avatar, the formatted start time, the live room name and the host nickname. Tapping a
 * row copies the entry's fields into an IndexLiveReplayBean and opens the replay screen with it.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

/**
 * 主页再次直播回放
 */
public class ReLiveReplayAdapter extends CommonAdapter<HomeIndexBean.RePlayListBean> {
    /**
     * This holds the same Context passed to the base class. The click handler casts it to
     * Activity, so it must be an Activity.
     */
    private Context context;

    public ReLiveReplayAdapter(Context context, List<HomeIndexBean.RePlayListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        // The list is stored again in the base class's dataList field.
        this.dataList = datas;
    }

    @Override
    protected void bindData(CommonViewHolder holder, HomeIndexBean.RePlayListBean replaylistBean, int position) {
        ImageView iv_home = holder.getView(R.id.iv_home_gray);
        ImageView iv_home_headpic = holder.getView(R.id.iv_replayList_headpic);
        TextView tv_home_title = holder.getView(R.id.tv_replayList_nickName);
        TextView tv_home_content = holder.getView(R.id.tv_replaylive_title);
        TextView tv_home_online = holder.getView(R.id.tv_home_online);
        //根据地址显示图片
        GlideUtils.loadRoundTransImage(context, replaylistBean.getBackgroundImgUrl(), iv_home, R.drawable.icon_gray1, 8);
        //根据地址显示头像
        GlideUtils.LoadCircleImages(context, replaylistBean.getHeadImgUrl(), R.drawable.icon_headpic, iv_home_headpic);
        //显示时间
        tv_home_online.setText(TimeUtil.getDateTimeString(replaylistBean.getStartTime()));
        //直播room标题
        tv_home_content.setText(replaylistBean.getLiveRoomName());
        //主播昵称
        tv_home_title.setText(replaylistBean.getNickName());
        //点击
        holder.itemView.setOnClickListener(v -> {
            // Exactly six fields are copied: liveId, background image, video url, head image,
            // anchor id and room name. The nickname and start time are not carried into the new
            // bean.
            HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean livereplaysBean = new HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean();
            livereplaysBean.setLiveId(replaylistBean.getLiveId());
            livereplaysBean.setBackgroundImgUrl(replaylistBean.getBackgroundImgUrl());
            livereplaysBean.setVideoUrl(replaylistBean.getVideoUrl());
            livereplaysBean.setHeadImgUrl(replaylistBean.getHeadImgUrl());
            livereplaysBean.setAnchorId(replaylistBean.getAnchorId());
            livereplaysBean.setLiveRoomName(replaylistBean.getLiveRoomName());
            ActivityUtils.startLastLiveReplay((Activity) context, livereplaysBean);
        });
    }
}
