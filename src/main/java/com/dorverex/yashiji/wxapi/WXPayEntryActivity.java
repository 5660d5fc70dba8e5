package com.dorverex.yashiji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.event.PayEvent;
import com.dorverex.yashiji.event.PaySuccess;
import com.dorverex.yashiji.util.ActivityUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay result. The extData that PayUtils.wxPay put into the request comes back here as
 * JSON (payPrice, payType, orderNum, and goodsName/productId where the payer set them), and the
 * result is handled as the Alipay branch of the paying screen handles it. payType: "1" live room,
 * "2" live goods (goods detail, order of type 1), "3" replay, "4" shop product, "5"/"6" kiln
 * advance/balance payment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An empty object is the fallback, so a missing or malformed extData gets default
            // values. Its payType "" then matches no case.
            JSONObject extData = new JSONObject();
            if (resp instanceof PayResp && !TextUtils.isEmpty(((PayResp) resp).extData)) {
                try {
                    extData = new JSONObject(((PayResp) resp).extData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                paySuccess(extData);
            } else {
                payCancel(extData);
            }
        }
        // Finishes for every response type, pay or not.
        finish();
    }

    private void paySuccess(JSONObject extData) {
        ToastUtil.showToast(YSJApplication.getContext(), "支付成功");
        // A missing price gives "0.0". String.valueOf turns 100 into "100.0" and 12.5 into "12.5".
        String price = String.valueOf(extData.optDouble("payPrice", 0));
        String orderNum = extData.optString("orderNum");
        String productId = extData.optString("productId");
        // goodsName is null when absent, while productId and orderNum fall back to "".
        String goodsName = extData.optString("goodsName", null);
        // An unknown or missing payType shows only the toast.
        switch (extData.optString("payType")) {
            case "1"://直播间下单
                EventBus.getDefault().post(new PayEvent(1, goodsName));
                break;
            case "2"://直播商品
                EventBus.getDefault().post(new PaySuccess());
                EventBus.getDefault().post(new PayEvent(1, goodsName));
                ActivityUtils.startPaySuccessActivity(this, price, orderNum, "", 1);
                break;
            case "3"://回放下单: the replay screen only shows the toast
                break;
            case "4"://商城商品
                EventBus.getDefault().post(new PaySuccess(true));
                ActivityUtils.startPaySuccessActivity(this, price, orderNum, productId, 2);
                break;
            case "5"://押窑众筹预付款
                EventBus.getDefault().post(new PaySuccess(true));
                ActivityUtils.startPaySuccessActivity(this, price, orderNum, productId, 3);
                break;
            case "6"://押窑众筹尾款: the order screens refresh from the event
                EventBus.getDefault().post(new PaySuccess(true));
                break;
        }
    }

    /**
     * The confirm screens of shop products ("4" without goodsName, which only the order list and
     * detail send) and of kiln orders ("5") close on a cancelled payment, through the same event
     * their Alipay branch posts; every other payer only shows the toast.
     */
    private void payCancel(JSONObject extData) {
        ToastUtil.showToast(YSJApplication.getContext(), "支付取消");
        String payType = extData.optString("payType");
        // has() tests presence, so any goodsName, even an empty one, keeps a "4" payer's screen
        // open.
        if ("5".equals(payType) || ("4".equals(payType) && !extData.has("goodsName"))) {
            EventBus.getDefault().post(new PaySuccess(true));
        }
    }
}
