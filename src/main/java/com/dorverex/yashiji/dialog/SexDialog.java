/*
 * Bottom dialog offering two labelled choices and a cancel button, reporting the chosen option to
 * a BottomDialogClickListener. show() inflates the layout and calls initView, which binds the
 * three buttons and sets the two labels. Each accepted tap closes the dialog first, then calls
 * onFirstClick or onTwoClick for the matching button, while cancel only closes.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.listener.BottomDialogClickListener;

public class SexDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView tv_dialog_cancle;
    private TextView tv_dialog_first;
    private TextView tv_dialog_two;
    private BottomDialogClickListener bottomDialogClickListener;
    private String twoText;
    private String firstText;

    /**
     * Leaves the listener and both labels null, so tapping either option only closes the
     * dialog.
     */
    public SexDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * firstText and twoText become the labels of the first and second buttons.
     */
    public SexDialog(Context context, String firstText, String twoText, BottomDialogClickListener
            bottomDialogClickListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.firstText = firstText;
        this.twoText = twoText;
        this.bottomDialogClickListener = bottomDialogClickListener;

    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.sex_dialog, null);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        // 设置显示动画
        window.setWindowAnimations(R.style.dialogStyle);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // initView needs the freshly inflated view, so it has to follow setContentView.
        initView(view);
    }

    public void initView(View view) {
        tv_dialog_cancle = view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_first = view.findViewById(R.id.tv_dialog_first);
        tv_dialog_two = view.findViewById(R.id.tv_dialog_two);
        tv_dialog_two.setOnClickListener(this);
        tv_dialog_first.setOnClickListener(this);
        tv_dialog_cancle.setOnClickListener(this);
        // A null label passed to setText shows as empty text.
        tv_dialog_two.setText(twoText);
        tv_dialog_first.setText(firstText);
    }

    @Override
    public void onClick(View v) {
        if (clickTime()) {
            // dismiss() is called before the listener runs, so any dialog the listener opens
            // appears after this one is closed; the cancel button matches no case and only
            // dismisses.
            dismiss();
            switch (v.getId()) {
                case R.id.tv_dialog_first:
                    if (bottomDialogClickListener != null) bottomDialogClickListener.onFirstClick();
                    break;
                case R.id.tv_dialog_two:
                    if (bottomDialogClickListener != null) bottomDialogClickListener.onTwoClick();
                    break;
            }
        }
    }

}
