/*
 * A bottom sheet showing the goods' service terms. onCreate inflates the content and wires the
 * close button. show() styles the window after super.show(), so the window settings are applied
 * again on each show.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorverex.yashiji.R;

/**
 * 商品服务说明：底部弹出，点击"我知道了"或外部关闭
 */
public class ServiceDialog extends BaseDialog {

    private Context context;

    public ServiceDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.service_dialog, null);
        setContentView(view);
        // The close button, a touch outside and the back key all end in dismiss.
        view.findViewById(R.id.tv_service_close).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // A transparent background lets the layout's own background show. The window is full width
        // and content height, pinned to the bottom, and uses dialogStyle's window animations.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
    }
}
