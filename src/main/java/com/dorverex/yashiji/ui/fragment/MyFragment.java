/*
 * Builds the personal-center screen: on every resume it fetches the current user's info, then
 * fills in the nickname, the identity label and icon, the order-count badges and a menu list whose
 * items depend on the user type. Clicks on the header, order rows and start-live button go through
 * onClick. Clicks on the menu list go through onItemClick, which picks the action from each item's
 * title. The start-live button and the 商品库 item both call getLivePremise, and setAnchorInfo turns
 * its result into either a navigation or a prompt dialog. An EventBus subscriber, registered in
 * initView and unregistered in onDestroy, refreshes the nickname and avatar from SharedUtils
 * without a network call.
 */
package com.dorverex.yashiji.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.MyAdapter;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.MyBean;
import com.dorverex.yashiji.entity.UserInfoBean;
import com.dorverex.yashiji.event.UserInfoEvent;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View clicks arrive through the onClick override and menu clicks through onItemClick; setListener
 * attaches this fragment as the listener for both.
 */
public class MyFragment extends BaseDataFragment implements AdapterView.OnItemClickListener {
    private TextView tv_my_spot1;//待付款
    private TextView tv_my_spot2;//待发货
    private TextView tv_my_spot3;//待收货
    private TextView tv_my_spot4;//已完成
    private TextView tv_my_startlive;//进入直播
    private ListView lv_my_list;
    private TextView tv_my_nickname;
    private TextView tv_my_identity;
    private String title;
    private Drawable drawable;
    private ImageView iv_my_headpic;//头像
    private LinearLayout ll_my_daifahuo;//待发货
    private LinearLayout ll_my_daifukuan;//待付款
    private LinearLayout ll_my_yiwancheng;//已完成
    private LinearLayout ll_my_shouhou;//售后
    private LinearLayout ll_my_myOrder;//我的订单
    private LinearLayout ll_my_daishouhuo;//待收货
    private MyAdapter myAdapter;//个人中心listview的适配器
    /**
     * Backing list for the menu. It is cleared and refilled in place by setUserInfo and never
     * reassigned, and onItemClick reads it by position, so its order is the order shown.
     */
    private List<MyBean> dataBean = new ArrayList<>();
    private ImageView iv_my_setting;//设置
    /**
     * Stays null until the first successful fetch, which is why onItemClick checks it before
     * reading the type.
     */
    private UserInfoBean userInfoBean;//当前用户信息

    /**
     * Used only by onItemClick's own debounce; onClick is gated by clickTime() instead.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击的时间间隔
    private long lastClickTime = 0;//上次点击的时间

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    public void initView() {
        // Views must be bound before setListener runs, because setListener calls methods on every
        // field it touches.
        initView(mBaseView);
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, not just once, refreshes the badges and menu each time the
        // fragment comes back to the foreground.
        getMineInformation();
    }

    /**
     * 获取当前用户信息
     */
    private void getMineInformation() {
        ControllerUtils.getUserControllerInstance().getMineInformation(new NetObserver<UserInfoBean>(UserInfoBean.class) {

            @Override
            protected void onSuccess(UserInfoBean baseBean) {
                onFirstLoadSuccess();
                setUserInfo(baseBean);
            }

            @Override
            protected void onFail(String code, String message) {
            }

            @Override
            protected void onError(String message) {
                // A network error shows the no-network placeholder, and onReloadData retries
                // through this same method. A server failure changes nothing on screen.
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }

        });
    }

    /**
     * 填充当前用户信息
     *
     * @param userInfoBean
     */
    private void setUserInfo(UserInfoBean userInfoBean) {
        // Kept so that onItemClick can read the user type later.
        this.userInfoBean = userInfoBean;
        //填充ListView的的数据
        dataBean.clear();
        tv_my_nickname.setText(userInfoBean.getNickname());
        // The type is stored as a string, so a type of 2 is saved as "2".
        SharedUtils.setType(userInfoBean.getType() + "");
        // Type 2 gets the anchor menu (8 items) and the start-live button. Any other type gets the
        // 5-item user menu, and the button stays INVISIBLE so it keeps its layout space.
        if (2 == userInfoBean.getType()) {
            dataBean.add(new MyBean(R.mipmap.icon_my_follow, "关注"));
            dataBean.add(new MyBean(R.mipmap.icon_my_coupon, "优惠券"));
            dataBean.add(new MyBean(R.mipmap.icon_my_commodity, "商品库"));
            dataBean.add(new MyBean(R.mipmap.icon_my_livereport, "直播报表"));
            dataBean.add(new MyBean(R.mipmap.icon_my_anchorinfo, "主播信息设置"));
            dataBean.add(new MyBean(R.mipmap.icon_my_contact, "联系客服"));
            dataBean.add(new MyBean(R.mipmap.icon_my_about, "关于雅市"));
            //填充显示主播还是用户图片
            drawable = ColorUtils.getDrawable(getActivity(), R.mipmap.icon_my_anchor);
            tv_my_identity.setText("主播");
            tv_my_startlive.setVisibility(View.VISIBLE);
        } else {
            dataBean.add(new MyBean(R.mipmap.icon_my_follow, "关注"));
            dataBean.add(new MyBean(R.mipmap.icon_my_coupon, "优惠券"));
            dataBean.add(new MyBean(R.mipmap.icon_my_contact, "联系客服"));
            dataBean.add(new MyBean(R.mipmap.icon_my_about, "关于雅市"));
            drawable = ColorUtils.getDrawable(getActivity(), R.mipmap.icon_my_ancrown);
            tv_my_identity.setText("用户");
            tv_my_startlive.setVisibility(View.INVISIBLE);
        }
        // Inserted after either branch so that it always sits third. For type 2 the list becomes
        // 关注, 优惠券, 我的押窑众筹, 商品库 and so on; for any other type it becomes 关注, 优惠券, 我的押窑众筹, 联系客服,
        // 关于雅市. Both branches add at least two items, so index 2 is valid.
        dataBean.add(2, new MyBean(R.mipmap.icon_my_commodity, "我的押窑众筹"));
        //listview
        if (myAdapter == null) {
            myAdapter = new MyAdapter(getActivity(), dataBean);
            lv_my_list.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }

        //订单数量角标
        if (userInfoBean.getPendPayment() != 0) {//待付款数量
            // A count above 99 swaps in a different background, but the text still holds the full
            // value, so a count of 120 is shown as "120".
            if (userInfoBean.getPendPayment() > 99) {
                tv_my_spot1.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_message_count1));
            }
            tv_my_spot1.setText(String.valueOf(userInfoBean.getPendPayment()));
            tv_my_spot1.setVisibility(View.VISIBLE);
        } else {
            tv_my_spot1.setVisibility(View.GONE);
        }
        if (userInfoBean.getPendDelivered() != 0) {//待发货数量
            if (userInfoBean.getPendDelivered() > 99) {
                tv_my_spot2.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_message_count1));
            }
            tv_my_spot2.setText(String.valueOf(userInfoBean.getPendDelivered()));
            tv_my_spot2.setVisibility(View.VISIBLE);
        } else {
            tv_my_spot2.setVisibility(View.GONE);
        }
        if (userInfoBean.getPendReceipt() != 0) {//待收货数量
            if (userInfoBean.getPendReceipt() > 99) {
                tv_my_spot3.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_message_count1));
            }
            tv_my_spot3.setText(String.valueOf(userInfoBean.getPendReceipt()));
            tv_my_spot3.setVisibility(View.VISIBLE);
        } else {
            tv_my_spot3.setVisibility(View.GONE);
        }
        //身份标签左侧的图标
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_my_identity.setCompoundDrawables(drawable, null, null, null);
    }

    private void setListener() {
        // The avatar and the nickname lead to the same personal-data screen.
        iv_my_headpic.setOnClickListener(this);
        tv_my_nickname.setOnClickListener(this);
        ll_my_myOrder.setOnClickListener(this);
        iv_my_setting.setOnClickListener(this);
        ll_my_shouhou.setOnClickListener(this);
        ll_my_daishouhuo.setOnClickListener(this);
        ll_my_daifahuo.setOnClickListener(this);
        ll_my_daifukuan.setOnClickListener(this);
        ll_my_yiwancheng.setOnClickListener(this);
        lv_my_list.setOnItemClickListener(this);
        tv_my_startlive.setOnClickListener(this);
    }

    private void initView(View view) {
        tv_my_spot1 = view.findViewById(R.id.tv_my_spot1);
        tv_my_spot2 = view.findViewById(R.id.tv_my_spot2);
        tv_my_spot3 = view.findViewById(R.id.tv_my_spot3);
        tv_my_spot4 = view.findViewById(R.id.tv_my_spot4);
        tv_my_startlive = view.findViewById(R.id.tv_my_startlive);
        lv_my_list = view.findViewById(R.id.lv_my_list);
        tv_my_identity = view.findViewById(R.id.tv_my_identity);
        ll_my_shouhou = view.findViewById(R.id.ll_my_shouhou);
        ll_my_daifukuan = view.findViewById(R.id.ll_my_daifukuan);
        ll_my_daifahuo = view.findViewById(R.id.ll_my_daifahuo);
        ll_my_daishouhuo = view.findViewById(R.id.ll_my_daishouhuo);
        ll_my_yiwancheng = view.findViewById(R.id.ll_my_yiwancheng);
        tv_my_nickname = view.findViewById(R.id.tv_my_nickname);
        iv_my_headpic = view.findViewById(R.id.iv_my_headpic);
        ll_my_myOrder = view.findViewById(R.id.ll_my_myOrder);
        iv_my_setting = view.findViewById(R.id.iv_my_setting);
        // The avatar comes from the image URL cached in SharedUtils, shown as a circle with a 1.5
        // white border, with icon_headpic as the placeholder.
        GlideUtils.loadCircleImage(getActivity(), SharedUtils.getHeadImg(), R.drawable.icon_headpic, iv_my_headpic, 1.5f, ColorUtils.getTextColor(getActivity(), R.color.white));
        // Paired with the unregister call in onDestroy, so events reach the fragment for the whole
        // life of its view setup.
        EventBus.getDefault().register(this);//注册EventBus
    }

    public static MyFragment getInstance(String title) {
        MyFragment sf = new MyFragment();
        sf.title = title;
        return sf;
    }

    @Override
    public void onClick(View v) {
        // When clickTime() returns false, the click is dropped and no screen opens.
        if (clickTime()) {//控制快速点击
            switch (v.getId()) {
                case R.id.iv_my_headpic://头像,跳转个人资料
                    ActivityUtils.startPersonalDataActivity(getActivity());
                    break;
                case R.id.tv_my_nickname://用户昵称,跳转个人资料
                    ActivityUtils.startPersonalDataActivity(getActivity());
                    break;
                case R.id.iv_my_setting://设置
                    ActivityUtils.startSettingActivity(getActivity());
                    break;
                case R.id.tv_my_startlive://进入直播
                    // Type 1 tells setAnchorInfo to pick a live screen; type 2, used by the 商品库
                    // item, picks the commodity-bank screen instead.
                    getLivePremise(1);// 获取开播或者推流的前提条件
                    break;
                case R.id.ll_my_shouhou://售后订单
                    ActivityUtils.startAfterSaleActivity(getActivity());
                    break;
                case R.id.ll_my_daifukuan://待付款
                    // Order list codes follow the badges: 1 待付款, 2 待发货, 3 待收货, 4 已完成, and 0 for
                    // all orders.
                    ActivityUtils.startMyOrderActivity(getActivity(), 1);
                    break;
                case R.id.ll_my_daifahuo://待发货
                    ActivityUtils.startMyOrderActivity(getActivity(), 2);
                    break;
                case R.id.ll_my_daishouhuo://待收货
                    ActivityUtils.startMyOrderActivity(getActivity(), 3);
                    break;
                case R.id.ll_my_yiwancheng://已完成
                    ActivityUtils.startMyOrderActivity(getActivity(), 4);
                    break;
                case R.id.ll_my_myOrder://我的订单
                    ActivityUtils.startMyOrderActivity(getActivity(), 0);
                    break;
            }

        }
    }

    private void getLivePremise(final int type) {
        // The loading text is hidden in all three callbacks, so it never stays up whatever the
        // outcome.
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().getLivePremise(new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean base) {
                hideLoadingText();
                setAnchorInfo(base, type);
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }

            @Override
            protected void onError(String message) {
                hideLoadingText();
            }
        });
    }

    /**
     * 判断主播信息是否已经完善
     */
    private void setAnchorInfo(final AnchorInformationBean anchorInformationBean, int type) {
        // An empty content means no dialog. It stays empty for status 2 and for any status outside
        // 0 to 3, and in that case the method returns after the switch.
        String content = "";

        // Information status 0 means empty, 1 under review, 2 approved and 3 rejected; only an
        // approved anchor goes on to a screen.
        switch (anchorInformationBean.getAnchorInformationStatus()) {
            case 0:
                content = "您的主播信息为空，请填写主播信息";
                break;
            case 1:
                content = "您的主播信息正在审核中，如有疑问请联系客服";
                break;
            case 2:

                // For an approved anchor the live status picks the screen: -1 opens the broadcast
                // setup with the live name, 0 opens the start-live screen, and 1 opens the push
                // screen with the live id, rounds and push URL.
                switch (anchorInformationBean.getLiveStatus()) {
                    case -1:
                        if (type == 1) {
                            ActivityUtils.startLiveBroadcastActivity(getActivity(), anchorInformationBean.getLiveName(), "");
                        } else if (type == 2) {//商品库
                            // The commodity-bank calls pass mode 2 for live status -1 and mode 3
                            // with the rounds for statuses 0 and 1. The fourth int argument
                            // repeats the live status.
                            ActivityUtils.startCommodityBankActivity(getActivity(), 2, "", anchorInformationBean.getLiveId(), -1, "", "", anchorInformationBean);
                        }
                        break;
                    case 0:
                        if (type == 1) {
                            ActivityUtils.startStartLiveActivity(getActivity(), anchorInformationBean);
                        } else if (type == 2) {//商品库
                            ActivityUtils.startCommodityBankActivity(getActivity(), 3, String.valueOf(anchorInformationBean.getRounds()), anchorInformationBean.getLiveId(), 0, "", "", anchorInformationBean);
                        }
                        break;
                    case 1:
                        if (type == 1) {
                            ActivityUtils.startPushLiveActivity(getActivity(), String.valueOf(anchorInformationBean.getLiveId()), anchorInformationBean.getRounds(), anchorInformationBean.getPushUrl());
                        } else if (type == 2) {//商品库
                            ActivityUtils.startCommodityBankActivity(getActivity(), 3, String.valueOf(anchorInformationBean.getRounds()), anchorInformationBean.getLiveId(), 1, "", "", anchorInformationBean);
                        }
                        break;
                }
                break;
            case 3:
                content = "您的主播信息未通过审核，如有疑问请联系客服";
                break;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        NormalDialog.create(getActivity(), new Bundle())
                .setTitle("提示")
                .setContent(content)
                .setLeftBtnText("取消")
                .setRightBtnText("确定")
                .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                    @Override
                    public void onRightClick() {
                        // The confirm button acts on the same status that produced the message:
                        // status 0 opens the anchor-information form, and statuses 1 and 3 open
                        // customer service.
                        switch (anchorInformationBean.getAnchorInformationStatus()) {
                            case 0:
                                ActivityUtils.startAnchorInfomationActivity(getActivity(), 1);
                                break;
                            case 1:
                            case 3:
                                CostomerUtil.getInstance().startCostomerUtil(getActivity());
                                break;
                            case 2:
                                break;
                        }
                    }

                    @Override
                    public void onLeftClick() {
                    }
                })
                .show();
    }

    /**
     * 接收收到的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UserInfoEvent event) {
        // Refreshes the header from locally cached values rather than a new fetch. The menu and
        // badges stay unchanged until the next resume.
        tv_my_nickname.setText(SharedUtils.getUserName());
        GlideUtils.loadCircleImage(getActivity(), SharedUtils.getHeadImg(), R.drawable.icon_headpic, iv_my_headpic, 1.5f, ColorUtils.getTextColor(getActivity(), R.color.white));
    }


    @Override
    protected void onReloadData(int page) {
        // The page number is ignored, because the whole screen comes from a single user-info
        // request.
        getMineInformation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what initView registered, so the bus keeps no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * listview的item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 为防止快速点击  跳转多个Activity  加上延时操作
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        // The time is recorded only for accepted clicks. With clicks at 5000 and 5600 ms,
        // lastClickTime stays at 5000, so a third click at 6100 passes (1100 ≥ 1000).
        lastClickTime = System.currentTimeMillis();
        // Dispatches on the display title, so renaming a label in setUserInfo requires the
        // matching case here.
        switch (dataBean.get(position).getTitle()) {//跳转对应的activity
            case "关注":
                // Does nothing until user info has loaded. A type-2 user opens follow mode 2; any
                // other type opens mode 1.
                if (userInfoBean != null) {
                    if (userInfoBean.getType() == 2) {//主播关注
                        ActivityUtils.startFollowActivity(getActivity(), 2);
                    } else {//用户关注
                        ActivityUtils.startFollowActivity(getActivity(), 1);
                    }
                }
                break;
            case "优惠券":
                ActivityUtils.startMyCouponActivity(getActivity(), null, "", 1);
                break;
            case "联系客服"://联系客服
                CostomerUtil.getInstance().startCostomerUtil(getActivity());
                break;
            case "商品库":
                // Runs the same premise check as the start-live button, but ends on the
                // commodity-bank screen.
                getLivePremise(2);
                break;
            case "直播报表":
                ActivityUtils.startLiveReportActivity(getActivity());
                break;
            case "主播信息设置"://主播信息
                ActivityUtils.startAnchorInfomationActivity(getActivity(), 1);
                break;
            case "我的押窑众筹":
                ActivityUtils.startMyPressureRaiseActivity(getActivity());
                break;
            case "关于雅市":
                ActivityUtils.startWebActivity(getActivity(), "关于我们", Constants.ABOUTUS);
                break;
        }
    }
}
