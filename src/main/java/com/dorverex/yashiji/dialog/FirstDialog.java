/*
 * Shows a centred, cancellable dialog built from the firstlogin_dialog layout. Tapping the main
 * view opens the coupon screen, and a tap on either that view or the close icon dismisses the
 * dialog. show() widens the window to the screen width minus 200 pixels.
 */
package com.dorverex.yashiji.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.util.ActivityUtils;

public class FirstDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private View view;
    private ImageView iv_firstlogin_close;

    public FirstDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so the content is in place before show() adjusts the
        // window.
        showLayout();
    }

    @Override
    public void show() {
        super.show();
        // 设置宽度为屏宽减200、居中显示。
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        // The width is in pixels; for example, a 1080-pixel-wide display gives a dialog 880 pixels
        // wide.
        wlp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 200;
        Window window = getWindow();
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.firstlogin_dialog, null);
        setContentView(layout);

        view = layout.findViewById(R.id.view);
        iv_firstlogin_close = layout.findViewById(R.id.iv_firstlogin_close);

        iv_firstlogin_close.setOnClickListener(this);
        view.setOnClickListener(this);


        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // When clickTime() returns false the tap is ignored and the dialog stays open.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.view:
                    // The context is cast to Activity here, so this dialog must be constructed
                    // with an Activity.
                    ActivityUtils.startMyCouponActivity((Activity) context, null, "", 1);
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }
}
