/*
 * Shows one filtered, paged list of the user's orders and runs the per-row actions from it.
 * OrderAdapter callbacks open confirmation, refund or payment dialogs, and these call the order
 * controller. A successful change posts OrderEvent, and the subscribers below then reset PAGE to 1
 * and reload through getOrderList into the shared dataBean list. Payment first stores the chosen
 * row in recordsBean. The Alipay result comes back through mHandler, which reads recordsBean,
 * payPrice, payType and orderNum to open the success screen and, for order type 1, to announce the
 * purchase in a live group chat.
 */
package com.dorverex.yashiji.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.OrderAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.CancleOrderDialog;
import com.dorverex.yashiji.dialog.LogisticsDialog;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.dialog.PayDialog;
import com.dorverex.yashiji.dialog.RefundORAfterSaleDialog;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.event.OrderEvent;
import com.dorverex.yashiji.event.PayEvent;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.PayUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseDataFragment {
    private XRecyclerView xRecyclerView;
    private OrderAdapter adapter;
    /**
     * Backing list shared with the adapter. setAdapter changes it in place rather than replacing
     * it, so the adapter keeps holding the same object.
     */
    private List<OrderBean.RecordsBean> dataBean=new ArrayList<>();
    /**
     * Page number sent with each list request. Refresh, reload, onResume and the event subscribers
     * set it to 1, and load-more increments it before fetching.
     */
    public  int PAGE=1;
    /**
     * Filter sent with every orderList request; only getInstance sets it.
     */
    private int type;
    private CancleOrderDialog cancleOrderDialog;
    private RefundORAfterSaleDialog afterSaleDialog;
    /**
     * Row last passed to payent. The Alipay result handler, sendMsg and getCustomStr all read it,
     * so payent must set it before the payment result arrives.
     */
    private OrderBean.RecordsBean recordsBean;
    /**
     * payPrice, payType and orderNum are copied in by pay and read later by mHandler once the
     * Alipay result is posted back.
     */
    private double payPrice;
    private int payType;
    private String orderNum;

    @Override
    public void initView() {
        xRecyclerView = bindView(R.id.xRecyclerview);
        initRecyclerView(xRecyclerView, true, true, null);
        // Each callback gets a row position and looks the order up in dataBean when it acts, in
        // some cases only after a dialog closes.
        adapter=new OrderAdapter(getActivity(), dataBean, R.layout.order_adapter, new OrderAdapter.OrderCallBack() {
            @Override
            public void cancleOrder(int position,String id) {
                // Cancel sends state 16. Since cancelOrBackMoney routes every state except -2 to
                // the refund-reason slot, the id string goes there.
                cancelOrBackMoney(position,id,16);
            }

            @Override
            public void deleteOrder(int position) {
                NormalDialog.create(getActivity(), new Bundle())
                        .setTitle("提示")
                        .setContent("删除订单将不可恢复，确定删除订单？")
                        .setLeftBtnText("取消")
                        .setRightBtnText("确定")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                // Delete sends state 400 with an empty reason, and only after the
                                // user confirms.
                                cancelOrBackMoney(position,"",400);
                            }
                        })
                        .show();
            }
            @Override
            public void confirmation(int position) {
                NormalDialog.create(getActivity(), new Bundle())
                        .setTitle("提示")
                        .setContent("确认收货前请确保货品完好无误，感谢您使用雅市。")
                        .setLeftBtnText("取消")
                        .setRightBtnText("确定")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onLeftClick() {
                            }
                            @Override
                            public void onRightClick() {
                                // Confirming receipt sends state 18 with an empty reason.
                                cancelOrBackMoney(position,"",18);
                            }
                        })
                        .show();
            }
            @Override
            public void pay(int position) {
                // The dialog shows the row's payPrice; the method the user picks is passed to
                // payent together with the row.
                new PayDialog(getActivity(), dataBean.get(position).getPayPrice(), new PayDialog.PayCallBack() {
                    @Override
                    public void pay(int choice) {
                        payent(dataBean.get(position),choice);
                    }
                }).show();
            }

            @Override
            public void customerService(int position) {
                CostomerUtil.getInstance().startCostomerUtil(getActivity());
            }

            @Override
            public void refund(int type, int position) {
                // The adapter hands over type first, but drawback takes position first.
                drawback(position,type);
            }

            @Override
            public void logistics(int position) {
                LogisticsDialog dialog=new LogisticsDialog(getActivity(), dataBean.get(position).getId(), new LogisticsDialog.LogisticsCallBack() {
                    @Override
                    public void logistics(long id, String logisticsNum) {
                        setRefundLogisticNumber(position,id,logisticsNum);
                    }
                });
                // The stored refund logistics number is set on the dialog after show, so an
                // existing number appears prefilled.
                dialog.show();
                dialog.setLogisticsNum(dataBean.get(position).getRefundLogisticNumber());
            }
        });
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                getOrderList();
            }

            @Override
            public void onLoadMore() {
                PAGE++;
                getOrderList();
            }
        });
        // Initial load. The EventBus registration that follows lets the subscribers below receive
        // OrderEvent, PaySuccess and PayEvent until onDestroy unregisters.
        getOrderList();
        EventBus.getDefault().register(this);
    }
    /**
     * On success only the local row is updated and redrawn, with no list reload. Failures and
     * errors show nothing.
     */
    private void setRefundLogisticNumber(int position, long id, String logisticsNum) {
      ControllerUtils.getOrderControllerInstance().setRefundLogisticNumber(id, logisticsNum, new NetObserver<Object>(Object.class) {
          @Override
          protected void onSuccess(Object object) {
              ToastUtil.showCenterToast(getActivity(),"提交成功");
              dataBean.get(position).setRefundLogisticNumber(logisticsNum);
              adapter.notifyDataSetChanged();
          }

          @Override
          protected void onFail(String code, String message) {

          }

          @Override
          protected void onError(String error) {

          }
      });
    }

    /**
     * Type 1 opens the cancel-reason dialog and sends the reason with state -2 through
     * cancelOrBackMoney, where it becomes the cancel reason. Types 2 and 3 open the
     * refund/after-sale dialog in mode 2 or 1 and send through refundChoice, also with -2. Any
     * other type does nothing.
     */
    private void drawback(int position, int type) {
        switch (type){
            case 1:
                cancleOrderDialog = new CancleOrderDialog(OrderFragment.this.getActivity(), 2, new CancleOrderDialog.CancleOrderCallBack() {
                    @Override
                    public void commitOrder(String e) {
                        cancelOrBackMoney(position,e,-2);
                    }
                });
                cancleOrderDialog.show();
                break;
            case 2:
                afterSaleDialog=new RefundORAfterSaleDialog(getActivity(), 2, new RefundORAfterSaleDialog.RefundCallBack() {
                    @Override
                    public void refund(String id, String trim, String img) {
                            refundChoice(position,id,trim,img,-2);
                    }
                });
                afterSaleDialog.show();
            break;
            case 3:
                afterSaleDialog=new RefundORAfterSaleDialog(getActivity(), 1, new RefundORAfterSaleDialog.RefundCallBack() {
                    @Override
                    public void refund(String id, String trim, String img) {
                        refundChoice(position,id,trim,img,-2);
                    }
                });
                afterSaleDialog.show();
            break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(this);
    }

    private void payent(OrderBean.RecordsBean recordsBean, int type) {
        // Saved before anything else so that the later Alipay result and the group announcement
        // refer to this row.
        this.recordsBean=recordsBean;
        // Orders above 20000 are not paid here. For example, 25000 opens a dialog whose confirm
        // button starts customer service, and the method returns before any request is sent.
        if(recordsBean.getPayPrice()>20000){
            NormalDialog.create(getActivity(), new Bundle())
            .setTitle("提示")
            .setContent("因金额较大，为确保交易安全，请联系雅市客服。")
            .setLeftBtnText("取消")
            .setRightBtnText("确定")
            .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                @Override
                public void onLeftClick() {
                }
                @Override
                public void onRightClick() {
                    CostomerUtil.getInstance().startCostomerUtil(getActivity());
                }
            })
                    .show();
            return;
        }
        showLoadingText();
        // The server returns payment data for the chosen method: type 1 uses getWxpay and type 2
        // uses getAlipay. Any other type only hides the loading text.
        ControllerUtils.getOrderControllerInstance().payByOrderNum(type, recordsBean.getOrderNum(), recordsBean.getPayPrice(), recordsBean.getOrderPrice(), new NetObserver<OrderBean>(OrderBean.class) {
            @Override
            protected void onSuccess(OrderBean orderBean) {
                hideLoadingText();
                switch (type){
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("goodsName",recordsBean.getGoodsName());
                            jsonObject.put("payPrice",orderBean.getPayPrice());
                            // Extra JSON passed to wxPay. Order type 1 adds payType "2", order
                            // type 2 adds productId from getGoodNo and payType "4", and other
                            // order types add neither.
                            switch (recordsBean.getOrderType()){
                                case 1:
                                    jsonObject.put("payType","2");
                                    break;
                                case 2:
                                    jsonObject.put("productId",recordsBean.getGoodNo());
                                    jsonObject.put("payType","4");
                                    break;
                            }

                            jsonObject.put("orderNum",orderBean.getOrderNum());
                            PayUtils.getInstance(getActivity()).wxPay(orderBean.getWxpay(),jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        // This call passes payType 2, which the result handler checks before
                        // routing to the success screen.
                        pay(orderBean.getAlipay(),2,orderBean.getPayPrice(),orderBean.getOrderNum());
                        break;
                }
            }

            @Override
            protected void onFail(String code, String message) {
                ToastUtil.showToast(getActivity(),message);
                hideLoadingText();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });
    }
    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the result
     * string is handed to mHandler as message 1.
     */
    public  void pay(final String orderInfo,int payType,double payPrice,String orderNum) {
        this.payPrice=payPrice;
        this.payType=payType;
        this.orderNum=orderNum;
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(getActivity());
            String result = alipay.pay(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // The result is split into pairs at ';'. In each pair, param is the text after
                    // '=' with its first and last character removed, and value is the text before,
                    // used as the map key. For example, resultStatus={9000} becomes key
                    // resultStatus with 9000.
                    String[] resultParams = result.split(";");
                    Map<String, String> resultMap = new HashMap<String, String>();
                    for (String resultParam : resultParams) {
                        String param = resultParam.split("=")[1];
                        String value = resultParam.split("=")[0];
                        param = param.substring(1, param.length() - 1);
                        resultMap.put(value, param);
                    }
                    // Only status 9000 counts as success. Any other status, including a missing
                    // one, shows the cancelled toast.
                    if (TextUtils.equals(resultMap.get("resultStatus"), "9000")) {
                        ToastUtil.showToast(getActivity(),"支付成功");
                        // PaySuccess makes the subscriber below reload the list from page 1.
                        EventBus.getDefault().post(new PaySuccess());
                        if(payType==2){
                            // Order type 1 first calls PayEvent directly, which announces the
                            // purchase to the live group without posting an event, and then opens
                            // the success screen without a product number. Order type 2 passes
                            // getGoodNo and mode 2 instead.
                            switch (recordsBean.getOrderType()){
                                case 1:
                                    PayEvent(new PayEvent(2,recordsBean.getGoodsName()));
                                    ActivityUtils.startPaySuccessActivity(getActivity(),String.valueOf(payPrice),orderNum,"",1);
                                    break;
                                case 2:
                                    ActivityUtils.startPaySuccessActivity(getActivity(),String.valueOf(payPrice),orderNum,recordsBean.getGoodNo(),2);
                                    break;
                            }
                        }
                    } else {
                        ToastUtil.showToast(getActivity(),"支付取消");
                    }
                    break;
            }
        }
    };
    /**
     * The id text becomes the cancel reason only for state -2 and the refund reason for every
     * other state; the remaining fields go out empty. Success posts OrderEvent, which reloads from
     * page 1. Failure code 10013 is silent, and other codes toast the server message.
     */
    private void cancelOrBackMoney(int position,String id,long state) {
        showLoadingText();

        String cancelReason="";
        String refundReason="";
        if(state==-2){
            cancelReason=id;
        }else{
            refundReason=id;
        }

        ControllerUtils.getOrderControllerInstance().cancelOrBackMoney("",dataBean.get(position).getOrderNum(), state, refundReason, "", cancelReason, "", new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                EventBus.getDefault().post(new OrderEvent());
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
                switch (code){
                    case "10013":
                        break;
                    default:
                        ToastUtil.showToast(getActivity(),message);
                        break;
                }

            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });
    }
    /**
     * Uses the same controller call as cancelOrBackMoney, but sends the dialog's id first and puts
     * trim and img in the fifth and seventh arguments, where cancelOrBackMoney passes empty
     * strings. Results are handled the same way, except that failures toast centred.
     */
    private void refundChoice(int position,String id,String trim,String img,long state) {
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().cancelOrBackMoney(id, dataBean.get(position).getOrderNum(), state, "", trim, "", img, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                EventBus.getDefault().post(new OrderEvent());
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
                switch (code){
                    case "10013":
                        break;
                    default:
                        ToastUtil.showCenterToast(getActivity(),message);
                        break;
                }
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });
    }

    /**
     * Fetches page PAGE for this fragment's type. On success, setAdapter replaces the list for
     * page 1 or appends to it. Code 204 shows the empty-orders state, and any other failure or
     * error shows the no-network state.
     */
    public void getOrderList() {
        ControllerUtils.getOrderControllerInstance().orderList(type, PAGE, new NetObserver<OrderBean>(OrderBean.class) {
            @Override
            protected void onSuccess(OrderBean orderBean) {
                onFirstLoadSuccess();
                loadFinish(PAGE,xRecyclerView);
                setAdapter(orderBean);
            }

            @Override
            protected void onFail(String code, String message) {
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
            protected void onError(String error) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    private void setAdapter(OrderBean orderBean) {
        if(PAGE==1){
            dataBean.clear();
            dataBean.addAll(orderBean.getRecords());
        }else{
            dataBean.addAll(orderBean.getRecords());
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderEvent event) {
        // Every registered instance, whatever its type, reloads from page 1 when any of these
        // three events is posted.
        PAGE = 1;
        getOrderList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PaySuccess event) {
        PAGE = 1;
        getOrderList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayEvent event) {
        PAGE = 1;
        getOrderList();
    }

    /**
     * type is the order filter that getOrderList sends; it is a plain field, not a saved argument,
     * which BaseActivity never needs, since it restores no fragment.
     */
    public static OrderFragment getInstance(int type) {
        OrderFragment orderFragment = new OrderFragment();
        orderFragment.type=type;
        return orderFragment;
    }

    @Override
    public void onReloadData(int pageForReloadData) {
        // pageForReloadData is ignored; reload always starts again at page 1.
        PAGE = 1;
        getOrderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list triggers a fetch on resume; a populated list is kept as is.
        if(dataBean.size()==0){
            PAGE = 1;
            getOrderList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayEvent(PayEvent event) {
        String userName = SharedUtils.getUserName();
        if(userName.length()<=1){ //单个字符串
            userName=userName+userName+"**";
        }
       if(userName.length()>1&&userName.length()<=2){  //两个字符
           userName=userName.substring(0,1)+"**";
       }
       if(userName.length()>2){ //大于两个字符串截取
           int len=userName.length()/2;
           if (len<=1){
               String s1 = userName.substring(0, len);
               String s2 = userName.substring(userName.length()-len, userName.length());
               userName=s1+"**"+s2;
           }else if(len>1&&len<=2){
               len=len/2;
               String s1 = userName.substring(0, len);
               String s2 = userName.substring(userName.length()-len, userName.length());
               userName=s1+"***"+s2;
           }else{
               len=len/2;
               String s1 = userName.substring(0, len);
               String s2 = userName.substring(userName.length()-len, userName.length());
               userName=s1+"****"+s2;
           }
        }
        sendMsg("9","恭喜"+userName+"购买了"+event.getGoodsName());
    }
    /**
     * The custom element carries the JSON from getCustomStr. Without a recordsBean nothing is
     * sent, because the group id is built from it, and the send callbacks ignore the outcome.
     */
    public void sendMsg(String desc,String msg) {
        //构造一条消息
        TIMMessage msg1 = new TIMMessage();
        TIMCustomElem timCustomElem = new TIMCustomElem();       //自定义元素
        timCustomElem.setData(getCustomStr(msg,desc).getBytes());
        msg1.addElement(timCustomElem);
        if (recordsBean == null) {
            return;
        }
        // 获取群会话实例，群id由主播id和直播id拼接
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, String.valueOf(recordsBean.getAnchorId())+String.valueOf(recordsBean.getLiveId()));
        //发送消息
        conversation.sendMessage(msg1, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    private String getCustomStr(String msg,String desc) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(recordsBean!=null){
                // The group id is the anchor id followed by the live id as text. For example,
                // anchor 12 and live 345 give 12345, the same id sendMsg sends to.
                jsonObject.put("groupId",String.valueOf(recordsBean.getAnchorId())+String.valueOf(recordsBean.getLiveId()));
            }
            jsonObject.put("desc",desc);
            // Only desc "9" adds the stored phone number and the message text.
            switch (desc){
                case "9":
                    jsonObject.put("phone",SharedUtils.getPhone());
                    jsonObject.put("msg",msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



}
