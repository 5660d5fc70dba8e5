/*
 * A two-button confirmation dialog that is configured through chained setters and then shown
 * centered. onCreate refuses to build unless a Bundle was supplied with setBundleData or create.
 * showLayout reads title, content, button texts, color and isSingle only once, when the layout is
 * built, so they must be set before the first show(). Either button calls the matching method on
 * NormalDialogClickListener and then dismisses the dialog.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.listener.NormalDialogClickListener;

public class NormalDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Used only as a required non-null marker; its contents are never read here.
     */
    private Bundle bundleData;
    private TextView tvTitle;
    private TextView tvConntent;
    private TextView tv_dialog_left;
    private TextView tv_dialog_right;
    private TextView tv_content1;
    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    private boolean isSingle;
    /**
     * Holds the divider between the two buttons (view_line), not the root layout.
     */
    private View view;
    /**
     * Zero means no custom color, leaving the right button with its layout color.
     */
    private int color;
    private NormalDialogClickListener normalDialogClickListener;
    private Context context;
    public NormalDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public NormalDialog(Context context,  int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected NormalDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * The dialog returned here already has its Bundle set, so it passes the check in onCreate.
     */
    public static NormalDialog create(Context context, Bundle data) {
        NormalDialog dialog = new NormalDialog(context);
        dialog.setBundleData(data);
        return dialog;
    }
    public NormalDialog setBundleData(Bundle data) {
        bundleData = data;
        return this;
    }
    public NormalDialog setOnNormalDialogClickListener(NormalDialogClickListener clickListener) {
        normalDialogClickListener = clickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是否传递参数
        if (bundleData == null) {
            // Building without a Bundle fails at the first show() instead of producing an empty
            // dialog.
            throw new IllegalArgumentException("Must invoke setBundleData method!");
        }
        showLayout();
    }
    public NormalDialog setTitle(String title) {
        this.title = title;
        return this;
    }
    public NormalDialog setContent(String content) {
        this.content = content;
        return this;
    }
    public NormalDialog setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return this;
    }
    public NormalDialog setRightBtnText(String getRightBtnText) {
        rightBtnText = getRightBtnText;
        return this;
    }
    public NormalDialog isSingleBtn(boolean isSingleBtn) {
        isSingle = isSingleBtn;
        return this;
    }

    /**
     * Unlike isSingleBtn, this acts on the views directly, so it only works after the layout
     * exists, which means after show(). Calling it before show() hits unassigned view fields.
     */
    public NormalDialog isOneButton(boolean isOne) {
        if (isOne) {
            view.setVisibility(View.GONE);
            tv_dialog_left.setVisibility(View.GONE);
        }
        return this;
    }

    public NormalDialog setRightBtnColor(int color) {
        this.color = color;
        return this;
    }
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attribute = getWindow().getAttributes();
        attribute.gravity = Gravity.CENTER;
        // Same sizing as the other centered dialogs: display width minus 200 pixels, for example
        // 880 on a 1080-pixel display.
        attribute.width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth() - 200;
        this.getWindow().setAttributes(attribute);
    }
    private void showLayout() {
        // This local view shadows the field; the field is assigned the divider further down.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        setContentView(view);
        if (bundleData == null) {
            return;
        }

        // The dialog cannot be closed with the back key or an outside tap, so the two buttons are
        // the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvTitle = view.findViewById(R.id.tv_title);
        tvConntent = view.findViewById(R.id.tv_content);
        tv_content1 = view.findViewById(R.id.tv_content1);
        tv_dialog_left = view.findViewById(R.id.tv_dialog_left);
        tv_dialog_left.setText(leftBtnText);
        tv_dialog_right = view.findViewById(R.id.tv_dialog_right);
        tv_dialog_right.setText(rightBtnText);
        if (color != 0) {
            tv_dialog_right.setTextColor(color);
        }
        this.view = view.findViewById(R.id.view_line);
        tv_dialog_left.setOnClickListener(this);
        tv_dialog_right.setOnClickListener(this);
        tvConntent.setText(content);
        tv_content1.setText(content);
        // With a title, the content moves to tv_content1 below the title; without one, only
        // tvConntent shows the content. For example, title "A" shows tvTitle and tv_content1,
        // while an empty title keeps the layout default.
        if (!TextUtils.isEmpty(title)) {
            tv_content1.setVisibility(View.VISIBLE);
            tvConntent.setVisibility(View.GONE);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (isSingle) {
            this.view.setVisibility(View.GONE);
            tv_dialog_left.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The listener must be set before a button is tapped, because both branches call it
        // without a null check.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_dialog_left:
                    normalDialogClickListener.onLeftClick();
                    break;
                case R.id.tv_dialog_right:
                    normalDialogClickListener.onRightClick();
                    break;
            }
            // Dismiss runs for any handled click, after the listener has returned.
            dismiss();
        }
    }
}
