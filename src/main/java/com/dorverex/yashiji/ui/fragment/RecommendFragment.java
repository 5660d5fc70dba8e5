/*
 * Builds the recommended home page: a scrolling list whose header holds an ad banner, up to two
 * live rooms, up to two kiln-pledge or crowdfunding cards and a lecture-hall video, with a paged
 * goods-and-video feed below. initView binds the header views and then calls getData, which starts
 * five independent requests through the home controller, and each NetObserver callback fills or
 * hides its own header section. Pull-to-refresh resets the three page counters and reloads every
 * section, while load-more advances the counters and requests only the feed. Header taps go to
 * onClick, which reads the lists cached by the last successful responses to open live rooms and
 * detail screens or to set reminders.
 */
package com.dorverex.yashiji.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.HomeIndexAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.VideoBean;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.NotificationsUtils;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.RoundImageLoader;
import com.dorverex.yashiji.util.SharedUtils;
import com.dorverex.yashiji.util.TimeUtil;
import com.dorverex.yashiji.view.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页(推荐)
 */
public class RecommendFragment extends BaseDataFragment implements XRecyclerView.LoadingListener {

    /**
     * List that hosts the inflated header view above the feed rows; this fragment becomes its
     * loading listener in initView.
     */
    private XRecyclerView xRecyclerView;

    /**
     * Adapter over dataBean; it is built once in initView and then refreshed with
     * notifyDataSetChanged each time a feed page arrives.
     */
    private  HomeIndexAdapter adapter;

    /**
     * Banner image URLs, rebuilt in setBannerData in the same order as bannerListBean, so banner
     * position i always matches ad i when it is clicked.
     */
    private List<String> listPath = new ArrayList<>();

    /**
     * 当前请求页号
     */
    private int pageNum = 1;

    /**
     * Separate counters for the video and replay streams inside the feed; onLoadMore advances just
     * one of them, chosen by isVideo, while pageNum advances on every load-more. All three go back
     * to 1 on refresh or reload.
     */
    private int videoNum = 1;
    private int replayNum = 1;

    /**
     * 进入直播时传递的数据
     */
    private HomeIndexBean.IndexLiveBean indexLiveBean;
    /**
     * Copy of the last non-empty kiln/crowdfunding response; index 0 backs the first card and
     * index 1 the second, and onClick and kilnRaiseReminder read it by that index.
     */
    private List<HomeIndexBean.IndexPressureKilnAndRaiseListBean> indexPressureKilnAndRaiseListBeans = new ArrayList<>();

    /**
     * 首页数据
     */
    private List<HomeIndexBean.GoodsAndVideoBean> dataBean = new ArrayList<>();

    /**
     * True when the newest feed page carried an index video; setIndexGoods sets it and onLoadMore
     * reads it to pick which stream counter to advance.
     */
    private boolean isVideo = false;

    /**
     * Live rooms from the last getIndexLive success, replaced by reference; entry 0 backs the
     * first live row and entry 1 the second.
     */
    private List<HomeIndexBean.IndexLiveListBean> indexLiveListBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.homefollow_fragment;
    }

    @Override
    public void initView() {
        // Every header view below is found on headView rather than the fragment root, because the
        // header is inflated on its own and handed to the list.
        xRecyclerView = bindView(R.id.xRecyclerview);
        // Inflated with a null parent, so the header has no container of its own until
        // initRecyclerView attaches it to the list.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.twocategory_fragment,null);
        initRecyclerView(xRecyclerView,true,true,headView);
        seekBar1 = headView.findViewById(R.id.seekBar1);
        tv_pressureKiln_remind1 = headView.findViewById(R.id.tv_pressureKiln_remind1);
        tv_pressureKiln_remind = headView.findViewById(R.id.tv_pressureKiln_remind);
        seekBar = headView.findViewById(R.id.seekBar);
        ll_crowdfunding_pressure = headView.findViewById(R.id.ll_crowdfunding_pressure);
        ll_crowdfunding_pressure1 = headView.findViewById(R.id.ll_crowdfunding_pressure1);
        iv_crowdfunding_pressure = headView.findViewById(R.id.iv_crowdfunding_pressure);
        iv_crowdfunding_pressure1 = headView.findViewById(R.id.iv_crowdfunding_pressure1);
        tv_crowdfunding_status = headView.findViewById(R.id.tv_crowdfunding_status);
        tv_crowdfunding_status1 = headView.findViewById(R.id.tv_crowdfunding_status1);
        tv_crowdfunding_name = headView.findViewById(R.id.tv_crowdfunding_name);
        tv_crowdfunding_name1 = headView.findViewById(R.id.tv_crowdfunding_name1);
        tv_crowdfunding_price = headView.findViewById(R.id.tv_crowdfunding_price);
        tv_crowdfunding_price1 = headView.findViewById(R.id.tv_crowdfunding_price1);
        tv_crowdfunding_dateNumber = headView.findViewById(R.id.tv_crowdfunding_dateNumber);
        tv_crowdfunding_dateNumber1 = headView.findViewById(R.id.tv_crowdfunding_dateNumber1);
        tv_crowdfunding_vote = headView.findViewById(R.id.tv_crowdfunding_vote);
        tv_crowdfunding_vote1 = headView.findViewById(R.id.tv_crowdfunding_vote1);
        tv_crowdfunding_chips = headView.findViewById(R.id.tv_crowdfunding_chips);
        tv_crowdfunding_chips1 = headView.findViewById(R.id.tv_crowdfunding_chips1);
        tv_crowdfunding_achieve = headView.findViewById(R.id.tv_crowdfunding_achieve);
        tv_crowdfunding_achieve1 = headView.findViewById(R.id.tv_crowdfunding_achieve1);
        tv_crowdfunding_pressure1 = headView.findViewById(R.id.tv_crowdfunding_pressure1);
        tv_crowdfunding_pressure = headView.findViewById(R.id.tv_crowdfunding_pressure);
        iv_homelive_zanNum = headView.findViewById(R.id.iv_homelive_zanNum);
        ll_recommend_lectureHallVideo = headView.findViewById(R.id.ll_recommend_lectureHallVideo);
        tv_homelive_num1 = headView.findViewById(R.id.tv_homelive_num1);
        ll_recommend_crowdfunding = headView.findViewById(R.id.ll_recommend_crowdfunding);
        tv_home_liveRoomName1 = headView.findViewById(R.id.tv_home_liveRoomName1);
        iv_homelive_zanNum1 = headView.findViewById(R.id.iv_homelive_zanNum1);
        tv_home_remind1 = headView.findViewById(R.id.tv_home_remind1);
        iv_home_gray1 = headView.findViewById(R.id.iv_home_gray1);
        ll_crowdfunding = headView.findViewById(R.id.ll_crowdfunding);
        iv_home_headpic1 = headView.findViewById(R.id.iv_home_headpic1);
        ll_home_background1 = headView.findViewById(R.id.ll_home_background1);
        rl_indexHome_live1 = headView.findViewById(R.id.rl_indexHome_live1);
        tv_home_nickname1 = headView.findViewById(R.id.tv_home_nickname1);
        tv_home_online1 = headView.findViewById(R.id.tv_home_online1);
        tv_home_livestatus1 = headView.findViewById(R.id.tv_home_livestatus1);
        giv_home_img1 = headView.findViewById(R.id.giv_home_img1);
        tv_homelive_num = headView.findViewById(R.id.tv_homelive_num);
        ll_homeIndex_live = headView.findViewById(R.id.ll_homeIndex_live);
        rl_indexHome_live = headView.findViewById(R.id.rl_indexHome_live);
        iv_lectureHallVideo_background = headView.findViewById(R.id.iv_lectureHallVideo_background);
        banner = headView.findViewById(R.id.banner);
        ll_homeIndex_goods = headView.findViewById(R.id.ll_homeIndex_goods);
        iv_home_advertisement = headView.findViewById(R.id.iv_home_advertisement);
        tv_lectureHallVideo_title = headView.findViewById(R.id.tv_lectureHallVideo_title);
        tv_home_liveRoomName = headView.findViewById(R.id.tv_home_liveRoomName);
        tv_home_remind = headView.findViewById(R.id.tv_home_remind);
        tv_home_online = headView.findViewById(R.id.tv_home_online);
        tv_home_livestatus = headView.findViewById(R.id.tv_home_livestatus);
        tv_home_nickname = headView.findViewById(R.id.tv_home_nickname);
        giv_home_img = headView.findViewById(R.id.giv_home_img);
        iv_home_gray = headView.findViewById(R.id.iv_home_gray);
        iv_home_headpic = headView.findViewById(R.id.iv_home_headpic);
        rl_recommend_lectureHallVideo = headView.findViewById(R.id.rl_recommend_lectureHallVideo);
        tv_lectureHallVideo_time = headView.findViewById(R.id.tv_lectureHallVideo_time);
        ll_home_background = headView.findViewById(R.id.ll_home_background);

        // The banner reports a page position, which indexes bannerListBean; that list is only set
        // once a banner response has arrived.
        banner.setOnBannerListener(i->onBannerListener(bannerListBean.get(i)));
        // First loading listener: a pull here would refresh only the live section.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getIndexLive();
            }

            @Override
            public void onLoadMore() {

            }
        });
        ll_crowdfunding_pressure.setOnClickListener(this);
        ll_crowdfunding_pressure1.setOnClickListener(this);
        tv_home_remind1.setOnClickListener(this);
        tv_home_remind.setOnClickListener(this);
        rl_indexHome_live.setOnClickListener(this);
        rl_indexHome_live1.setOnClickListener(this);
        iv_home_advertisement.setOnClickListener(this);
        ll_homeIndex_live.setOnClickListener(this);
        // This fragment is registered as the loading listener here, so its own onRefresh and
        // onLoadMore handle the list's pull and paging gestures.
        xRecyclerView.setLoadingListener(this);
        ll_recommend_crowdfunding.setOnClickListener(this);
        rl_recommend_lectureHallVideo.setOnClickListener(this);
        tv_pressureKiln_remind.setOnClickListener(this);
        tv_pressureKiln_remind1.setOnClickListener(this);

        // The adapter shares the dataBean list, so setIndexGoods updates the feed by editing that
        // list and notifying.
        adapter = new HomeIndexAdapter(getActivity(),dataBean,R.layout.adapter_index);
        xRecyclerView.setAdapter(adapter);

        // Both progress bars are made display-only before any data arrives.
        setSeekClick(seekBar);
        setSeekClick(seekBar1);
        // Requests start only after all views and the adapter are bound, since every callback
        // writes straight into them.
        getData();
    }

    /**
     * Turns a SeekBar into a read-only progress display with no clicks, dragging or focus, so only
     * setIndexPressureData changes its progress.
     */
    private void setSeekClick(SeekBar seekBar){
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        seekBar.setSelected(false);
        seekBar.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts the five home requests together; they complete independently and in any order, each
     * updating only its own section. Only the banner request reports the page's first-load success
     * or failure.
     */
    private void getData(){
        getIndexBanner();
        getIndexLive();
        getIndexPressureKilnAndRaise();
        getIndexLectureHallVideo();
        getIndexGoodsAndVideo();
    }

    /**
     * Reload from the base fragment restarts paging from the first page before fetching every
     * section again.
     */
    @Override
    protected void onReloadData(int type) {
        pageNum = 1;
        replayNum = 1;
        videoNum = 1;
        getData();

    }

    /**
     * 获取首页押窑和众筹信息
     */
    private void getIndexPressureKilnAndRaise(){
        // An empty list hides both the section header and the card container; failure and error
        // hide them the same way, so no card from an earlier load stays visible after a failed
        // refresh.
        ControllerUtils.getHomeControllerInstance().getIndexPressureKilnAndRaise(new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
            @Override
            protected void onSuccess(HomeIndexBean o) {
                if(o.getIndexPressureKilnAndRaiseList().size()==0){
                    ll_recommend_crowdfunding.setVisibility(View.GONE);
                    ll_crowdfunding.setVisibility(View.GONE);
                }else{
                    ll_crowdfunding.setVisibility(View.VISIBLE);
                    ll_recommend_crowdfunding.setVisibility(View.VISIBLE);
                    // setIndexPressure reads entry 0 without checking, so it is only reached with
                    // a non-empty list.
                    setIndexPressure(o.getIndexPressureKilnAndRaiseList());
                }

            }

            @Override
            protected void onFail(String code, String message) {
                ll_recommend_crowdfunding.setVisibility(View.GONE);
                ll_crowdfunding.setVisibility(View.GONE);
            }

            @Override
            protected void onError(String e) {
                ll_recommend_crowdfunding.setVisibility(View.GONE);
                ll_crowdfunding.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 设置首页押窑和众筹数据
     */
    private void setIndexPressure(List<HomeIndexBean.IndexPressureKilnAndRaiseListBean> indexLiveBeen){
        // The cached list object is kept and refilled in place, so onClick and kilnRaiseReminder
        // keep reading the same list.
        indexPressureKilnAndRaiseListBeans.clear();
        indexPressureKilnAndRaiseListBeans.addAll(indexLiveBeen);

        // The first card is filled from entry 0 on every call.
        setIndexPressureData(tv_pressureKiln_remind,iv_crowdfunding_pressure,tv_crowdfunding_pressure,tv_crowdfunding_status,tv_crowdfunding_name,tv_crowdfunding_price,
                tv_crowdfunding_dateNumber,tv_crowdfunding_achieve,tv_crowdfunding_chips,tv_crowdfunding_vote,seekBar,indexLiveBeen.get(0));

        ll_crowdfunding.setVisibility(View.VISIBLE);
        ll_crowdfunding_pressure.setVisibility(View.VISIBLE);
        // Only a list of exactly two fills the second card; one entry, or more than two, hides it,
        // so a third entry is never shown.
        if(indexLiveBeen.size()==2){
            ll_crowdfunding_pressure1.setVisibility(View.VISIBLE);
            setIndexPressureData(tv_pressureKiln_remind1,iv_crowdfunding_pressure1,tv_crowdfunding_pressure1,tv_crowdfunding_status1,tv_crowdfunding_name1,tv_crowdfunding_price1,
                    tv_crowdfunding_dateNumber1,tv_crowdfunding_achieve1,tv_crowdfunding_chips1,tv_crowdfunding_vote1,seekBar1,indexLiveBeen.get(1));
        }else{
            ll_crowdfunding_pressure1.setVisibility(View.GONE);
        }
    }

    private SeekBar seekBar;
    private TextView tv_crowdfunding_vote;
    private TextView tv_crowdfunding_vote1;

    private TextView tv_crowdfunding_chips;

    private LinearLayout ll_crowdfunding_pressure;

    private SeekBar seekBar1;
    private TextView tv_crowdfunding_chips1;

    private TextView tv_crowdfunding_achieve;
    private TextView tv_crowdfunding_status;
    private TextView tv_crowdfunding_dateNumber;
    private TextView tv_crowdfunding_dateNumber1;
    private TextView tv_crowdfunding_name;
    private TextView tv_crowdfunding_price;
    private TextView tv_crowdfunding_price1;
    private LinearLayout ll_recommend_crowdfunding;

    private RelativeLayout rl_indexHome_live1;

    private LinearLayout ll_crowdfunding_pressure1;
    private ImageView iv_crowdfunding_pressure;
    private ImageView iv_crowdfunding_pressure1;

    private TextView tv_crowdfunding_achieve1;
    private ImageView iv_home_gray;


    private ImageView iv_home_gray1;
    private ImageView iv_home_headpic;
    private LinearLayout ll_home_background;
    private ImageView iv_home_headpic1;
    private LinearLayout ll_home_background1;
    private LinearLayout ll_crowdfunding;
    private TextView tv_crowdfunding_status1;
    private TextView tv_crowdfunding_name1;
    private TextView tv_crowdfunding_pressure;
    private TextView tv_crowdfunding_pressure1;

    private TextView tv_pressureKiln_remind;
    private TextView tv_pressureKiln_remind1;

    /**
     * 填充单条押窑/众筹数据，预展期内显示"预展中"及开筹提醒按钮
     */
    private void setIndexPressureData(TextView tv_pressureKiln_remind,ImageView iv_crowdfunding_pressure,TextView tv_crowdfunding_pressure,TextView tv_crowdfunding_status,
                                      TextView tv_crowdfunding_name,TextView tv_crowdfunding_price, TextView tv_crowdfunding_dateNumber, TextView tv_crowdfunding_achieve,
                                      TextView tv_crowdfunding_chips, TextView tv_crowdfunding_vote, SeekBar seekBar,HomeIndexBean.IndexPressureKilnAndRaiseListBean indexLiveBean){
            // Both bounds of the preview window are inclusive: with begin 100, end 200 and current
            // time 200 the item still counts as in preview. Time outside the window always goes to
            // setType.
            if(indexLiveBean.getPriviewBeginTime()<=indexLiveBean.getCurrentTime()&&indexLiveBean.getPriviewEndTime()>=indexLiveBean.getCurrentTime()){
                // Only the string "1" marks an active preview; any other value, including one
                // inside the window, is labelled by setType.
                switch (indexLiveBean.getIsPriview()){
                    case "1":
                        // In preview the type still decides the 押窑 or 众筹 tag and its background.
                        switch (indexLiveBean.getType()){
                            case "1":
                                tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_940_4));
                                tv_crowdfunding_pressure.setBackground(getResources().getDrawable(R.drawable.bg_background_kiln));
                                tv_crowdfunding_pressure.setText("押窑");
                                break;
                            case "2":
                                tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_018_4));
                                tv_crowdfunding_pressure.setBackground(getResources().getDrawable(R.drawable.bg_background_crowfunding));
                                tv_crowdfunding_pressure.setText("众筹");
                                break;
                        }
                        // These two calls run after the type switch, so whatever the type, the
                        // status label ends with the preview background and the text 预展中.
                        tv_crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_95d_4));
                        tv_crowdfunding_status.setText("预展中");
                        // The reminder button is shown only for items whose remind flag is false;
                        // kilnRaiseReminder sets the flag and hides the button after a successful
                        // request.
                        if(indexLiveBean.isRemind()){
                            tv_pressureKiln_remind.setVisibility(View.GONE);
                        }else{
                            tv_pressureKiln_remind.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        setType(tv_crowdfunding_pressure,tv_crowdfunding_status,indexLiveBean);
                        break;
                }
            }else{
                // Outside the preview window the tag and status come from type and end time alone.
                setType(tv_crowdfunding_pressure,tv_crowdfunding_status,indexLiveBean);
            }
            tv_crowdfunding_vote.setText("支持"+indexLiveBean.getHasNumber());
            tv_crowdfunding_chips.setText("已筹"+indexLiveBean.getHasMoney());
            // Progress is the raised share as a whole percent, truncated: hasMoney 2599 against
            // hopeMoney 10000 gives 2599*100.0/10000 = 25.99, cast to 25. Over-funding gives
            // values above 100, e.g. 15000 against 10000 gives 150.
            seekBar.setProgress(Integer.valueOf((int) (indexLiveBean.getHasMoney()*100.0/indexLiveBean.getHopeMoney())));
            tv_crowdfunding_achieve.setText("达成"+Integer.valueOf((int) (indexLiveBean.getHasMoney()*100.0/(indexLiveBean.getHopeMoney())))+"%");
            // Both times are taken from the item, so the day count uses the currentTime delivered
            // with the response rather than the device clock.
            tv_crowdfunding_dateNumber.setText("剩余天数"+TimeUtil.getTimeDifferenceDay1(indexLiveBean.getCurrentTime(),indexLiveBean.getActiveEndTime())+"天");
            tv_crowdfunding_price.setText(NumberUtils.doubleToString(indexLiveBean.getPrice()));
            tv_crowdfunding_name.setText(indexLiveBean.getName());
            GlideUtils.loadRoundLeftTransImage(getActivity(),indexLiveBean.getActivePicture(),iv_crowdfunding_pressure,0,8);

    }

    /**
     * 根据类型设置押窑或众筹的标签和状态
     */
    private void setType(TextView crowdfunding_pressure, TextView crowdfunding_status, HomeIndexBean.IndexPressureKilnAndRaiseListBean indexLiveBeen){
        // Picks the tag text and background by type, then the status from the end time; a type
        // other than "1" or "2" leaves both labels as they were.
        switch (indexLiveBeen.getType()){
            case "1":
                crowdfunding_pressure.setText("押窑");
                crowdfunding_pressure.setBackground(getResources().getDrawable(R.drawable.bg_background_kiln));
                // Once the item's current time reaches its end time the activity is over: short of
                // the goal shows 已关闭, goal met or passed shows 已结束. Example: hope 10000 and has
                // 8000 gives 已关闭; has 10000 gives 已结束.
                if(indexLiveBeen.getCurrentTime()>=indexLiveBeen.getActiveEndTime()){
                    crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                    if(indexLiveBeen.getHopeMoney()>indexLiveBeen.getHasMoney()){
                        crowdfunding_status.setText("已关闭");
                    }else{
                        crowdfunding_status.setText("已结束");
                    }
                }else{
                    crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_940_4));
                    crowdfunding_status.setText("押窑中");
                }
                break;
            // Crowdfunding follows the same end-time and goal rule, with its own tag and
            // in-progress background.
            case "2":
                crowdfunding_pressure.setText("众筹");
                crowdfunding_pressure.setBackground(getResources().getDrawable(R.drawable.bg_background_crowfunding));
                if(indexLiveBeen.getCurrentTime()>=indexLiveBeen.getActiveEndTime()){
                    crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_ccc_4));
                    if(indexLiveBeen.getHopeMoney()>indexLiveBeen.getHasMoney()){
                        crowdfunding_status.setText("已关闭");
                    }else{
                        crowdfunding_status.setText("已结束");
                    }
                }else{
                    crowdfunding_status.setBackground(getResources().getDrawable(R.drawable.bg_background_018_4));
                    crowdfunding_status.setText("众筹中");
                }
                break;
        }
    }


    private TextView tv_lectureHallVideo_time;
    private ImageView iv_homelive_zanNum;
    private RelativeLayout rl_recommend_lectureHallVideo;

    private ImageView iv_lectureHallVideo_background;

    private TextView tv_home_liveRoomName;

    private TextView tv_home_remind;
    private TextView tv_home_remind1;

    private TextView tv_home_online;

    private TextView tv_home_livestatus;

    private TextView tv_home_nickname;

    private ImageView iv_home_advertisement;

    private LinearLayout ll_homeIndex_live;
    private GifImageView giv_home_img;


    private RelativeLayout rl_indexHome_live;

    private Banner banner;
    private GifImageView giv_home_img1;

    private ImageView iv_homelive_zanNum1;
    private TextView tv_homelive_num;

    private LinearLayout ll_homeIndex_goods;

    private TextView tv_lectureHallVideo_title;
    private LinearLayout ll_recommend_lectureHallVideo;

    private TextView tv_home_liveRoomName1;

    /**
     * Ads from the last banner success, indexed by banner click position; null until a banner
     * response arrives.
     */
    private List<HomeIndexBean.AdBannerListBean> bannerListBean;

    /**
     * Last lecture-hall video received; null until one arrives, and the video tap does nothing
     * while it is null.
     */
    private HomeIndexBean.LectureHallVideoBean videoBean;

    /**
     * 获取讲堂推荐信息
     */
    private void getIndexLectureHallVideo(){
        // A success without a video leaves the section's visibility as it was; only onFail hides
        // it, and onError changes nothing.
        ControllerUtils.getHomeControllerInstance().getIndexLectureHallVideo(new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
            @Override
            protected void onSuccess(HomeIndexBean o) {
                if(o.getLectureHallVideo()!=null){
                    ll_recommend_lectureHallVideo.setVisibility(View.VISIBLE);
                    rl_recommend_lectureHallVideo.setVisibility(View.VISIBLE);
                    setLectureHallVideo(o.getLectureHallVideo());
                }
            }

            @Override
            protected void onFail(String code, String message) {
                ll_recommend_lectureHallVideo.setVisibility(View.GONE);
                rl_recommend_lectureHallVideo.setVisibility(View.GONE);
            }

            @Override
            protected void onError(String e) {
            }
        });
    }

    /**
     * 设置讲堂视频数据
     */
    private void setLectureHallVideo(HomeIndexBean.LectureHallVideoBean videoBean){
        // Stored so the video tap in onClick can build a VideoBean from it later.
        this.videoBean = videoBean;
        GlideUtils.loadRoundTransImage(getActivity(),videoBean.getVideoImg(),iv_lectureHallVideo_background,R.drawable.icon_gray1,8);
        tv_lectureHallVideo_title.setText(videoBean.getVideoTitle());
    }


    /**
     * 获取首页直播信息
     */
    private void getIndexLive(){
        // Success shows the live header; failure hides it along with both rows, while an error
        // leaves the section as it was.
        ControllerUtils.getHomeControllerInstance()
                .getIndexLive(1, 0, new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
            @Override
            protected void onSuccess(HomeIndexBean bean) {
                setIndexLive(bean.getIndexLiveList());
                ll_homeIndex_live.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onFail(String code, String message) {
                rl_indexHome_live1.setVisibility(View.GONE);
                rl_indexHome_live.setVisibility(View.GONE);
                ll_homeIndex_live.setVisibility(View.GONE);
            }

            @Override
            protected void onError(String e) {

            }
        });
    }



    /**
     * 设置首页直播数据
     */
    private void setIndexLive(List<HomeIndexBean.IndexLiveListBean> indexLiveBeen){
        // The response list is kept by reference, so the click handlers read exactly the entries
        // the rows were built from.
        indexLiveListBeans = indexLiveBeen;

        int num = 0;
        // An empty list hides both rows; otherwise entry 0 always fills the first row.
        if(indexLiveBeen.size()!=0){
            rl_indexHome_live.setVisibility(View.VISIBLE);
            setIndexLiveData(num,indexLiveBeen.get(num));
        }else{
            rl_indexHome_live.setVisibility(View.GONE);
            rl_indexHome_live1.setVisibility(View.GONE);
        }
        // The second row is filled only for exactly two rooms; with more than two only the first
        // row is filled and the second keeps its earlier visibility.
        if(indexLiveBeen.size()==2){
            rl_indexHome_live1.setVisibility(View.VISIBLE);
            // The assignment inside the argument list sets num to 1 before indexLiveBeen.get(num)
            // runs, since Java evaluates arguments left to right, so entry 1 goes into row 1.
            setIndexLiveData(num=1,indexLiveBeen.get(num));
        }
        // Visibility of the second row is settled again by size: one room hides it, two show it.
        if(indexLiveBeen.size()==1){
            rl_indexHome_live1.setVisibility(View.GONE);
        }else if(indexLiveBeen.size()==2){
            rl_indexHome_live1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 首页直播数据
     * @param num 0:第一条直播  1：第二条直播
     */
    private void setIndexLiveData(int num ,HomeIndexBean.IndexLiveListBean bean){
        // Each case writes only its own row's views; a num other than 0 or 1 changes nothing.
        switch (num){
            case 0:
                GlideUtils.loadRoundTransImage(getActivity(),bean.getBackgroundImgUrl(),iv_home_gray,0,8);
                GlideUtils.LoadCircleImages(getActivity(),bean.getHeadImgUrl(),R.drawable.icon_headpic,iv_home_headpic);
                tv_home_nickname.setText(bean.getNickname());
                tv_home_liveRoomName.setText(bean.getLiveRoomName());
                // Status 0 renders the upcoming layout and 1 the live layout; any other status
                // leaves the status views from the previous bind.
                switch (bean.getStatus()){
                    case 0:
                        giv_home_img.setVisibility(View.GONE);
                        tv_home_livestatus.setText("即将开始");
                        // With getIsRemind 0 the reminder button shows unless the stored user id
                        // equals the room's user id, so the room's own user never sees it; an
                        // empty stored id counts as no match. Example: stored "42" and userId 42
                        // hides it. Value 1 always hides it.
                        switch (bean.getIsRemind()){
                            case 0:
                                if(TextUtils.isEmpty(SharedUtils.getId())||(Integer.valueOf(SharedUtils.getId())!=bean.getUserId())){
                                    tv_home_remind.setVisibility(View.VISIBLE);
                                }else{
                                    tv_home_remind.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                tv_home_remind.setVisibility(View.GONE);
                                break;
                        }
                        // An upcoming room hides the like count and uses the online label for its
                        // formatted start time instead of a viewer count.
                        iv_homelive_zanNum.setVisibility(View.GONE);
                        tv_homelive_num.setVisibility(View.GONE);
                        ll_home_background.setBackground(ColorUtils.getDrawable(getActivity(),R.drawable.bg_background_d8d_4));
                        tv_home_online.setText(TimeUtil.getDateTimeString(TimeUtil.strToDate(bean.getStartTime())));
                        break;
                    case 1:
                        // A live room shows its like count, the viewer count as "N人观看" and the
                        // live GIF, and hides the reminder button.
                        tv_homelive_num.setText(String.valueOf(bean.getLiveLikeNum()));
                        iv_homelive_zanNum.setVisibility(View.VISIBLE);
                        tv_homelive_num.setVisibility(View.VISIBLE);
                        tv_home_online.setText(bean.getOnline()+"人观看");
                        giv_home_img.setVisibility(View.VISIBLE);
                        giv_home_img.setImageResource(R.mipmap.live);
                        tv_home_remind.setVisibility(View.GONE);
                        tv_home_livestatus.setText("直播中");
                        ll_home_background.setBackground(ColorUtils.getDrawable(getActivity(),R.drawable.bg_background_018_4));
                        break;
                }
                break;
            case 1:
                // Second row: the same rules as case 0, applied to the views with the 1 suffix.
                GlideUtils.loadRoundTransImage(getActivity(),bean.getBackgroundImgUrl(),iv_home_gray1,0,8);
                GlideUtils.LoadCircleImages(getActivity(),bean.getHeadImgUrl(),R.drawable.icon_headpic,iv_home_headpic1);
                tv_home_nickname1.setText(bean.getNickname());
                tv_home_liveRoomName1.setText(bean.getLiveRoomName());
                switch (bean.getStatus()){
                    case 0:
                        giv_home_img1.setVisibility(View.GONE);
                        tv_home_livestatus1.setText("即将开始");
                        // Same reminder rule as the first row: hidden for the room's own user or
                        // when getIsRemind is 1.
                        switch (bean.getIsRemind()){
                            case 0:
                                if(TextUtils.isEmpty(SharedUtils.getId())||(Integer.valueOf(SharedUtils.getId())!=bean.getUserId())){
                                    tv_home_remind1.setVisibility(View.VISIBLE);
                                }else{
                                    tv_home_remind1.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                tv_home_remind1.setVisibility(View.GONE);
                                break;
                        }
                        iv_homelive_zanNum1.setVisibility(View.GONE);
                        tv_homelive_num1.setVisibility(View.GONE);
                        ll_home_background1.setBackground(ColorUtils.getDrawable(getActivity(),R.drawable.bg_background_d8d_4));
                        tv_home_online1.setText(TimeUtil.getDateTimeString(TimeUtil.strToDate(bean.getStartTime())));
                        break;
                    case 1:
                        // Same live layout as the first row, written to the second row's views.
                        tv_homelive_num1.setText(String.valueOf(bean.getLiveLikeNum()));
                        iv_homelive_zanNum1.setVisibility(View.VISIBLE);
                        tv_homelive_num1.setVisibility(View.VISIBLE);
                        tv_home_online1.setText(bean.getOnline()+"人观看");
                        giv_home_img1.setVisibility(View.VISIBLE);
                        giv_home_img1.setImageResource(R.mipmap.live);
                        tv_home_remind1.setVisibility(View.GONE);
                        tv_home_livestatus1.setText("直播中");
                        ll_home_background1.setBackground(ColorUtils.getDrawable(getActivity(),R.drawable.bg_background_018_4));
                        break;
                }
                break;
        }

    }

    private TextView tv_homelive_num1;

    private TextView tv_home_nickname1;
    private TextView tv_home_online1;

    private TextView tv_home_livestatus1;


    /**
     * 获取首页banner信息
     */
    private void getIndexBanner(){
        // This is the only request that drives the base fragment's first-load state: success calls
        // onFirstLoadSuccess before filling the banner, and failure and error both report with the
        // no-network icon.
        ControllerUtils.getHomeControllerInstance().getIndexBanner(new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
            @Override
            protected void onSuccess(HomeIndexBean o) {
                onFirstLoadSuccess();
                setBannerData(o.getAdBannerList());
            }

            @Override
            protected void onFail(String code, String message) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }

            @Override
            protected void onError(String e) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    /**
     * Pull-to-refresh restarts paging and reloads all five sections, not just the feed.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        replayNum = 1;
        videoNum = 1;
        getData();
    }

    /**
     * pageNum always advances, and isVideo picks which stream counter goes with it. Example: after
     * a first page whose bean has an index video, one load-more sends pageNum 2, replayNum 1,
     * videoNum 2.
     */
    @Override
    public void onLoadMore() {
        pageNum++;
        if(isVideo){
            videoNum++;
        }else{
            replayNum++;
        }
        getIndexGoodsAndVideo();
    }

    /**
     * 获取首页商品列表数据
     */
    private void getIndexGoodsAndVideo(){
        // The three counters are read when the call is made, so a load-more sends the values
        // onLoadMore has just advanced.
        ControllerUtils.getHomeControllerInstance()
                .getIndexGoodsAndVideo(pageNum, replayNum, videoNum, new NetObserver<HomeIndexBean>(HomeIndexBean.class) {
            @Override
            protected void onSuccess(HomeIndexBean bean) {
                // loadFinish receives the current page on success, failure and error alike.
                loadFinish(pageNum,xRecyclerView);
                setIndexGoods(bean.getGoodsAndVideo());
            }

            @Override
            protected void onFail(String code, String message) {
                loadFinish(pageNum,xRecyclerView);
            }

            @Override
            protected void onError(String e) {
                loadFinish(pageNum,xRecyclerView);
            }
        });
    }

    /**
     * Each response adds one GoodsAndVideoBean: page 1 replaces the list, later pages append, and
     * a null bean adds nothing.
     */
    private void setIndexGoods(HomeIndexBean.GoodsAndVideoBean bean){

        if(pageNum == 1){
            dataBean.clear();
            if(bean!=null) {
                dataBean.add(bean);
            }
        }else{
            if(bean!=null) {
                dataBean.add(bean);
            }
        }
        // isVideo follows the last element in the list; an empty list gives false, so the next
        // load-more advances replayNum.
        if(dataBean.isEmpty() || dataBean.get(dataBean.size() - 1).getIndexVideo()==null){
            isVideo = false;
        }else{
            isVideo = true;
        }
        // The feed's header layout is hidden while there is nothing to list.
        if(dataBean.size()==0){
            ll_homeIndex_goods.setVisibility(View.GONE);
        }else{
            ll_homeIndex_goods.setVisibility(View.VISIBLE);
        }
        // initView always creates the adapter, so the usual path is notifyDataSetChanged on the
        // shared dataBean list.
        if(adapter==null){
            adapter = new HomeIndexAdapter(getActivity(),dataBean,R.layout.adapter_index);
            xRecyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * The ad's link field holds JSON parsed into an IndexLiveBean, and adType picks the target: 3
     * a web page, 4 goods detail, 5 a live room, 8 a replay. Any other type opens nothing.
     */
    private void onBannerListener(HomeIndexBean.AdBannerListBean adBanner){

        HomeIndexBean.IndexLiveBean liveBean = splitString(adBanner.getAdHrefUrl());

        switch (adBanner.getAdType()){
            case 3:
                // The parsed title and H5 address are passed straight to the web screen.
                ActivityUtils.startWebActivity(getActivity(),liveBean.getTitle(),liveBean.getH5());
                break;
            case 4:
                ActivityUtils.startGoodsDetailActivity(getActivity(),liveBean.getGoodsNo(),false,"","","",2);
                break;
            case 5:
                // The parsed bean is passed on as it is, unlike header-row taps, which copy six
                // fields into indexLiveBean.
                ActivityUtils.startLiveActivity(getActivity(),liveBean);
                break;
            case 8:
                // The replay screen takes an IndexLiveReplayBean, so the parsed ad fields are
                // copied across; the parsed id becomes the anchor id.
                HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean indexLiveReplay = new HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean();
                indexLiveReplay.setAnchorId(liveBean.getId());
                indexLiveReplay.setLiveId(liveBean.getLiveId());
                indexLiveReplay.setVideoUrl(liveBean.getVideoUrl());
                indexLiveReplay.setLiveRoomName(liveBean.getLiveRoomName());
                indexLiveReplay.setRounds(liveBean.getRounds());
                ActivityUtils.startLastLiveReplay(getActivity(),indexLiveReplay);
                break;
        }

    }

    /**
     * Parses the ad link string as JSON into an IndexLiveBean with a new Gson instance; fields
     * absent from the JSON keep their default values.
     */
    private HomeIndexBean.IndexLiveBean splitString(String indexLive){
        Gson gson = new Gson();
        return gson.fromJson(indexLive, HomeIndexBean.IndexLiveBean.class);
    }


    /**
     * 设置banner数据
     */
    private void setBannerData(List<HomeIndexBean.AdBannerListBean> bannerListBean) {
        // Kept for click lookups; listPath is cleared before the rebuild so repeated refreshes do
        // not stack images.
        this.bannerListBean = bannerListBean;
        listPath.clear();
        for(HomeIndexBean.AdBannerListBean b:bannerListBean) {
            listPath.add(b.getAdImgUrl());
        }
        banner.setBannerStyle(1);
        banner.setImageLoader(new RoundImageLoader());
        banner.setImages(listPath);
        banner.setBannerAnimation(Transformer.Default);
        // Pages turn every 3000 milliseconds.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        // Started only after images, loader, animation and timing are all set.
        banner.start();
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    /**
     * 获取实例
     */
    public static RecommendFragment getInstance(){
        // Creates the fragment with no arguments; all content is fetched after initView.
        return new RecommendFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks the order controller for an opening reminder on the cached item at position 0 or 1,
     * blocking with loading text until the request ends.
     */
    private void kilnRaiseReminder(int position){
        showLoadingText();
        // The product id comes from the cached list, so position must be within the items the
        // cards were built from.
        ControllerUtils.getOrderControllerInstance().kilnRaiseReminder(indexPressureKilnAndRaiseListBeans.get(position).getProductId(), 2, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                // The loading text is hidden on success, failure and error alike.
                hideLoadingText();
                ToastUtil.showCenterToast(getActivity(),"开筹提醒设置成功");
                // Both branches set the cached remind flag, so a later detail-screen tap passes
                // isRemind true; only the button hidden differs.
                if(position==0){
                    indexPressureKilnAndRaiseListBeans.get(position).setRemind(true);
                    tv_pressureKiln_remind.setVisibility(View.GONE);
                }else{
                    indexPressureKilnAndRaiseListBeans.get(position).setRemind(true);
                    tv_pressureKiln_remind1.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }

            @Override
            protected void onError(String e) {
                hideLoadingText();
            }
        });
    }

    /**
     * Header taps are routed here by view id; the data behind each tap comes from the lists cached
     * by the last successful responses.
     */
    @Override
    public void onClick(View v) {
        // Runs the handler only when clickTime() returns true.
        if(clickTime()){
            // Any exception inside, such as indexing past the end of a cached list, is caught and
            // the tap has no further effect.
            try {
                switch (v.getId()) {
                    // 开播提醒
                    case R.id.tv_home_remind:
                        // The live reminder is requested only when notifications are enabled;
                        // otherwise the user is offered a trip to the settings.
                        if(NotificationsUtils.isNotificationEnabled(getActivity())){
                            broadcastReminder(0,indexLiveListBeans.get(0).getUserId(),indexLiveListBeans.get(0).getId(),indexLiveListBeans.get(0).getRounds());
                        }else{
                            setPermission();
                        }
                        break;
                    case R.id.tv_home_remind1:
                        if(NotificationsUtils.isNotificationEnabled(getActivity())){
                            broadcastReminder(1,indexLiveListBeans.get(1).getUserId(),indexLiveListBeans.get(1).getId(),indexLiveListBeans.get(1).getRounds());
                        }else{
                            setPermission();
                        }
                        break;
                    case R.id.ll_homeIndex_live:
                        // 全部直播
                        ActivityUtils.startLiveListActivity(getActivity());
                        break;
                    // 进入直播间
                    case R.id.rl_indexHome_live:
                        // One IndexLiveBean is reused for both rows; each tap overwrites its six
                        // fields from the chosen cached room before opening the live screen.
                        if(indexLiveBean==null){
                            indexLiveBean = new HomeIndexBean.IndexLiveBean();
                        }
                        indexLiveBean.setStatus(indexLiveListBeans.get(0).getStatus());
                        indexLiveBean.setBackgroundImgUrl(indexLiveListBeans.get(0).getBackgroundImgUrl());
                        indexLiveBean.setId(indexLiveListBeans.get(0).getId());
                        indexLiveBean.setPullUrl(indexLiveListBeans.get(0).getPullUrl());
                        indexLiveBean.setRounds(indexLiveListBeans.get(0).getRounds());
                        indexLiveBean.setUserId(indexLiveListBeans.get(0).getUserId());
                        ActivityUtils.startLiveActivity(getActivity(),indexLiveBean);
                        break;
                    case R.id.rl_indexHome_live1:
                        // Same as the first row, but copies the fields from cached entry 1.
                        if(indexLiveBean==null){
                            indexLiveBean = new HomeIndexBean.IndexLiveBean();
                        }
                        indexLiveBean.setStatus(indexLiveListBeans.get(1).getStatus());
                        indexLiveBean.setBackgroundImgUrl(indexLiveListBeans.get(1).getBackgroundImgUrl());
                        indexLiveBean.setId(indexLiveListBeans.get(1).getId());
                        indexLiveBean.setPullUrl(indexLiveListBeans.get(1).getPullUrl());
                        indexLiveBean.setRounds(indexLiveListBeans.get(1).getRounds());
                        indexLiveBean.setUserId(indexLiveListBeans.get(1).getUserId());
                        ActivityUtils.startLiveActivity(getActivity(),indexLiveBean);
                        break;
                    case R.id.ll_recommend_crowdfunding:
                        // 押窑众筹列表
                        ActivityUtils.startPressureKilnAndRaiseListActivity(getActivity());
                        break;
                    case R.id.ll_crowdfunding_pressure:
                        // 详情，仅众筹可进入
                        if(indexPressureKilnAndRaiseListBeans.size()>=1){
                            switch (indexPressureKilnAndRaiseListBeans.get(0).getType()){
                                case "1":
                                    break;
                                case "2":
                                    ActivityUtils.startPressureKilnDetailActivity(getActivity(),indexPressureKilnAndRaiseListBeans.get(0).isRemind(),
                                            indexPressureKilnAndRaiseListBeans.get(0).getProductId());
                                    break;
                            }
                        }
                        break;
                    case R.id.ll_crowdfunding_pressure1:
                        // The second card needs exactly two cached items, matching the rule in
                        // setIndexPressure that shows it.
                        if(indexPressureKilnAndRaiseListBeans.size()==2){
                            switch (indexPressureKilnAndRaiseListBeans.get(1).getType()){
                                case "1":
                                    break;
                                case "2":
                                    ActivityUtils.startPressureKilnDetailActivity(getActivity(),indexPressureKilnAndRaiseListBeans.get(1).isRemind(),
                                            indexPressureKilnAndRaiseListBeans.get(1).getProductId());
                                    break;
                            }
                        }
                        break;
                    case R.id.rl_recommend_lectureHallVideo:
                        // 讲堂视频
                        VideoBean beans = null;
                        // Copies the stored lecture video into the VideoBean the player takes; the
                        // video's id becomes videoId.
                        if(videoBean!=null){
                            beans = new VideoBean();
                            beans.setOrientationType(videoBean.getOrientationType());
                            beans.setVideoImg(videoBean.getVideoImg());
                            beans.setVideoTitle(videoBean.getVideoTitle());
                            beans.setVideoUrl(videoBean.getVideoUrl());
                            beans.setWidth(videoBean.getWidth());
                            beans.setVideoId(videoBean.getId());
                            beans.setHeight(videoBean.getHeight());
                        }
                        // Without a loaded video the tap returns without opening anything.
                        if(beans==null){
                            return;
                        }
                        ActivityUtils.startVideoActivity(getActivity(),beans);
                        break;
                    case R.id.tv_pressureKiln_remind:
                        // Position 0 and 1 match the first and second card's entries in
                        // indexPressureKilnAndRaiseListBeans.
                        kilnRaiseReminder(0);
                        break;
                    case R.id.tv_pressureKiln_remind1:
                        kilnRaiseReminder(1);
                        break;
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Shows a two-button dialog: the right button opens the system notification settings through
     * NotificationsUtils, and the left button only closes it.
     */
    private void setPermission(){
        NormalDialog dialog = NormalDialog.create(getActivity(),new Bundle());
        dialog.setContent("系统需要获取您通知和状态栏的权限，确定开启吗？").setLeftBtnText("取消").setRightBtnText("确定").setOnNormalDialogClickListener(new NormalDialogClickListener() {
            @Override
            public void onRightClick() {
                NotificationsUtils.gotoSet(getActivity());
            }

            @Override
            public void onLeftClick() {

            }
        }).show();
    }

    /**
     * 开播提醒
     */
    private void broadcastReminder(int position, long userId, long liveId, long rounds){
        // Sends a start-of-broadcast reminder for the room; on success the matching row's button
        // is hidden and a toast confirms. Failure and error do nothing, so the button stays
        // visible and can be tapped again.
        ControllerUtils.getAnchorControllerInstance().broadcastReminder(userId, liveId, rounds, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                switch (position){
                    case 0:
                        tv_home_remind.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_home_remind1.setVisibility(View.GONE);
                        break;
                }
                ToastUtil.showToast(getActivity(),"开播提醒设置成功");
            }

            @Override
            protected void onError(String e) {

            }

            @Override
            protected void onFail(String code, String message) {

            }
        });
    }
}
