package com.dorverex.yashiji;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.dorverex.yashiji.chat.MessageUtils;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.JpushBean;
import com.dorverex.yashiji.event.MessageEvent;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.ui.activity.BaseActivity;
import com.dorverex.yashiji.ui.activity.StartLiveActivity;
import com.dorverex.yashiji.ui.fragment.HomeFragment;
import com.dorverex.yashiji.ui.fragment.MainOrderFragment;
import com.dorverex.yashiji.ui.fragment.MessageFragment;
import com.dorverex.yashiji.ui.fragment.MyFragment;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.IMUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页面: the four tabs 首页/订单/消息/我的 switched by the bottom bar. Each tab fragment is added
 * the first time it is chosen and then only shown or hidden. It also opens the page a push
 * notification points at, logs in to IM and keeps the message badges up to date.
 */
public class MainActivity extends BaseActivity {

    private long mExitTime;
    private LinearLayout[] ll_main_tabs = new LinearLayout[4];
    private ImageView[] iv_main_tabs = new ImageView[4];
    private TextView[] tv_main_tabs = new TextView[4];
    private Fragment[] fragments = new Fragment[4];
    private int currentTab = -1;
    // Unread counts behind the message badges, in the order MessageEvent takes them.
    private long customerNum;
    private long liveServiceNum;
    private long systemNum;
    private long orderNum;
    private TIMMessageListener messageListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        ll_main_tabs[0] = findViewById(R.id.ll_main_home);
        ll_main_tabs[1] = findViewById(R.id.ll_main_order);
        ll_main_tabs[2] = findViewById(R.id.ll_main_message);
        ll_main_tabs[3] = findViewById(R.id.ll_main_my);
        iv_main_tabs[0] = findViewById(R.id.iv_main_home);
        iv_main_tabs[1] = findViewById(R.id.iv_main_order);
        iv_main_tabs[2] = findViewById(R.id.iv_main_message);
        iv_main_tabs[3] = findViewById(R.id.iv_main_my);
        tv_main_tabs[0] = findViewById(R.id.tv_main_home);
        tv_main_tabs[1] = findViewById(R.id.tv_main_order);
        tv_main_tabs[2] = findViewById(R.id.tv_main_message);
        tv_main_tabs[3] = findViewById(R.id.tv_main_my);
        for (LinearLayout tab : ll_main_tabs) {
            tab.setOnClickListener(this);
        }
        setTab(0);

        // The push payload is present when a tapped notification started the app through
        // FlashActivity.
        JpushBean jpushBean = (JpushBean) getIntent().getSerializableExtra("jpushBean");
        if (jpushBean != null) {
            openPush(jpushBean, getIntent().getStringExtra("extra"));
        }

        // The badges of the message tab count IM messages too, so IM is logged in here and the
        // counts are read again after login and whenever a message arrives.
        IMUtils.getInstance(() -> getUnReadMessage()).IMLogin(SharedUtils.getUserSign());
        messageListener = list -> {
            getUnReadMessage();
            return false;
        };
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * Routes a push payload as MyReceiver does when the app is already running: type "1" opens
     * the live room, type "2" (anchor review) the scheduled-live screen. Other types do nothing,
     * and a payload that does not parse is dropped.
     */
    private void openPush(JpushBean jpushBean, String extra) {
        try {
            switch (jpushBean.getType()) {
                case "1":
                    //直播
                    HomeIndexBean.IndexLiveBean indexLiveBean = new HomeIndexBean.IndexLiveBean();
                    indexLiveBean.setRounds(Long.parseLong(jpushBean.getRounds()));
                    indexLiveBean.setId(Long.parseLong(jpushBean.getLiveId()));
                    indexLiveBean.setUserId(Long.parseLong(jpushBean.getAnchorId()));
                    indexLiveBean.setPullUrl(jpushBean.getPullUrl());
                    indexLiveBean.setBackgroundImgUrl(jpushBean.getBackgroundImgUrl());
                    indexLiveBean.setStatus(1);
                    indexLiveBean.setLiveRoomName(jpushBean.getLiveRoomName());
                    ActivityUtils.startLiveActivity(this, indexLiveBean);
                    break;
                case "2":
                    //审核
                    AnchorInformationBean anchorInformationBean = new Gson().fromJson(extra, AnchorInformationBean.class);
                    Intent intent = new Intent(this, StartLiveActivity.class);
                    intent.putExtra("anchorInformationBean", anchorInformationBean);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the tab's fragment on first use, hides the one shown before and marks the tab in the
     * bar.
     */
    private void setTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[0] = HomeFragment.getInstance("首页");
                    break;
                case 1:
                    fragments[1] = MainOrderFragment.getInstance("订单");
                    break;
                case 2:
                    fragments[2] = MessageFragment.getInstance(customerNum, liveServiceNum, systemNum, orderNum);
                    break;
                case 3:
                    fragments[3] = MyFragment.getInstance("我的");
                    break;
            }
            transaction.add(R.id.fl_main, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < 4; i++) {
            boolean selected = i == index;
            tv_main_tabs[i].setTextColor(selected ? Color.parseColor("#C0392B") : Color.parseColor("#999999"));
            iv_main_tabs[i].setAlpha(selected ? 1f : 0.4f);
            ll_main_tabs[i].setSelected(selected);
        }
    }

    /**
     * Reads the unread system and order message counts from the server; the IM counts are kept.
     */
    private void getMessageIsRead() {
        ControllerUtils.getMessageControllerInstance().getMessageIsRead(new NetObserver<MessageEvent>(MessageEvent.class) {
            @Override
            protected void onSuccess(MessageEvent data) {
                if (data != null) {
                    systemNum = data.getSystemNum();
                    orderNum = data.getOrderNum();
                    postMessageEvent();
                }
            }

            @Override
            protected void onFail(String code, String message) {

            }

            @Override
            protected void onError(String msg) {

            }
        });
    }

    /**
     * One-to-one conversations feed two badges: the platform customer service (the stored
     * service phone) and the conversation list behind 直播客服.
     */
    private void getUnReadMessage() {
        MessageUtils.getInstance(new MessageUtils.IMessageCount() {
            @Override
            public void getGroupUnReadMessage(long count) {

            }

            @Override
            public void getC2CUnReadMessage(long count) {
                liveServiceNum = count;
            }
        });
        customerNum = MessageUtils.getC2CUnReadMessage(SharedUtils.getCustomerPhone());
        postMessageEvent();
    }

    private void postMessageEvent() {
        EventBus.getDefault().post(new MessageEvent(customerNum, liveServiceNum, systemNum, orderNum));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a message list or a chat may have changed the counts.
        getMessageIsRead();
        getUnReadMessage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_main_home:
                setTab(0);
                break;
            case R.id.ll_main_order:
                setTab(1);
                break;
            case R.id.ll_main_message:
                setTab(2);
                break;
            case R.id.ll_main_my:
                setTab(3);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Two back presses within 2000 ms close all activities, as on the login screen.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
                ToastUtil.showToast(MainActivity.this, "再按一次退出雅市");
            } else {
                removeALLActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TIMManager.getInstance().removeMessageListener(messageListener);
    }
}
