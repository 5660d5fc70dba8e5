/*
 * Bottom sheet for cancelling an order or requesting a refund, with four selectable reasons and a
 * commit button. The constructor stores the mode (type 2 means refund) and an optional preselected
 * reason. onCreate inflates the layout and wires the views, then initData sets the texts and
 * preselects a row. Row clicks go through cancleOrder, which keeps at most one icon highlighted
 * and records the reason code "1" to "4". Commit dismisses the dialog and hands that code to the
 * CancleOrderCallBack. Every click passes the base debounce first.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 退款，取消订单弹出框
 */
public class CancleOrderDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_cancleorder_title, tv_cancleorder_content;
    private ImageView iv_cancleorder, iv_cancleorder1, iv_cancleorder2, iv_cancleorder_close, iv_cancleorder3;
    private LinearLayout ll_cancleOrder_reason1, ll_cancleOrder_reason2, ll_cancleOrder_reason3, ll_cancleOrder_reason;
    private TextView tv_cancleorder_cancle, tv_cancleorder_commit;
    private int type;//type为1的时候是取消订单，2的时候是退款
    private Context context;
    private static final int REFOUNDORDER = 2;//2的时候是退款
    private int refundChoice;//1，不喜欢。2,操作错误。3,无法按时发货
    /**
     * Reason labels in display order, filled in initData.
     */
    private List<String> data = new ArrayList<>();
    private CancleOrderCallBack cancleOrderCallBack;
    /**
     * Holds the code "1" to "4" of the selected row; commitOrder receives this string, not the
     * label.
     */
    private String cancleReason;//取消原因

    public CancleOrderDialog(Context _context, int type, int refundChoice, CancleOrderCallBack callBack) {
        super(_context, R.style.dialog);
        this.context = _context;
        this.type = type;
        this.refundChoice = refundChoice;
        cancleOrderCallBack = callBack;
    }

    /**
     * Leaves refundChoice at 0, so initData preselects no row and the reason defaults to "1".
     */
    public CancleOrderDialog(Context _context, int type, CancleOrderCallBack callBack) {
        super(_context, R.style.dialog);
        this.context = _context;
        this.type = type;
        cancleOrderCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(context, R.layout.cancleorder_dialog, null);
        setContentView(inflate);
        initView(inflate);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Must follow initView, because preselection calls cancleOrder, which uses the icon views.
        initData();
    }

    private void initData() {
        // Only type 2 rewrites the texts; any other type keeps the layout's own title and prompt.
        if (type == REFOUNDORDER) {
            tv_cancleorder_title.setText("退款");
            tv_cancleorder_content.setText("请您选择退款的原因");
        }
        data.add("不喜欢，不想买了");
        data.add("操作错误，多下单，误下单");
        data.add("商家无法按时发货");
        data.add("其他原因");
        //设置默认点击
        cancleReason = "1";
        // Values 1 to 4 pick the rows in order: 1 is the first row (ll_cancleOrder_reason) and 4
        // is the last (ll_cancleOrder_reason3). cancleOrder sets the same code again itself.
        switch (refundChoice) {
            case 1:
                cancleReason = "1";
                cancleOrder(ll_cancleOrder_reason);
                break;
            case 2:
                cancleReason = "2";
                cancleOrder(ll_cancleOrder_reason1);
                break;
            case 3:
                cancleReason = "3";
                cancleOrder(ll_cancleOrder_reason2);
                break;
            case 4:
                cancleReason = "4";
                cancleOrder(ll_cancleOrder_reason3);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // A fully transparent background means only the layout's own drawing shows. The window
        // then spans the full width at the bottom and uses the dialogStyle animation.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
    }

    /**
     * 初始化控件
     */
    private void initView(View inflate) {
        tv_cancleorder_title = inflate.findViewById(R.id.tv_cancleorder_title);
        tv_cancleorder_content = inflate.findViewById(R.id.tv_cancleorder_content);
        iv_cancleorder = inflate.findViewById(R.id.iv_cancleorder);
        iv_cancleorder1 = inflate.findViewById(R.id.iv_cancleorder1);
        iv_cancleorder2 = inflate.findViewById(R.id.iv_cancleorder2);
        iv_cancleorder3 = inflate.findViewById(R.id.iv_cancleorder3);
        ll_cancleOrder_reason3 = inflate.findViewById(R.id.ll_cancleOrder_reason3);
        ll_cancleOrder_reason2 = inflate.findViewById(R.id.ll_cancleOrder_reason2);
        ll_cancleOrder_reason1 = inflate.findViewById(R.id.ll_cancleOrder_reason1);
        ll_cancleOrder_reason = inflate.findViewById(R.id.ll_cancleOrder_reason);
        tv_cancleorder_cancle = inflate.findViewById(R.id.tv_cancleorder_cancle);
        tv_cancleorder_commit = inflate.findViewById(R.id.tv_cancleorder_commit);
        iv_cancleorder_close = inflate.findViewById(R.id.iv_cancleorder_close);
        iv_cancleorder_close.setOnClickListener(this);
        tv_cancleorder_cancle.setOnClickListener(this);
        tv_cancleorder_commit.setOnClickListener(this);
        ll_cancleOrder_reason.setOnClickListener(this);
        ll_cancleOrder_reason1.setOnClickListener(this);
        ll_cancleOrder_reason2.setOnClickListener(this);
        ll_cancleOrder_reason3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks inside the 300 ms debounce window are ignored entirely, close and commit
        // included.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_cancleorder_close:
                    dismiss();
                    break;
                case R.id.tv_cancleorder_cancle:
                    dismiss();
                    break;
                case R.id.tv_cancleorder_commit:
                    // Commit sends whatever code is current, which is "1" if the user never
                    // touched a row.
                    dismiss();
                    cancleOrderCallBack.commitOrder(cancleReason);
                    break;
                // Any other click comes from one of the four reason rows registered in initView.
                default:
                    cancleOrder(v);
                    break;
            }
        }
    }

    //选择取消原因的点击事件
    private void cancleOrder(View v) {
        //将图标恢复成未选中
        iv_cancleorder.setImageResource(R.mipmap.icon_cancleorder_unselected);
        iv_cancleorder1.setImageResource(R.mipmap.icon_cancleorder_unselected);
        iv_cancleorder2.setImageResource(R.mipmap.icon_cancleorder_unselected);
        iv_cancleorder3.setImageResource(R.mipmap.icon_cancleorder_unselected);
        // Codes are offset by one from the id suffixes: ll_cancleOrder_reason gives "1" and
        // ll_cancleOrder_reason3 gives "4". An unknown view clears every icon and keeps the
        // previous code.
        switch (v.getId()) {
            case R.id.ll_cancleOrder_reason:
                cancleReason = "1";
                iv_cancleorder.setImageResource(R.mipmap.icon_cancleorder_selected);
                break;
            case R.id.ll_cancleOrder_reason1:
                iv_cancleorder1.setImageResource(R.mipmap.icon_cancleorder_selected);
                cancleReason = "2";
                break;
            case R.id.ll_cancleOrder_reason2:
                cancleReason = "3";
                iv_cancleorder2.setImageResource(R.mipmap.icon_cancleorder_selected);
                break;
            case R.id.ll_cancleOrder_reason3:
                cancleReason = "4";
                iv_cancleorder3.setImageResource(R.mipmap.icon_cancleorder_selected);
                break;
            default:
                break;
        }
    }


    public interface CancleOrderCallBack {
        void commitOrder(String reason);
    }
}
