/*
 * Shows four message entries: live service, platform customer service, system notifications and
 * orders. Each has a spot image that is visible only while its count is above zero. Counts arrive
 * first through getInstance and later through MessageEvent posts on the default EventBus, and both
 * paths end in setSpot. The fragment registers with the bus at the end of initView, after every
 * spot view is bound, and unregisters in onDestroy. Taps pass through clickTime and then open the
 * screen that matches the tapped row.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.event.MessageEvent;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.CostomerUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息展示
 */
public class MessageFragment extends BaseDataFragment {

    private LinearLayout ll_message_liveservice;
    private LinearLayout ll_message_plarformCustomerService;
    private LinearLayout ll_message_systemnotification;
    private LinearLayout ll_message_order;
    /**
     * These are per-entry counts. The display only uses whether each one is above zero, not its
     * size.
     */
    private long customerNum;
    private long liveServiceNum;
    private long systemNum;
    private long orderNum;
    private ImageView iv_message_system_spot;
    private ImageView iv_message_order_spot;
    private ImageView iv_message_listservice_spot;
    private ImageView iv_message_customer_service_spot;

    public static MessageFragment getInstance(long customerNum, long liveServiceNum, long systemNum, long orderNum) {
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.customerNum = customerNum;
        messageFragment.orderNum = orderNum;
        messageFragment.liveServiceNum = liveServiceNum;
        messageFragment.systemNum = systemNum;
        return messageFragment;
    }

    /**
     * Runs on the main thread, so setSpot can change views directly. Each event replaces all four
     * counts at once rather than adding to them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        orderNum = messageEvent.getOrderNum();
        customerNum = messageEvent.getCustomerNum();
        liveServiceNum = messageEvent.getLiveServiceNum();
        systemNum = messageEvent.getSystemNum();
        setSpot();
    }

    /**
     * Each spot is VISIBLE when its count is positive and GONE otherwise, so zero or negative
     * counts hide it and free its layout space. For example, orderNum 3 with systemNum 0 shows
     * only the order spot and hides the system spot.
     */
    private void setSpot() {
        if (orderNum > 0) {
            iv_message_order_spot.setVisibility(View.VISIBLE);
        } else {
            iv_message_order_spot.setVisibility(View.GONE);
        }
        if (customerNum > 0) {
            iv_message_customer_service_spot.setVisibility(View.VISIBLE);
        } else {
            iv_message_customer_service_spot.setVisibility(View.GONE);
        }
        if (liveServiceNum > 0) {
            iv_message_listservice_spot.setVisibility(View.VISIBLE);
        } else {
            iv_message_listservice_spot.setVisibility(View.GONE);
        }
        if (systemNum > 0) {
            iv_message_system_spot.setVisibility(View.VISIBLE);
        } else {
            iv_message_system_spot.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        onFirstLoadSuccess();
        ll_message_liveservice = bindView(R.id.ll_message_liveservice);
        ll_message_plarformCustomerService = bindView(R.id.ll_message_plarformCustomerService);
        ll_message_systemnotification = bindView(R.id.ll_message_systemnotification);
        ll_message_order = bindView(R.id.ll_message_order);
        ll_message_systemnotification.setOnClickListener(this);
        ll_message_plarformCustomerService.setOnClickListener(this);
        iv_message_system_spot = bindView(R.id.iv_message_system_spot);
        iv_message_order_spot = bindView(R.id.iv_message_order_spot);
        iv_message_listservice_spot = bindView(R.id.iv_message_listservice_spot);
        iv_message_customer_service_spot = bindView(R.id.iv_message_customer_service_spot);
        ll_message_order.setOnClickListener(this);
        ll_message_liveservice.setOnClickListener(this);
        // This draws the counts given to getInstance before any event arrives. It must come after
        // the four spot views are bound, or it would touch null fields.
        setSpot();
        // Registering last means that by the time Event can be delivered, every view setSpot uses
        // is already bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView. Without it the bus would keep a reference
        // to the destroyed fragment and keep calling Event, whose setSpot would touch views of a
        // fragment that is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if(clickTime()){
            switch (v.getId()){
                // The live-service row opens the platform customer service activity, while the
                // platform customer service row goes through CostomerUtil instead.
                case R.id.ll_message_liveservice:
                    ActivityUtils.startPlatformCustomerServiceActivity(getActivity());
                    break;
                case R.id.ll_message_order:
                    ActivityUtils.startOrderMessageActivity(getActivity());
                    break;
                case R.id.ll_message_plarformCustomerService:
                    CostomerUtil.getInstance().startCostomerUtil(getActivity());
                    break;
                case R.id.ll_message_systemnotification:
                    ActivityUtils.startSystemNotificationActivity(getActivity());
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_fragment;
    }

    @Override
    protected void onReloadData(int eventType) {

    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }


}
