/*
 * A drop-down popup menu with two rows, customer service and report, anchored below a view.
 * showPopupWindow toggles it open or closed on repeated calls. The customer-service row closes the
 * popup and then calls the caller's onClick callback. The report row waits 500 ms, then shows a
 * toast and closes the popup, without calling the callback.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ToastUtil;

/**
 * Both row clicks go to onClick, which branches on the view id.
 */
public class LiveMoreDialog extends PopupWindow implements View.OnClickListener{
    private LinearLayout ll_livemore_customerservice,ll_livemore_report;
    private Context context;
    private onClick click;
    public LiveMoreDialog(Context context, onClick click){
        this. context = context;
        this.click = click;
        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // width and height set below decide the popup size.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.livemore_dialog, null);
        // Measures the content with unspecified size specs before it is attached to the popup.
        view.measure(0, 0);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background drawable is set so that touches outside the fully transparent popup dismiss
        // it, together with setOutsideTouchable(true).
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        ll_livemore_customerservice = view.findViewById(R.id.ll_livemore_customerservice);
        ll_livemore_report = view.findViewById(R.id.ll_livemore_report);
        ll_livemore_report.setOnClickListener(this);
        ll_livemore_customerservice.setOnClickListener(this);
    }
    /**
     * Calling this twice with the same anchor shows and then hides the popup.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            showAsDropDown(view, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_livemore_customerservice:
                dismiss();
                // The popup is dismissed before the callback runs, so any screen the callback
                // opens appears without the menu over it.
                click.onClick();
                break;
            case R.id.ll_livemore_report:
                // The no-argument Handler posts to the looper of the thread running onClick, here
                // the UI thread, so the toast and dismiss run on it after 500 ms.
                new Handler().postDelayed(() -> {
                    ToastUtil.showToast(context,"您已举报成功，平台将会积极处理");
                    dismiss();
                },500);
                break;
        }
    }
    public interface onClick{
        void onClick();
    }
}
