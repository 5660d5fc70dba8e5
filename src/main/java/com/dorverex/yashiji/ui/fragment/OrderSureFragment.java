/*
 * Shows an order confirmation screen for the product and SKU carried in the hosting activity's
 * intent. It lets the buyer pick an address, an invoice header and a payment channel, then submits
 * the order and starts payment. initView binds the views and fetches the SKU, whose price fills
 * the totals. A saved address, if there is one, fills the address block, and onActivityResult
 * later replaces the address or invoice data. The fields addressBeans, type, headerType,
 * nameOfUfnit and taxpayer hold the current choices and are read when the pay button is pressed.
 * An Alipay payment runs on a worker thread, and its result comes back through mHandler, which
 * opens the success screen or closes the activity.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.entity.GoodsInfoBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.entity.SkuBean;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.PayUtils;
import com.dorverex.yashiji.util.SharedUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSureFragment extends BaseDataFragment {

    private TextView tv_orderdetail_pay;
    private ImageView iv_orderDetail_headpic;
    private ImageView iv_orderDetail_goodsPic;
    private TextView tv_orderSure_selectedAddress;
    private LinearLayout ll_orderdetail_coustomService;
    private LinearLayout ll_orderSure_selectedAddress;
    private TextView tv_orderDetail_name;
    private TextView tv_orderDetail_phone;
    private TextView tv_orderDetail_detail;
    /**
     * Read from the intent extra "infoBean" in initView and dereferenced by every request and
     * label, so the intent must carry it.
     */
    private GoodsInfoBean infoBean;
    private TextView tv_orderDetail_nickName;
    private TextView tv_orderDetail_goodsName;
    private TextView tv_orderDetail_goodsPrice;
    private TextView tv_orderDetail_goodsNum;
    private TextView tv_orderDetail_goodsTotal;
    private LinearLayout ll_orderSure_address;
    /**
     * Chosen delivery address. It is null until one is loaded or picked, and while it is null the
     * pay button refuses to submit.
     */
    private AddressBean.AddressBeans addressBeans;
    /**
     * Payment channel sent as payWay: 1 selects the wx row and 2 the Alipay row. It starts at 2.
     */
    private int type = 2;
    private LinearLayout ll_orderSure_alipay;
    private LinearLayout ll_orderSure_wx;
    private ImageView iv_orderSure_wx;
    private ImageView iv_orderSure_alipay;
    private TextView tv_orderSure_sku;
    /**
     * payPrice, orderNum and payType are stored by pay so that mHandler, which handles the result
     * later, can pass them to the success screen.
     */
    private double payPrice;
    private String orderNum;
    private int payType;
    private EditText et_orderSure_leavingMessage;
    private LinearLayout ll_orderSure_invoice;
    private TextView tv_orderSure_invoice;
    /**
     * Invoice data returned by the invoice screen. A headerType of 3 or 4 requests an invoice; any
     * other value, including the initial 0, means none.
     */
    private String nameOfUfnit;
    private String taxpayer;
    private int headerType;
    public static OrderSureFragment getInstance() {
       return new OrderSureFragment();
    }
    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int requestType) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_sure;
    }

    @Override
    public void initView() {
        infoBean=(GoodsInfoBean)getActivity().getIntent().getSerializableExtra("infoBean");
        iv_orderDetail_headpic = bindView(R.id.iv_orderDetail_headpic);
        iv_orderSure_alipay = bindView(R.id.iv_orderSure_alipay);
        tv_orderdetail_pay = bindView(R.id.tv_orderdetail_pay);
        ll_orderdetail_coustomService = bindView(R.id.ll_orderdetail_coustomService);
        ll_orderSure_selectedAddress = bindView(R.id.ll_orderSure_selectedAddress);
        iv_orderDetail_goodsPic = bindView(R.id.iv_orderDetail_goodsPic);
        iv_orderSure_wx = bindView(R.id.iv_orderSure_wx);
        tv_orderSure_selectedAddress = bindView(R.id.tv_orderSure_selectedAddress);
        tv_orderDetail_name = bindView(R.id.tv_orderDetail_name);
        tv_orderDetail_phone = bindView(R.id.tv_orderDetail_phone);
        tv_orderDetail_detail = bindView(R.id.tv_orderDetail_detail);
        tv_orderDetail_nickName = bindView(R.id.tv_orderDetail_nickName);
        tv_orderDetail_goodsName = bindView(R.id.tv_orderDetail_goodsName);
        tv_orderDetail_goodsPrice = bindView(R.id.tv_orderDetail_goodsPrice);
        tv_orderDetail_goodsNum = bindView(R.id.tv_orderDetail_goodsNum);
        tv_orderDetail_goodsTotal = bindView(R.id.tv_orderDetail_goodsTotal);
        tv_orderSure_invoice = bindView(R.id.tv_orderSure_invoice);
        ll_orderSure_alipay = bindView(R.id.ll_orderSure_alipay);
        ll_orderSure_address = bindView(R.id.ll_orderSure_address);
        ll_orderSure_wx = bindView(R.id.ll_orderSure_wx);
        tv_orderSure_sku = bindView(R.id.tv_orderSure_sku);
        et_orderSure_leavingMessage = bindView(R.id.et_orderSure_leavingMessage);
        ll_orderSure_invoice = bindView(R.id.ll_orderSure_invoice);
        ll_orderSure_alipay.setOnClickListener(this);
        ll_orderSure_wx.setOnClickListener(this);
        ll_orderdetail_coustomService.setOnClickListener(this);
        ll_orderSure_invoice.setOnClickListener(this);
        ll_orderSure_address.setOnClickListener(this);
        tv_orderdetail_pay.setOnClickListener(this);
        ll_orderSure_selectedAddress.setOnClickListener(this);
        // The screen stays in its first-load state until this request reports back.
        getSkuDetail();
    }
    //获取商品详情
    private void getSkuDetail() {
        ControllerUtils.getOrderControllerInstance().getSkuDetail(infoBean.getShopProductId(), String.valueOf(infoBean.getShopProductSkuId()), new NetObserver<SkuBean>(SkuBean.class) {
            @Override
            protected void onSuccess(SkuBean resultData) {
                onFirstLoadSuccess();
                setOrderInfo(resultData);
            }

            @Override
            protected void onFail(String code, String message) {
                // Failure and error both show the same failed state. onReloadData is empty, so
                // nothing here retries.
                onFirstLoadDataFailed("",R.drawable.icon_no_network);
            }

            @Override
            protected void onError(String message) {
                onFirstLoadDataFailed("",R.drawable.icon_no_network);
            }
        });
    }
    private void setOrderInfo(SkuBean skuBean){
        GlideUtils.loadRoundTransImage(getActivity(), R.mipmap.icon_logo, iv_orderDetail_headpic,R.mipmap.icon_logo, 20);
        tv_orderDetail_goodsName.setText(infoBean.getGoodsName());
        tv_orderDetail_goodsNum.setText("×" + infoBean.getGoodsNum());
        GlideUtils.loadRoundTransImage(getActivity(), infoBean.getGoodsImg(), iv_orderDetail_goodsPic,R.drawable.icon_gray,4);
        if(!TextUtils.isEmpty(SharedUtils.getAddress())){
            // The saved address is stored as JSON and decoded with Gson. This local variable
            // shadows the field, which setAddressInfo then sets.
            AddressBean.AddressBeans addressBeans=new Gson().fromJson(SharedUtils.getAddress(),AddressBean.AddressBeans.class);
            setAddressInfo(addressBeans);
        }else{
            // With no saved address, the address block is hidden and the prompt row is shown, and
            // addressBeans stays null.
            ll_orderSure_address.setVisibility(View.GONE);
            tv_orderSure_selectedAddress.setVisibility(View.VISIBLE);
        }
        tv_orderDetail_nickName.setText("悦品");
        tv_orderSure_sku.setText(skuBean.getSkuName());
        // The total is the unit price times the quantity string parsed as an int, e.g. 12.5 × "4"
        // = 50.0. The pay button later parses this text back, so it must keep exactly one leading
        // "￥" character.
        tv_orderDetail_goodsTotal.setText("￥"+ NumberUtils.doubleToString(skuBean.getSkuPrice()*Integer.valueOf(infoBean.getGoodsNum())));
        tv_orderDetail_goodsPrice.setText("￥"+ NumberUtils.doubleToString(skuBean.getSkuPrice()));
    }
    public void setAddressInfo(AddressBean.AddressBeans addressBeans){
        // The field is assigned before the null check, so passing null clears the chosen address
        // but leaves the old text on screen.
        this.addressBeans=addressBeans;
        if(addressBeans!=null){
            tv_orderDetail_detail.setText(addressBeans.getPctAddr()+addressBeans.getAddrDetail());
            tv_orderDetail_phone.setText(addressBeans.getAddrPhone());
            tv_orderDetail_name.setText(addressBeans.getAddrName());
            ll_orderSure_address.setVisibility(View.VISIBLE);
            tv_orderSure_selectedAddress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when clickTime() returns true.
        if(clickTime()){
            switch (v.getId()){
                case R.id.ll_orderSure_selectedAddress:
                case R.id.ll_orderSure_address:
                    // Both the prompt row and the filled address block open the address list. An
                    // address returned with request and result code 3 is applied in
                    // onActivityResult.
                    ActivityUtils.startMyAddressActivity(getActivity(),2);
                    break;
                case R.id.tv_orderdetail_pay:
                    if(addressBeans==null){
                        ToastUtil.showToast(getActivity(),"请先选择收货地址");
                        return;
                    }
                    // headerType 3 sends openBill 1 with header "1", and headerType 4 sends
                    // openBill 1 with header "2". Any other value sends openBill 2 with an empty
                    // header.
                    int paymentMethod=2;
                    String orderType="";
                    switch (headerType){
                        case 3:
                            paymentMethod=1;
                            orderType="1";
                            break;
                        case 4:
                            paymentMethod=1;
                            orderType="2";
                            break;
                    }
                    // skip the leading "￥" of the displayed total
                    double  goodsTotal=Double.valueOf(tv_orderDetail_goodsTotal.getText().toString().substring(1,tv_orderDetail_goodsTotal.getText().toString().length()));
                    // Totals above 20000 are not submitted; 20000 itself still passes. Instead a
                    // dialog appears whose right button opens customer service and whose left
                    // button only closes it.
                    if(goodsTotal>20000){
                        NormalDialog.create(getActivity(), new Bundle())
                                .setTitle("提示")
                                .setContent( "因金额较大，为确保交易安全，请联系悦品客服。")
                                .setLeftBtnText("取消")
                                .setRightBtnText("确定")
                                .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        CostomerUtil.getInstance().startCostomerUtil(getActivity());
                                    }
                                    @Override
                                    public void onLeftClick() {
                                    }
                                }) .show();
                        return;
                    }
                    // No coupon is sent. The current channel, the remark text and the invoice
                    // fields go with the order; nameOfUfnit and taxpayer stay null if no invoice
                    // was ever chosen.
                    submitOrder(paymentMethod,"",String.valueOf(addressBeans.getId()),infoBean.getGoodsNum(),type,et_orderSure_leavingMessage.getText().toString(),orderType,nameOfUfnit,taxpayer);
                    break;
                case R.id.ll_orderSure_alipay:
                    type = 2;
                    // payMode stores the channel again and updates the two check icons.
                    payMode(type);
                    break;
                case R.id.ll_orderSure_wx:
                    type = 1;
                    payMode(type);
                    break;
                case R.id.ll_orderdetail_coustomService:
                    CostomerUtil.getInstance().startCostomerUtil(getActivity());
                    break;
                case R.id.ll_orderSure_invoice:
                    // The current invoice values are passed in so the invoice screen can show
                    // them. Its result returns with request and result code 1.
                    ActivityUtils.startInvoiceActivity(getActivity(),taxpayer, nameOfUfnit, headerType, "");
                    break;
                    default:
                        break;
            }
        }
    }
    //提交订单
    private void submitOrder(int openBill,String couponId,String deliveryAddressId,String goodsNum,int payWay,String buyerRemarks,String billHeader,String billCompanyName,String billTaxsn){
        // The loading indicator shown here is hidden again in each of the three callbacks.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().submitOrder(openBill, infoBean.getShopProductId(), infoBean.getShopProductSkuId(), couponId, deliveryAddressId, goodsNum, payWay, buyerRemarks, billHeader, billCompanyName, billTaxsn, new NetObserver<OrderBean>(OrderBean.class) {
            @Override
            protected void onSuccess(OrderBean resultData) {
                hideLoadingText();
                // payWay is the channel captured at submit time. Any value other than 1 or 2
                // finishes without starting a payment.
                switch (payWay){
                    case 1:
                        // For channel 1 the order details are packed as JSON, with payType fixed
                        // to "4", and handed to PayUtils together with the server's wx payload. A
                        // JSONException is only printed.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("payPrice",resultData.getPayPrice());
                            obj.put("productId",infoBean.getShopProductId());
                            obj.put("payType","4");
                            obj.put("orderNum",resultData.getOrderNum());
                            PayUtils.getInstance(getActivity()).wxPay(resultData.getWxpay(), obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        // Channel 2 passes the server's Alipay order string to pay.
                        pay(resultData.getAlipay(),2,resultData.getPayPrice(),resultData.getOrderNum());
                        break;
                }
            }

            @Override
            protected void onFail(String code, String message) {
                // onFail shows the server message, while onError only hides the loader.
                ToastUtil.showToast(getActivity(),message);
                hideLoadingText();
            }

            @Override
            protected void onError(String message) {
                hideLoadingText();
            }
        });
    }
    //支付宝
    public  void pay(final String orderInfo,int type,double payPrice,String orderNum) {
        // State is saved before the thread starts because mHandler reads payType, payPrice and
        // orderNum when the result arrives.
        this.payPrice=payPrice;
        payType=type;
        this.orderNum=orderNum;
        // PayTask.pay blocks until the payment UI finishes, so it runs on a new thread and sends
        // its raw result string to mHandler as message 1.
        Runnable payRunnable = ()->{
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
    /**
     * The Handler is created on the thread that builds the fragment, so handleMessage runs there
     * and can touch the views and the activity.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                String result  = (String)msg.obj;
                // The result is split on ";" into key=value pairs, and each value loses its first
                // and last character. For example, a pair resultStatus={9000} maps resultStatus to
                // 9000.
                String[] resultArray = result.split(";");
                Map<String,String> resultMap = new HashMap<String,String>() ;
                for(String keyValue:resultArray){
                    String value=keyValue.split("=")[1];
                    resultMap.put(keyValue.split("=")[0],value.substring(1,value.length()-1));
                }
                // Status 9000 counts as success. With payType 2 the success screen opens, a
                // PaySuccess(true) event is posted and the activity closes.
                if (TextUtils.equals(resultMap.get("resultStatus"), "9000")) {
                    ToastUtil.showToast(getActivity(),"支付成功");
                    //支付成功
                    if(payType==2){
                        ActivityUtils.startPaySuccessActivity(getActivity(),String.valueOf(payPrice),orderNum,infoBean.getShopProductId(),2);
                        EventBus.getDefault().post(new PaySuccess(true));
                        getActivity().finish();
                    }

                }else{
                    // Any other status is shown as cancelled; the same PaySuccess(true) event is
                    // posted and the activity closes.
                    ToastUtil.showToast(getActivity(),"支付取消");
                    EventBus.getDefault().post(new PaySuccess(true));
                    getActivity().finish();
                }
            }
        }
    };
    /**
     * Both icons are reset first, so exactly one is marked for type 1 or 2 and none for any other
     * value.
     */
    private void payMode(int type){
        this.type=type;
        iv_orderSure_wx.setImageResource(R.mipmap.icon_commodity_unselected);
        iv_orderSure_alipay.setImageResource(R.mipmap.icon_commodity_unselected);
        switch (type){
            case 1:
                iv_orderSure_wx.setImageResource(R.mipmap.icon_commodity_selected);
                break;
            case 2:
                iv_orderSure_alipay.setImageResource(R.mipmap.icon_commodity_selected);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Address results need request and result code 3 plus non-null data. Invoice results need
        // both codes equal to 1.
        if(requestCode==3&&resultCode==3&&data!=null){
            setAddressInfo((AddressBean.AddressBeans)data.getSerializableExtra("addressInfo"));
        }else if(requestCode==1&&resultCode==1&&data!=null){
            nameOfUfnit=data.getStringExtra("NameOfUfnit");
            taxpayer=data.getStringExtra("taxpayer");
            headerType=data.getIntExtra("headerType",0);
            setTaxpayer(nameOfUfnit,taxpayer,headerType);
        }
    }
    /**
     * Besides setting the label, these fields decide openBill and billHeader when the order is
     * submitted.
     */
    public void setTaxpayer(String nameOfUfnit,String taxpayer,int headerType){
        this.nameOfUfnit=nameOfUfnit;
        this.headerType=headerType;
        this.taxpayer=taxpayer;
        switch (headerType){
            case 3:
            case 4:
                tv_orderSure_invoice.setText("普票(商品明细-"+nameOfUfnit+")");
                break;
            default:
                tv_orderSure_invoice.setText("不开具发票");
                break;
        }
    }
}
