/*
 * Bottom-sheet dialog where a user picks one of up to three refund or after-sale options, enters
 * an amount and a remark, and submits them through RefundCallBack. The constructors store type
 * (title and hint), refundType (preselected option) and prefill values. show() inflates the layout
 * and calls initView to bind views and click listeners, then applies the prefill. The selection
 * lives in cancleReason, a code "1", "2" or "3" that afterSale updates along with the radio icons
 * and the amount row. onClick gates taps on clickTime(), checks the amount only for code "1", and
 * passes code, amount text and remark to the callback before dismissing.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundORAfterSaleDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ImageView iv_cancleorder_close;
    private TextView  tv_cancleorder_cancle, tv_cancleorder_commit;
    private ImageView iv_order_aftersale2, iv_order_aftersale1, iv_order_aftersale;
    private LinearLayout ll_order_aftersale2, ll_order_aftersale1, ll_order_aftersale;
    private EditText et_order_refund, et_refundChoice_remark;
    private TextView tv_refund_title,tv_refund_amount;
    private List<String> data=new ArrayList<>();
    private RefundCallBack callBack;
    /**
     * Selected option code: "1" is the row that shows the amount field, "2" and "3" the other two
     * rows; it is reset to "1" on every show().
     */
    private String cancleReason;
    /**
     * type picks the title and hint in initView (1 or 2; other values keep the layout's text),
     * while refundType preselects an option in show(), with 0 meaning none.
     */
    private int type,refundType;
    private double refundAmount;
    private String refundChoiceRemark;
    private LinearLayout ll_refund_amount;

    /**
     * Leaves type and refundType at 0, so no title, hint or preselection is applied.
     */
    public RefundORAfterSaleDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public RefundORAfterSaleDialog(Context context, int type, RefundCallBack callBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.type=type;
        this.callBack=callBack;
    }

    /**
     * Used to reopen with earlier choices: refundType 1 fills the amount and selects the first
     * row, refundType 2 selects the second, and a non-empty remark is filled in either case.
     */
    public RefundORAfterSaleDialog(Context context,int refundType, String refundChoiceRemark, double refundAmount,
                                   int type,RefundCallBack callBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.type=type;
        this.callBack=callBack;
        this.refundType=refundType;
        this.refundAmount=refundAmount;
        this.refundChoiceRemark=refundChoiceRemark;

    }
    @Override
    public void show() {
        // The content view is inflated and set on each show() call, so the view fields are bound
        // to the new layout each time the dialog is shown.
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.refund_or_aftersale_dialog, null);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        // 设置显示动画
        window.setWindowAnimations(R.style.dialogStyle);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // initView must run before the prefill below, because the prefill writes into the views it
        // binds.
        initView(view);
        data.add("仅退款");
        data.add("退货，退款");
        data.add("调换货物");
        //默认选中第一个
      cancleReason="1";
      // Prefill runs only for a nonzero refundType; with refundType 0 the code is still "1", but
      // no icon or row visibility is changed here, so the layout's initial state is what shows.
      if(refundType!=0){
          if (!TextUtils.isEmpty(refundChoiceRemark))
          {
              et_refundChoice_remark.setText(refundChoiceRemark);
          }
          switch (refundType){
              case 1:
                  // The double becomes text by string concatenation, e.g. 12.5 becomes "12.5" and
                  // 20.0 becomes "20.0".
                  et_order_refund.setText(refundAmount+"");
                  // Passing the row itself makes afterSale switch on its id, the same path a tap
                  // on that row takes.
                  afterSale(ll_order_aftersale);
                  break;
              case 2:
                  afterSale(ll_order_aftersale1);
                  break;
          }

      }


    }

    private void initView(View view) {
        iv_cancleorder_close = view.findViewById(R.id.iv_cancleorder_close);
        tv_refund_title = view.findViewById(R.id.tv_refund_title);
        et_refundChoice_remark = view.findViewById(R.id.et_refundChoice_remark);
        et_order_refund = view.findViewById(R.id.et_order_refund);
        tv_cancleorder_commit = view.findViewById(R.id.tv_cancleorder_commit);
        tv_cancleorder_cancle = view.findViewById(R.id.tv_cancleorder_cancle);
        iv_order_aftersale = view.findViewById(R.id.iv_order_aftersale);
        iv_order_aftersale1 = view.findViewById(R.id.iv_order_aftersale1);
        iv_order_aftersale2 = view.findViewById(R.id.iv_order_aftersale2);
        ll_order_aftersale = view.findViewById(R.id.ll_order_aftersale);
        ll_order_aftersale1 = view.findViewById(R.id.ll_order_aftersale1);
        ll_order_aftersale2 = view.findViewById(R.id.ll_order_aftersale2);
        tv_refund_amount=view.findViewById(R.id.tv_refund_amount);
        ll_refund_amount=view.findViewById(R.id.ll_refund_amount);
        tv_cancleorder_commit.setOnClickListener(this);
        iv_cancleorder_close.setOnClickListener(this);
        tv_cancleorder_cancle.setOnClickListener(this);
        ll_order_aftersale2.setOnClickListener(this);
        ll_order_aftersale1.setOnClickListener(this);
        ll_order_aftersale.setOnClickListener(this);
        // Both known types hide the third option, so only codes "1" and "2" can be picked; other
        // type values leave the title, hint and third row as the layout defines them.
        switch (type){
            case 1://申请退款
                et_refundChoice_remark.setHint("请输入退款原因");
                tv_refund_title.setText("申请退款");
                ll_order_aftersale2.setVisibility(View.GONE);
                break;
            case 2://申请售后
                et_refundChoice_remark.setHint("请输入申请售后原因");
                ll_order_aftersale2.setVisibility(View.GONE);
                tv_refund_title.setText("申请售后");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // clickTime() comes from BaseDialog; when it returns false the tap is ignored entirely.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_cancleorder_commit:
                    // The amount is required only for code "1": an empty amount with code "1"
                    // shows a toast and keeps the dialog open, while codes "2" and "3" submit even
                    // with an empty amount, e.g. ("2", "", remark).
                    if (TextUtils.isEmpty(et_order_refund.getText().toString().trim())&&"1".equals(cancleReason)){
                        ToastUtil.showToast(context, "请输入退款金额");
                        return;
                    }else {

                        try {
                            // Amount and remark go out as trimmed text, not parsed numbers; the
                            // dialog is dismissed after the call whether or not it threw.
                            callBack.refund(cancleReason,et_order_refund.getText().toString().trim(),et_refundChoice_remark.getText().toString().trim());
                        }catch (Exception e){

                        }

                        dismiss();
                    }

                    break;
                case R.id.iv_cancleorder_close:
                    dismiss();
                    break;
                case R.id.tv_cancleorder_cancle:
                    dismiss();
                    break;
                default:
                    // Only the three option rows reach this branch, since they are the only other
                    // views given this listener.
                    afterSale(v);
                    break;
            }
        }
    }

    /**
     * Resets all three icons and hides the amount rows first, then marks only the row matching v's
     * id, so exactly one option shows as selected and the amount row is visible only for code "1".
     */
    private void afterSale(View v) {
        iv_order_aftersale.setImageResource(R.mipmap.icon_cancleorder_unselected);
        iv_order_aftersale1.setImageResource(R.mipmap.icon_cancleorder_unselected);
        iv_order_aftersale2.setImageResource(R.mipmap.icon_cancleorder_unselected);
        ll_refund_amount.setVisibility(View.GONE);
        tv_refund_amount.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.ll_order_aftersale:
                ll_refund_amount.setVisibility(View.VISIBLE);
                tv_refund_amount.setVisibility(View.VISIBLE);
                cancleReason="1";
                iv_order_aftersale.setImageResource(R.mipmap.icon_cancleorder_selected);
                break;
            case R.id.ll_order_aftersale1:
                cancleReason="2";
                iv_order_aftersale1.setImageResource(R.mipmap.icon_cancleorder_selected);
                break;
            case R.id.ll_order_aftersale2:
                cancleReason="3";
                iv_order_aftersale2.setImageResource(R.mipmap.icon_cancleorder_selected);
                break;
        }
    }

    /**
     * Receives the option code, the amount string and the remark string, in that order.
     */
    public interface RefundCallBack {
        void refund(String cancleReason,String refundAmount, String refundRemark);
    }
}
