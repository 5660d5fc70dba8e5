/*
 * Shows an app-update prompt built from an UpdateVersion: its description lines fill a list, and
 * its force-update flag decides whether the prompt can be dismissed. show() inflates the layout
 * and wires the buttons, and onClick sends each tap either to dismiss() or to the caller's
 * updateClick callback. When an update is forced, back presses, outside touches and both refusal
 * buttons leave the dialog open and only notify the callback.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.UpdateAdapter;
import com.dorverex.yashiji.entity.UpdateVersion;

public class UpdateAppDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_update_app,tv_update_cruelrefusal;
    private Context context;
    private UpdateAdapter adapter;
    private ListView listView;
    private updateClick updateclick;
    private ImageView iv_update_close;
    private UpdateVersion updateVersion;

    /**
     * Implemented by the caller: cruelrefusal() fires when a forced update is refused, and
     * updateApk() receives the download URL after the dialog has closed.
     */
    public interface updateClick {
        void cruelrefusal();

        void updateApk(String apkurl);
    }

    public UpdateAppDialog(Context context, UpdateVersion updateVersion, updateClick updateclick) {
        super(context, R.style.dialog);
        this.context = context;
        this.updateclick = updateclick;

        this.updateVersion = updateVersion;
    }

    public void show() {
        super.show();
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height; the
        // 17 used below is Gravity.CENTER.
        window.setLayout(-1, -2);
        View v = View.inflate(this.context, R.layout.update_dialog, null);
        iv_update_close = v.findViewById(R.id.iv_update_close);
        listView = v.findViewById(R.id.listView);

        iv_update_close.setOnClickListener(this);
        this.tv_update_app = v.findViewById(R.id.tv_update_app);
        tv_update_cruelrefusal = v.findViewById(R.id.tv_update_cruelrefusal);

        tv_update_cruelrefusal.setOnClickListener(this);
        this.tv_update_app.setOnClickListener(this);
        window.setGravity(17);
        window.setContentView(v);
        window.setWindowAnimations(R.style.dialogStyle);

        // A forced update turns off both outside-touch and back-key dismissal, so the buttons are
        // the only way out.
        this.setCanceledOnTouchOutside(!updateVersion.isForceUpdate());
        this.setCancelable(!updateVersion.isForceUpdate());

        // On the first show the adapter is built from the description list and kept in the field.
        if (adapter == null) {
            adapter = new UpdateAdapter(context, updateVersion.getUpdateDescription());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


    }


    public void onClick(View v) {

        // Taps are handled only when the inherited clickTime() check passes.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_update_close://关闭
                    if(updateVersion.isForceUpdate()){
                        updateclick.cruelrefusal();
                    }else {
                        dismiss();
                    }
                    break;
                case R.id.tv_update_app://更新App
                    // The dialog closes before the URL is handed on, whether or not the update is
                    // forced.
                    dismiss();
                    updateclick.updateApk(updateVersion.getApkUrl());
                    break;
                case R.id.tv_update_cruelrefusal://取消更新
                    if(updateVersion.isForceUpdate()){
                        updateclick.cruelrefusal();
                    }else {
                        dismiss();
                    }
                    break;
            }

        }
    }
}
