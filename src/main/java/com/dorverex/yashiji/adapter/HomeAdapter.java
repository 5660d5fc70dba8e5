/*
 * Binds live-room cards on the home screen: background and avatar images, nickname, region, room
 * name, and a status area that differs for upcoming and live rooms. Status 0 shows 即将开始 with the
 * formatted start time. Status 1 shows the viewer count, the like count and an animated marker.
 * Any other status leaves that area untouched. Tapping a card opens the live screen with that
 * card's bean.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HomeAdapter extends CommonAdapter<HomeIndexBean.IndexLiveBean> {

    /**
     * Mode from the constructor; only the value 1 is acted on, by hiding the reminder view.
     */
    private int type;
    /**
     * Kept alongside the base class's own copies; the constructor hands both the same objects.
     */
    private Context context;
    private List<HomeIndexBean.IndexLiveBean> dataList;
    public HomeAdapter(Context context, List<HomeIndexBean.IndexLiveBean> dataList, int itemLayoutId,int type) {
        super(context, dataList, itemLayoutId);
        this.context = context;
        this.dataList = dataList;
        this.type = type;
    }

    @Override
    protected void bindData(CommonViewHolder holder, HomeIndexBean.IndexLiveBean data, int position) {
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
        GlideUtils.loadRoundTransImage(context, data.getBackgroundImgUrl(), iv_home_gray,R.drawable.icon_gray1,8);
        GlideUtils.LoadCircleImages(context, data.getHeadImgUrl(),R.drawable.icon_headpic, iv_home_headpic);
        tv_home_nickname.setText(data.getNickname());
        // TextUtils.isEmpty treats null and "" alike, so a missing region clears the text and
        // hides the divider that would otherwise sit before it.
        if(!TextUtils.isEmpty(data.getRegion())){
            tv_home_region.setText(data.getRegion());
            tv_home_dirver.setVisibility(View.VISIBLE);
        }else{
            tv_home_region.setText("");
            tv_home_dirver.setVisibility(View.GONE);
        }
        // This only hides the reminder; for other type values it keeps whatever visibility the
        // view already has.
        if(type == 1){
            tv_home_remind.setVisibility(View.GONE);
        }
        tv_home_liveRoomName.setText(data.getLiveRoomName());
        switch (data.getStatus()){
            case 0:
                giv_home_img.setVisibility(View.GONE);
                tv_home_livestatus.setText("即将开始");
                // startTime is parsed with TimeUtil.strToDate and reformatted into the slot that
                // live rooms use for the viewer count.
                tv_home_online.setText(TimeUtil.getDateTimeString(TimeUtil.strToDate(data.getStartTime())));
                ll_home_background.setBackground(ColorUtils.getDrawable(context,R.drawable.bg_background_d8d_4));
                break;
            case 1:
                tv_homelive_num.setVisibility(View.VISIBLE);
                iv_homelive_zanNum.setVisibility(View.VISIBLE);
                tv_homelive_num.setText(String.valueOf(data.getLiveLikeNum()));
                // The like count and its icon are made visible only here; the status 0 branch does
                // not hide them.
                tv_home_online.setText( data.getOnline()+"人观看");
                giv_home_img.setVisibility(View.VISIBLE);
                giv_home_img.setImageResource(R.mipmap.live);
                ll_home_background.setBackground(ColorUtils.getDrawable(context,R.drawable.bg_background_018_4));
                tv_home_livestatus.setText("直播中");
                break;
        }
        holder.itemView.setOnClickListener(v -> {
            if(clickTime()){
                // The context must be an Activity for this cast, and the whole bean is passed to
                // the live screen.
                ActivityUtils.startLiveActivity((Activity) context, data);
            }
        });
    }
}
