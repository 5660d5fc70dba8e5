/*
 * Binds each home feed item into one row. An item pairs a goods list with either a live replay or
 * a short video. bindData fills a nested two-column goods grid through HomeGoodsAdapter, then
 * shows the replay section, the video section, or neither. A click on the shown section opens the
 * replay or video screen through ActivityUtils, and both click paths cast the context to Activity,
 * so the adapter must be built with an Activity. A private broadcastReminder helper posts a start
 * reminder through the anchor controller and refreshes the rows on success.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.VideoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

/**
 * 首页通用的Adapter
 **/
public class HomeIndexAdapter  extends CommonAdapter<HomeIndexBean.GoodsAndVideoBean> {
    private Context context;
    /**
     * context is kept for the nested adapter, the image loads and the Activity casts in the click
     * handlers.
     */
    public HomeIndexAdapter(Context context, List<HomeIndexBean.GoodsAndVideoBean> list, int layoutID) {
        super(context, list, layoutID);
        this.context=context;
        this.dataList=list;
    }

    @Override
    protected void bindData(CommonViewHolder holder, final HomeIndexBean.GoodsAndVideoBean data, int position) {
        // A new GridLayoutManager and HomeGoodsAdapter are made on every bind, so a recycled row
        // never shows the goods of the item it held before.
        RecyclerView recyclerView = holder.getView(R.id.recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Auto-measure lets the nested grid size itself to its goods rows inside the outer row.
        layoutManager.setAutoMeasureEnabled(true);
        ImageView iv_replayList_headpic = holder.getView(R.id.iv_replayList_headpic);
        ImageView iv_home_gray = holder.getView(R.id.iv_home_gray);
        TextView tv_replayList_nickName = holder.getView(R.id.tv_replayList_nickName);
        TextView tv_replaylive_title = holder.getView(R.id.tv_replaylive_title);
        TextView tv_replayList_date = holder.getView(R.id.tv_replayList_date);
        TextView tv_swipe_coverTitle = holder.getView(R.id.tv_lectureHallVideo_name);
        RelativeLayout rl_adapterIndex_video = holder.getView(R.id.rl_adapterIndex_video);
        RelativeLayout rl_adapterIndex_replay = holder.getView(R.id.rl_adapterIndex_replay);
        ImageView iv_swipe_cover = holder.getView(R.id.iv_lectureHallVideo_background);
        TextView tv_lectureHallVideo_title = holder.getView(R.id.tv_lectureHallVideo_title);
        LinearLayout ll_lectureHallVideo_shopCart = holder.getView(R.id.ll_lectureHallVideo_shopCart);
        recyclerView.setAdapter(new HomeGoodsAdapter(context, data.getGoodsList(), R.layout.homegoods_adapter));
        // A replay wins over a video: when both are present only the replay is shown, and when
        // neither is, both sections are hidden.
        if(data.getIndexLiveReplay()!=null){
            rl_adapterIndex_replay.setVisibility(View.VISIBLE);
            rl_adapterIndex_video.setVisibility(View.GONE);
            //显示回顾
            tv_replayList_date.setText(TimeUtil.getDateTimeString(TimeUtil.strToDate(TimeUtil.getDateString(data.getIndexLiveReplay().getStartTime()))));
            //直播间背景图
            GlideUtils.loadRoundTransImage(context,data.getIndexLiveReplay().getBackgroundImgUrl(), iv_home_gray,R.drawable.icon_gray1, 8);
            //头像
            GlideUtils.LoadCircleImages(context, data.getIndexLiveReplay().getHeadImgUrl(),R.drawable.icon_headpic, iv_replayList_headpic);
            tv_replaylive_title.setText(data.getIndexLiveReplay().getLiveRoomName());
            tv_replayList_nickName.setText(data.getIndexLiveReplay().getNickname());
            // The other section's listener is cleared because row views are reused, and a handler
            // left from an earlier bind would open the wrong screen.
            rl_adapterIndex_replay.setOnClickListener(v -> ActivityUtils.startLastLiveReplay((Activity) context,data.getIndexLiveReplay()));
            rl_adapterIndex_video.setOnClickListener(null);
        }else if(data.getIndexVideo()!=null){
            rl_adapterIndex_replay.setVisibility(View.GONE);
            rl_adapterIndex_video.setVisibility(View.VISIBLE);
            //视频
            if(data.getIndexVideo()!=null && !TextUtils.isEmpty(data.getIndexVideo().getProductName())){
                ll_lectureHallVideo_shopCart.setVisibility(View.VISIBLE);
                tv_swipe_coverTitle.setVisibility(View.GONE);
                tv_lectureHallVideo_title.setText(data.getIndexVideo().getProductName());
            }else{
                tv_swipe_coverTitle.setText(data.getIndexVideo().getVideoTitle());
                tv_swipe_coverTitle.setVisibility(View.VISIBLE);
                ll_lectureHallVideo_shopCart.setVisibility(View.GONE);
            }
            GlideUtils.loadRoundTransImage(context, data.getIndexVideo().getVideoImg(), iv_swipe_cover,R.drawable.icon_gray1, 8);
            // The click copies the fields the video screen needs into a new VideoBean, mapping the
            // item's id to videoId, instead of passing the feed object itself.
            rl_adapterIndex_video.setOnClickListener(v -> {
                VideoBean videoBean = new VideoBean();
                videoBean.setOrientationType(data.getIndexVideo().getOrientationType());
                videoBean.setProductName(data.getIndexVideo().getProductName());
                videoBean.setPrice(data.getIndexVideo().getPrice());
                videoBean.setVideoUrl(data.getIndexVideo().getVideoUrl());
                videoBean.setVideoTitle(data.getIndexVideo().getVideoTitle());
                videoBean.setVideoId(data.getIndexVideo().getId());
                videoBean.setVideoImg(data.getIndexVideo().getVideoImg());
                videoBean.setProductId(data.getIndexVideo().getProductId());
                ActivityUtils.startVideoActivity((Activity)context,videoBean);
            });
            rl_adapterIndex_replay.setOnClickListener(null);
        }else{
            // With neither a replay nor a video, only the nested goods grid stays visible in the
            // row.
            rl_adapterIndex_replay.setVisibility(View.GONE);
            rl_adapterIndex_video.setVisibility(View.GONE);
        }
    }


    //广播提醒
    private void broadcastReminder(final int position,final long userId,final long liveRoomId,final long rounds){
        // The success callback shows a toast and calls notifyDataSetChanged so every row rebinds;
        // onError and onFail do nothing, so a failed request leaves the rows unchanged and shows
        // no message.
        ControllerUtils.getAnchorControllerInstance().broadcastReminder(userId,liveRoomId, rounds,new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                ToastUtil.showToast(context,"开播提醒设置成功");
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
