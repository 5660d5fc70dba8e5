/*
 * Shows a paged list of shop orders of one kind and lets the user pay one stage of an order,
 * cancel an order or confirm receipt. Every list load goes through getShopOrderList with the
 * current PAGE, and setAdapter either replaces or appends to the dataBean list that the adapter
 * reads. Cancelling and confirming post an OrderEvent that this fragment receives itself, which
 * reloads page one. Payment runs from the adapter callback through PayDialog and payent to either
 * a WeChat request or pay() with Alipay. Along the way it stores payStage, recordsBean, payPrice
 * and orderNum, so the Alipay result handler and the PaySuccess subscriber can read them later.
 */
package com.dorverex.yashiji.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.PressureRaiseOrderAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.dialog.PayDialog;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.event.OrderEvent;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PressureRaiseOrderFragment extends BaseDataFragment {

    private PressureRaiseOrderAdapter adapter;
    private XRecyclerView xRecyclerView;
    /**
     * Amount and order number of the last Alipay request, saved by pay() so that the result
     * handler can pass them to the success screen.
     */
    private double payPrice;
    private String orderNum;
    /**
     * hasNoPay and noPayOrderNum come from the last payByOrderNum reply and are read only when a
     * PaySuccess event arrives after a stage-two payment.
     */
    private String noPayOrderNum;

    /**
     * Backing list shared with the adapter; it is changed in place so the adapter keeps reading
     * the same instance.
     */
    private List<OrderBean.ShopOrderListBean> dataBean = new ArrayList<>();
    /**
     * Order last passed to payent; the Alipay result handler reads its product id.
     */
    private OrderBean.ShopOrderListBean recordsBean;
    /**
     * List kind sent to getShopOrderList; it is a different value from the pay-method parameter
     * that is also named type in payent.
     */
    private int type;
    /**
     * Page currently requested; refresh, reload and both event subscribers reset it to 1.
     */
    public int PAGE = 1;
    private boolean hasNoPay;
    /**
     * The adapter's pay callback sets it before the dialog opens; the WeChat request, the Alipay
     * handler and the PaySuccess subscriber read it later, and it stays 0 until the first pay tap.
     */
    private int payStage = 0;//1头款2尾款

    /**
     * type picks which order list getShopOrderList requests. It is set directly on the field
     * instead of through arguments; BaseActivity restores no fragment, so it is never lost.
     */
    public static PressureRaiseOrderFragment getInstance(int type) {
        PressureRaiseOrderFragment pressureRaiseOrderFragment = new PressureRaiseOrderFragment();
        pressureRaiseOrderFragment.type = type;
        return pressureRaiseOrderFragment;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    public void initView() {
        xRecyclerView = bindView(R.id.xRecyclerview);
        initRecyclerView(xRecyclerView, true, true, null);
        adapter = new PressureRaiseOrderAdapter(getActivity(), dataBean, R.layout.pressureraiseorder_adapter, new PressureRaiseOrderAdapter.OrderCallBack() {
            @Override
            public void pay(int stage, int position) {
                payStage = stage;
                // The dialog shows the order's price and hands the chosen pay method to payent,
                // which looks up the order again by position.
                new PayDialog(getActivity(), dataBean.get(position).getPayPriceX(), payType -> PressureRaiseOrderFragment.this.payent(dataBean.get(position), payType)).show();
            }

            @Override
            public void cancleOrder(int position, String reason) {
                cancleShopOrder(position, reason);
            }

            @Override
            public void refund(int position, int stage) {

            }

            @Override
            public void confirmation(int position) {
                NormalDialog.create(getActivity(), new Bundle()).setTitle("提示")
                        .setContent("确认收货前请确保货品完好无误，感谢您使用雅市。")
                        .setLeftBtnText("取消").setRightBtnText("确定")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onRightClick() {
                                // Receipt is confirmed only through the right button; the left
                                // button just closes the dialog.
                                autoReceiveGoods(position);
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        }).show();
            }

            @Override
            public void deleteOrder(int position) {

            }

            @Override
            public void customerService(int position) {

            }
        });
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting from page 1 makes setAdapter replace the list instead of appending to
                // it.
                PAGE = 1;
                getShopOrderList();
            }

            @Override
            public void onLoadMore() {
                // PAGE is increased before the request is sent and is rolled back if that
                // request fails.
                PAGE += 1;
                getShopOrderList();
            }
        });
        // The first page is requested before registering with EventBus; after registration, order
        // and payment events trigger further reloads.
        getShopOrderList();
        EventBus.getDefault().register(this);
    }

    private void autoReceiveGoods(int position) {
        showLoadingText();
        // Confirms receipt by order number; on success the posted OrderEvent reaches this
        // fragment's own subscriber, which reloads page one. Failures only hide the loading text.
        ControllerUtils.getOrderControllerInstance().autoReceiveGoods(dataBean.get(position).getOrderNumX(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object object) {
                hideLoadingText();
                ToastUtil.showCenterToast(getActivity(), "确认收货成功");
                EventBus.getDefault().post(new OrderEvent());

            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }
        });
    }

    private void cancleShopOrder(int position, String reason) {
        showLoadingText();
        // Cancels by order number with the reason the adapter supplied; success reloads the list
        // through the same OrderEvent path as confirming receipt.
        ControllerUtils.getOrderControllerInstance().cancleShopOrder(dataBean.get(position).getOrderNumX(), reason, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object object) {
                hideLoadingText();
                EventBus.getDefault().post(new OrderEvent());

            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();

            }
        });
    }

    /**
     * Here type is the pay method from PayDialog: 1 starts WeChat and 2 starts Alipay; any other
     * value still sends the request but starts no payment.
     */
    private void payent(OrderBean.ShopOrderListBean recordsBean, int type) {
        this.recordsBean = recordsBean;
        // Orders priced above 20000 are not paid in the app: the dialog offers customer service
        // and no request is sent. For example, 20000 goes on to the request but 20000.01 does not.
        if (recordsBean.getPayPriceX() > 20000) {
            NormalDialog.create(getActivity(), new Bundle()).setTitle("提示")
                    .setContent("因金额较大，为确保交易安全，请联系雅市客服。")
                    .setLeftBtnText("取消").setRightBtnText("确定")
                    .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                        @Override
                        public void onRightClick() {
                            CostomerUtil.getInstance().startCostomerUtil(getActivity());
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    }).show();
        } else {
            showLoadingText();
            // Asks the server for payment data by the order's pay number; hasNoPay and
            // noPayOrderNum from the reply are kept for the PaySuccess subscriber.
            ControllerUtils.getOrderControllerInstance().payByOrderNum(type, recordsBean.getPayNum(), new NetObserver<OrderBean>(OrderBean.class) {
                @Override
                protected void onSuccess(OrderBean orderBean) {
                    hideLoadingText();
                    hasNoPay = orderBean.isHasNoPay();
                    noPayOrderNum = orderBean.getNoPayOrderNum();
                    if (type == 1) {
                        //微信支付 payType：5头款6尾款
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("payPrice", orderBean.getPayPrice());
                            jsonObject.put("productId", recordsBean.getProductId());
                            // payType is 5 for stage 1 and 6 for stage 2; for any other payStage,
                            // such as the initial 0, the key is left out of the JSON.
                            if (payStage == 1) {
                                jsonObject.put("payType", "5");
                            } else if (payStage == 2) {
                                jsonObject.put("payType", "6");
                            }
                            jsonObject.put("orderNum", orderBean.getOrderNum());
                            // Starts WeChat with the server's wxpay string and passes the JSON
                            // built above as the second argument.
                            PayUtils.getInstance(getActivity()).wxPay(orderBean.getWxpay(), jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (type == 2) {
                        // The pay method is always 2 on this branch, and the server's price and
                        // order number are what the success screen shows later.
                        pay(orderBean.getAlipay(), 2, orderBean.getPayPrice(), orderBean.getOrderNum());
                    }
                }

                @Override
                protected void onFail(String code, String msg) {
                    hideLoadingText();
                }

                @Override
                protected void onError(String msg) {
                    hideLoadingText();

                }
            });
        }
    }


    /**
     * 调起支付宝
     */
    public void pay(String payInfo, int payType, double payPrice, String orderNum) {
        // Stored before the thread starts, because the handler runs only after the payment flow
        // ends and reads them then.
        this.payPrice = payPrice;
        this.orderNum = orderNum;
        // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread, and its
        // result string comes back through mHandler with what set to 1.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(getActivity());
            String result = alipay.pay(payInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so that no event reaches this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderEvent msg) {
        PAGE = 1;
        getShopOrderList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccess paySuccess) {
        // Only events whose isPayType() is true reload the list or show the follow-up dialog.
        if (paySuccess.isPayType()) {
            PAGE = 1;
            getShopOrderList();
            // After a stage-two payment, if the last payByOrderNum reply reported another unpaid
            // order, offers to open that order's detail page.
            if (payStage == 2 && hasNoPay) {
                NormalDialog.create(getActivity(), new Bundle()).setTitle("提示")
                        .setContent("您有其他未支付尾款订单，是否去支付？")
                        .setLeftBtnText("否").setRightBtnText("是")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onRightClick() {
                                ActivityUtils.startPressureRaiseOrderDetailActivity(getActivity(), noPayOrderNum);
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        }).show();
            }
        }
    }

    /**
     * 支付消息
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Built with the no-argument Handler constructor, so messages are handled on the
            // Looper of the thread that created the fragment. The result is split on ';' into
            // key=value segments, and each value loses its first and last character, so a segment
            // such as key={abc} maps key to abc.
            if (msg.what == 1) {
                String result = (String) msg.obj;
                String[] rawResult = result.split(";");
                Map<String, String> resultStatus = new HashMap<>();
                for (int i = 0; i < rawResult.length; i++) {
                    String[] temp = rawResult[i].split("=");
                    String str = temp[1].substring(1, temp[1].length() - 1);
                    resultStatus.put(rawResult[i].split("=")[0], str);
                }
                // Only a resultStatus equal to "9000" counts as paid; any other value, including a
                // missing key, shows the cancel toast.
                if (TextUtils.equals(resultStatus.get("resultStatus"), "9000")) {
                    ToastUtil.showToast(getActivity(), "支付成功");
                    EventBus.getDefault().post(new PaySuccess(true));
                    // PaySuccess is posted for both stages, but only stage 1 opens the success
                    // screen, using the saved price and order number and recordsBean's product id.
                    if (payStage == 1) {
                        ActivityUtils.startPaySuccessActivity(getActivity(), String.valueOf(payPrice), orderNum, String.valueOf(recordsBean.getProductId()),3);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "支付取消");
                }
            }
        }
    };

    public void getShopOrderList() {
        // The callbacks read PAGE again when the reply arrives rather than keeping the value that
        // was sent.
        ControllerUtils.getOrderControllerInstance().getShopOrderList(type, PAGE, new NetObserver<OrderBean>(OrderBean.class) {
            @Override
            protected void onSuccess(OrderBean orderBean) {
                onFirstLoadSuccess();
                loadFinish(PAGE, xRecyclerView);
                setAdapter(orderBean);
            }

            @Override
            protected void onFail(String code, String msg) {
                onLoadMoreFailed();
                // Code "204" shows the empty-orders view, and any other failure code shows the
                // network-failure view.
                switch (code) {
                    case "204":
                        onFirstLoadNoData("暂无相关订单", "", R.drawable.icon_no_order);
                        break;
                    default:
                        onFirstLoadDataFailed("", R.drawable.icon_no_network);
                        break;
                }
            }

            @Override
            protected void onError(String msg) {
                onLoadMoreFailed();
                onFirstLoadDataFailed("", R.drawable.icon_no_network);

            }
        });
    }

    private void onLoadMoreFailed() {
        // A failed load of page 3 sets PAGE back to 2, so the next load-more asks for page 3
        // again; a failure on page 1 leaves PAGE unchanged.
        if (PAGE > 1) {
            PAGE -= 1;
            xRecyclerView.loadMoreComplete();
        }
    }

    private void setAdapter(OrderBean orderBean) {
        // Page 1 replaces the whole list, which drops rows from earlier pages, while later pages
        // are appended.
        if (PAGE == 1) {
            dataBean.clear();
            dataBean.addAll(orderBean.getShopOrderList());
        } else {
            dataBean.addAll(orderBean.getShopOrderList());
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onReloadData(int currentTab) {
        // Reloading from the error view restarts at page 1, so the list is rebuilt from scratch.
        PAGE = 1;
        getShopOrderList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview;
    }


}
