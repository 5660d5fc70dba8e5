/*
 * A centered dialog for entering a tracking number for one order. The constructor stores the order
 * id and the callback. onCreate inflates the layout, and show() sizes the window. The confirm text
 * checks that the field is not blank and passes the order id and the entered text to
 * LogisticsCallBack. setLogisticsNum turns the dialog into a read-only view of a known number.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ToastUtil;

public class LogisticsDialog extends BaseDialog implements View.OnClickListener{
    private TextView tv_logistics_sure;
    private Context context;
    private LogisticsCallBack callBack;
    /**
     * Passed back unchanged with the entered number so the caller knows which order it belongs to.
     */
    private long orderId;
    private EditText et_logistics_logisticsNum;
    private View view_logistics;
    public LogisticsDialog(Context context,long orderId ,LogisticsCallBack callBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.orderId = orderId;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLayout();
    }




    /**
     * This constructor leaves callBack null and orderId 0, so a confirm click with it would reach
     * a null callback.
     */
    public LogisticsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }



    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attribute = getWindow().getAttributes();
        attribute.gravity = Gravity.CENTER;
        // Window width is the display width minus 200 pixels; on a 1080-pixel-wide display the
        // dialog is 880 pixels wide.
        attribute.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 200;
        getWindow().setAttributes(attribute);
    }



    private void showLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.logistics_dialog, null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView(view);
    }
    private void initView(View view) {
        tv_logistics_sure = view.findViewById(R.id.tv_logistics_sure);
        view_logistics = view.findViewById(R.id.view_logistics);
        et_logistics_logisticsNum = view.findViewById(R.id.et_logistics_logisticsNum);

        tv_logistics_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when clickTime() from the base dialog returns true.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_logistics_sure:
                    // Whitespace-only input counts as empty and keeps the dialog open with a
                    // toast.
                    if (TextUtils.isEmpty(et_logistics_logisticsNum.getText().toString().trim())) {
                       ToastUtil.showCenterToast(context,"请输入物流单号");
                    }else {
                        // The number is passed untrimmed, so surrounding spaces reach the callback
                        // even though the check above trims them.
                        callBack.logistics(orderId,et_logistics_logisticsNum.getText().toString());
                        dismiss();
                    }
                    break;
            }

        }
    }
    /**
     * Uses views assigned in initView, so it must be called after onCreate has run, which means
     * after show(). A null or empty number leaves the dialog editable.
     */
    public void setLogisticsNum(String logisticsNum){
        if(!TextUtils.isEmpty(logisticsNum)){
            et_logistics_logisticsNum.setText(logisticsNum);
            // Disabling the field and hiding the confirm text and its divider leave no path to the
            // callback, so the dialog becomes display-only.
            et_logistics_logisticsNum.setFocusable(false);
            et_logistics_logisticsNum.setEnabled(false);
            tv_logistics_sure.setVisibility(View.GONE);
            view_logistics.setVisibility(View.GONE);
        }



    }
    public interface LogisticsCallBack{
        void logistics(long orderId,String logisticsNum);
    }
}
