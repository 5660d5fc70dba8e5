/*
 * Binds one past-broadcast report per row: the room background, name, start and end times, the
 * counts of new fans, orders and viewers, and the sales total. Each label is a fixed Chinese
 * prefix joined to its value.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.LiveReportListBeans;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

/**
 * Uses the inherited context field for the image load, since this class keeps no fields of its
 * own.
 */
public class LiveReportListAdapter extends CommonAdapter<LiveReportListBeans.LiveReportListBean>{
    public LiveReportListAdapter(Context context, List<LiveReportListBeans.LiveReportListBean> list, int layoutID) {
        super(context, list, layoutID);
    }

    @Override
    protected void bindData(CommonViewHolder holder, LiveReportListBeans.LiveReportListBean data, int position) {
        // Every view is fetched from the holder by id on each bind and every one is set again
        // below, so no value from a reused row remains.
        ImageView iv_livereportlist_img = holder.getView(R.id.iv_livereportlist_img);
        TextView tv_livereportlist_liveRoomName = holder.getView(R.id.tv_livereportlist_liveRoomName);
        TextView tv_livereportlist_startTime = holder.getView(R.id.tv_livereportlist_startTime);
        TextView tv_livereportlist_endTime = holder.getView(R.id.tv_livereportlist_endTime);
        TextView tv_livereportlist_attention = holder.getView(R.id.tv_livereportlist_attention);
        TextView tv_livereportlist_orderCount = holder.getView(R.id.tv_livereportlist_orderCount);
        TextView tv_livereportlist_sumPrice = holder.getView(R.id.tv_livereportlist_sumPrice);
        TextView tv_livereportlist_watchNumber = holder.getView(R.id.tv_livereportlist_watchNumber);
        //直播间背景图
        GlideUtils.loadRoundTransImage(context,data.getLiveBackgroundImgUrl(), iv_livereportlist_img,R.drawable.icon_gray1, 4);
       tv_livereportlist_liveRoomName.setText(data.getLiveRoomName());
       // Each time is written as the TimeUtil year-month-day part, two spaces, then the hours and
       // minutes of the same value.
       tv_livereportlist_endTime.setText("结束时间："+ TimeUtil.getYearMonthDay(data.getEndTime())+ "  "+ TimeUtil.getHoursMin(data.getEndTime()));
       tv_livereportlist_startTime.setText("开始时间："+TimeUtil.getYearMonthDay(data.getStartTime())+"  "+TimeUtil.getHoursMin(data.getStartTime()));
       // The three counts are turned into strings and passed through NumberUtils.formatBigNum,
       // while the sales total at the end is shown as returned, without that formatting.
       tv_livereportlist_attention.setText("粉丝增长："+ NumberUtils.formatBigNum(String.valueOf(data.getThisLiveAddFansCount()),""));
       tv_livereportlist_orderCount.setText("成交笔数："+NumberUtils.formatBigNum(String.valueOf(data.getThisLiveOrderCount()),""));
       tv_livereportlist_watchNumber.setText("观看人数："+NumberUtils.formatBigNum(String.valueOf(data.getThisLiveWatchNumber()),""));
       tv_livereportlist_sumPrice.setText("成交额度："+data.getThisLiveSumPrice());
    }
}
