/*
 * Bottom sheet where the user types a coupon exchange code and submits it through CouponCallBack.
 * Unlike the other dialogs it has no onCreate: show() inflates a fresh layout, sets it as the
 * window content and rebinds the views on every call. Submitting a non-blank code dismisses the
 * dialog and passes the text on; a blank one shows a toast and keeps the dialog open.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ToastUtil;

public class CouponDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private EditText et_coupon_exchange;
    private ImageView iv_coupon_close;
    private TextView tv_coupon_sure;

    private CouponCallBack callBack;

    public CouponDialog(Context context, CouponCallBack callBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A new view is inflated on each show(), so text typed before a dismiss is not kept.
        View inflate = View.inflate(context, R.layout.coupon_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(inflate);
        window.setWindowAnimations(R.style.dialogStyle);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView(inflate);
    }

    private void initView(View inflate) {
        et_coupon_exchange = inflate.findViewById(R.id.et_coupon_exchange);
        iv_coupon_close = inflate.findViewById(R.id.iv_coupon_close);
        iv_coupon_close.setOnClickListener(this);
        tv_coupon_sure = inflate.findViewById(R.id.tv_coupon_sure);
        tv_coupon_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickTime()) {
            // There is no default branch because only the close icon and the confirm button use
            // this listener.
            switch (v.getId()) {
                case R.id.iv_coupon_close:
                    dismiss();
                    break;
                case R.id.tv_coupon_sure:
                    // The blank check uses the trimmed text, but the callback receives the raw
                    // text, so " ab12 " is passed with its spaces.
                    if (!TextUtils.isEmpty(et_coupon_exchange.getText().toString().trim())) {
                        dismiss();
                        callBack.exchangeCoupon(et_coupon_exchange.getText().toString());
                    } else {
                        ToastUtil.showToast(context, "请输入兑换码");
                    }
                    break;

            }
        }
    }


    public interface CouponCallBack {
        void exchangeCoupon(String code);
    }
}
