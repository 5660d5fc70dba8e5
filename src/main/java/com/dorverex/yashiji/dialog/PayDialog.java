/*
 * A bottom-sheet payment dialog showing a formatted price and two selectable payment rows. Tapping
 * a row calls payMode, which records the chosen type and moves the selected icon. Tapping the pay
 * text closes the dialog and hands the current type to PayCallBack. The close icon only dismisses.
 * The type starts at 2, so paying without touching a row reports 2.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.util.NumberUtils;

public class PayDialog extends BaseDialog implements View.OnClickListener{
    private Context context;
    private PayCallBack callBack;
    private LinearLayout ll_paysuccess_alipay,ll_paysuccess_wx;
    private ImageView iv_paysuccess_close,iv_paysuccess_wx,iv_paysuccess_alipay;
    private TextView tv_paysuccess_price,tv_paysuccess_pay;
    private double payPrice;
    /**
     * 1 means the ll_paysuccess_wx row and 2 the ll_paysuccess_alipay row, matching the cases in
     * payMode and onClick.
     */
    private int type = 2;
    public PayDialog(Context context,double payPrice, PayCallBack callBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.callBack = callBack;
        this.payPrice = payPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.pay_dialog, null);
        setContentView(view);
        initView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Runs after initView, because tv_paysuccess_price is only assigned there.
        tv_paysuccess_price.setText(NumberUtils.doubleToString(payPrice));
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        // Transparent window background and full width with bottom gravity make the layout appear
        // as a sheet attached to the screen bottom, applied after super.show() so they override
        // the theme.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);//设置靠底部弹出
        this.getWindow().setWindowAnimations(R.style.dialogStyle);
    }

    public void initView(View view){
        ll_paysuccess_alipay = view.findViewById(R.id.ll_paysuccess_alipay);
        ll_paysuccess_wx = view.findViewById(R.id.ll_paysuccess_wx);
        iv_paysuccess_close = view.findViewById(R.id.iv_paysuccess_close);
        iv_paysuccess_wx = view.findViewById(R.id.iv_paysuccess_wx);
        iv_paysuccess_alipay = view.findViewById(R.id.iv_paysuccess_alipay);
        tv_paysuccess_price = view.findViewById(R.id.tv_paysuccess_price);
        tv_paysuccess_pay = view.findViewById(R.id.tv_paysuccess_pay);
        ll_paysuccess_wx.setOnClickListener(this);
        tv_paysuccess_pay.setOnClickListener(this);
        iv_paysuccess_close.setOnClickListener(this);
        ll_paysuccess_alipay.setOnClickListener(this);
    }

    /**
     * Both icons are reset to unselected first, so at most one shows as selected. A type other
     * than 1 or 2 leaves both unselected while still storing it.
     */
    private void payMode(int type) {
        this.type = type;
        iv_paysuccess_wx.setImageResource(R.mipmap.icon_commodity_unselected);
        iv_paysuccess_alipay.setImageResource(R.mipmap.icon_commodity_unselected);
        switch (type) {
            case 1:
                iv_paysuccess_wx.setImageResource(R.mipmap.icon_commodity_selected);
                break;
            case 2:
                iv_paysuccess_alipay.setImageResource(R.mipmap.icon_commodity_selected);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when the base class clickTime() allows it.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_paysuccess_close:
                    // 关闭
                    dismiss();
                    break;
                case R.id.ll_paysuccess_alipay:
                    // 支付宝
                    payMode(2);
                    break;
                case R.id.ll_paysuccess_wx:
                    // 微信
                    payMode(1);
                    break;
                case R.id.tv_paysuccess_pay:
                    // 支付
                    dismiss();
                    // The callback runs after dismiss with the last type chosen, or 2 if no row
                    // was tapped.
                    callBack.pay(type);
                    break;
            }
        }
    }

    public interface PayCallBack {
        void pay(int type);
    }
}
