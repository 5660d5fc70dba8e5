/*
 * Two-option dialog built from the forbidden_dialog layout. A Bundle must be supplied, through
 * create() or setBundleData, before the first show(), because onCreate throws without it; only its
 * presence is checked, and its contents are never read. Tapping either text view calls the
 * listener's left or right callback and then dismisses. The setters return this so they can be
 * chained before show().
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.listener.NormalDialogClickListener;

public class ForbiddenDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_forbidden_two;
    private TextView tv_forbidden_first;

    /**
     * Only checked for null, in onCreate and showLayout; no values are read from it.
     */
    private Bundle bundleData;
    /**
     * Must be set before a tap reaches onClick, because both branches call it directly.
     */
    private NormalDialogClickListener normalDialogClickListener;
    private Context context;

    public ForbiddenDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public ForbiddenDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ForbiddenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Uses the default dialog style and attaches the bundle, which satisfies the onCreate
     * requirement.
     */
    public static ForbiddenDialog create(Context context, Bundle bundleData) {
        ForbiddenDialog dialog = new ForbiddenDialog(context);
        dialog.setBundleData(bundleData);
        return dialog;
    }

    public ForbiddenDialog setBundleData(Bundle bundleData) {
        this.bundleData = bundleData;
        return this;
    }

    public ForbiddenDialog setOnNormalDialogClickListener(NormalDialogClickListener listener) {
        normalDialogClickListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bundleData == null) {
            // onCreate runs on the first show(), so this fires when show() is called before
            // setBundleData.
            throw new IllegalArgumentException("Must invoke setBundleData method!");
        }
        showLayout();
    }

    @Override
    public void show() {
        super.show();
        // 设置宽度为屏宽减200、居中显示。
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Same sizing rule as the other dialogs: a 1080-pixel display gives a 880-pixel-wide
        // dialog.
        wlp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 200;
        getWindow().setAttributes(wlp);
    }

    private void showLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.forbidden_dialog, null);
        setContentView(layout);

        if (bundleData == null) {
            return;
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tv_forbidden_first = layout.findViewById(R.id.tv_forbidden_first);
        tv_forbidden_two = layout.findViewById(R.id.tv_forbidden_two);

        tv_forbidden_first.setOnClickListener(this);
        tv_forbidden_two.setOnClickListener(this);

        // Replaces whatever text the layout gives the first option with a fixed string.
        tv_forbidden_first.setText("@ta");
    }

    @Override
    public void onClick(View v) {
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_forbidden_first:
                    // The first text view maps to the left callback, and the second maps to the
                    // right.
                    normalDialogClickListener.onLeftClick();
                    break;
                case R.id.tv_forbidden_two:
                    normalDialogClickListener.onRightClick();
                    break;
            }
            // Runs after either option, so the dialog closes once the listener has been notified.
            dismiss();

        }


    }
}
