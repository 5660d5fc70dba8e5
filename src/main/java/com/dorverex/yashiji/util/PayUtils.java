package com.dorverex.yashiji.util;

import android.app.Activity;

import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.OrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端签好的参数调起微信，结果由 wxapi.WXPayEntryActivity 接收。getInstance returns a new
 * object on every call. Alipay is not here: the screens run PayTask themselves.
 */
public class PayUtils {

    private Activity activity;

    public static PayUtils getInstance(Activity activity) {
        PayUtils payUtils = new PayUtils();
        payUtils.activity = activity;
        return payUtils;
    }

    /**
     * The server's values go into the PayReq unchanged, because the sign covers them together;
     * the app id is the app's own. extData is the caller's JSON (payPrice, payType, orderNum and
     * optional productId/goodsName), handed back in the PayResp for WXPayEntryActivity.
     */
    public void wxPay(OrderBean.WxPayBean wxPayBean, String extData) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(activity, "您未安装微信，请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = Constants.WX_APP_ID;
        req.partnerId = wxPayBean.getPartnerId();
        req.prepayId = wxPayBean.getPrepayId();
        req.nonceStr = wxPayBean.getNonceStr();
        req.timeStamp = wxPayBean.getTimeStamp();
        req.packageValue = wxPayBean.getPackageValue();
        req.sign = wxPayBean.getSign();
        req.extData = extData;
        api.sendReq(req);
    }
}
