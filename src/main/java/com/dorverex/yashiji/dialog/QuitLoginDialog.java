/*
 * Shows a modal logout notice, and showing it ends the session. show() logs out of Tencent IM,
 * empties the stored authorization, calls SharedUtils.logOut, and clears the JPush alias before
 * the user has touched anything. Titles, texts, the right-button colour and single-button mode are
 * collected by chained setters and applied when show() inflates the layout. create() hands back a
 * shared static instance for the same context. Either button clears that instance, calls the
 * listener and dismisses.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMManager;

public class QuitLoginDialog extends BaseDialog implements View.OnClickListener {
    private String title, content, leftBtnText, rightBtnText;
    private TextView tvTitle, tvConntent, tv_dialog_left, tv_dialog_right, tv_content1;
    /**
     * This shared instance is what create() returns. Both buttons reset it to null, so the next
     * create() builds a fresh dialog.
     */
    private static QuitLoginDialog normalDialog;
    private boolean isSingle;
    private View view;
    /**
     * A value of 0 keeps the right button's colour from the layout.
     */
    private int color;
    private NormalDialogClickListener normalDialogClickListener;
    private Context context;

    public QuitLoginDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public QuitLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected QuitLoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Returns the existing instance if it was created with the same context, so setters called on
     * the result change that earlier dialog. A different context gets a new dialog.
     */
    public static QuitLoginDialog create(Context context) {
        // An identity comparison of contexts decides whether the cached dialog is reused.
        if (normalDialog == null || normalDialog.context != context){
            normalDialog = new QuitLoginDialog(context);
        }
        return normalDialog;
    }

    /**
     * 对话框点击事件
     */
    public QuitLoginDialog setOnNormalDialogClickListener(NormalDialogClickListener normalDialogClickListener) {
        this.normalDialogClickListener = normalDialogClickListener;
        return this;
    }

    public QuitLoginDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public QuitLoginDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public QuitLoginDialog setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return this;
    }

    public QuitLoginDialog setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
        return this;
    }

    public QuitLoginDialog isSingleBtn(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }

    /**
     * This acts on the views directly, so it only works after show() has run showLayout. Before
     * show(), isSingleBtn gives the same result.
     */
    public QuitLoginDialog isOneButton(boolean isOne){
        if (isOne){
            view.setVisibility(View.GONE);
            tv_dialog_left.setVisibility(View.GONE);
        }
        return this;
    }
    public QuitLoginDialog setRightBtnColor(int color){
        this.color = color;
        return this;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // The dialog is centred and 200 px narrower than the display; a 1080 px screen gives 880
        // px.
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 200;
        getWindow().setAttributes(layoutParams);
        // The layout is inflated again on every show(), so values set by the setters take effect
        // at the next show.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        getWindow().setContentView(view);
        // The dialog can't be cancelled by back or outside taps, so only a button closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The logout steps run on every show(), whatever the user then chooses.
        TIMManager.getInstance().logout(null);

        Constants.authorization = "";
        SharedUtils.logOut();

        // 清除推送别名，不改动标签
        JPushInterface.setAliasAndTags(YSJApplication.getContext(), "", null, null);
        showLayout(view);
    }

    private void showLayout(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvConntent = view.findViewById(R.id.tv_content);
        tv_content1 = view.findViewById(R.id.tv_content1);
        tv_dialog_left = view.findViewById(R.id.tv_dialog_left);
        tv_dialog_left.setText(leftBtnText);
        tv_dialog_right = view.findViewById(R.id.tv_dialog_right);
        tv_dialog_right.setText(rightBtnText);
        if (color != 0){
            tv_dialog_right.setTextColor(color);
        }
        // This field is the divider line, not the local view passed in.
        this.view = view.findViewById(R.id.view_line);
        tv_dialog_left.setOnClickListener(this);
        tv_dialog_right.setOnClickListener(this);
        // Both text views get the same content. With a non-empty title, tv_content1 and the title
        // are shown and tvConntent is hidden; otherwise the layout's visibility stays.
        tvConntent.setText(content);
        tv_content1.setText(content);

        if (!TextUtils.isEmpty(title)) {
            tv_content1.setVisibility(View.VISIBLE);
            tvConntent.setVisibility(View.GONE);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        // Single-button mode hides the left button and the divider before them.
        if (isSingle){
            this.view.setVisibility(View.GONE);
            tv_dialog_left.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that clickTime() rejects don't dismiss the dialog.
        if (!clickTime()) {
            return;
        }
        switch (v.getId()){
            case R.id.tv_dialog_left:
                // The listener is called without a null check, so it must be set before a button
                // can be tapped.
                normalDialog = null;
                normalDialogClickListener.onLeftClick();
                break;
            case R.id.tv_dialog_right:
                normalDialog = null;
                normalDialogClickListener.onRightClick();
        }
        // Any click that passes clickTime() dismisses the dialog, after the listener has run.
        dismiss();
    }
}
