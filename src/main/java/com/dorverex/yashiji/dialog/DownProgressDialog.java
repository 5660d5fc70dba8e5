/*
 * Shows a progress dialog that the user cannot dismiss, downloads an APK from the given URL, and
 * then hands the file to the system installer. show() builds the view and starts the download. The
 * download listener forwards progress and completion to the handler as messages. The handler
 * updates the label and bar, or dismisses the dialog and calls installApk with the downloaded
 * path. On Android 8.0 and above, if the app is not allowed to install packages, the user is sent
 * to the unknown-sources settings screen instead.
 */
package com.dorverex.yashiji.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.Constants;
import com.dorverex.yashiji.download.DownLoadUtils;
import com.dorverex.yashiji.download.DownloadListener;

import java.io.File;

/**
 * @类说明 下载进度-对话框
 */
public class DownProgressDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Bound in show() just before down() runs, so the handler only receives progress messages once
     * these views exist.
     */
    private ProgressBar update_progress; //进度条
    private TextView progress_text; //进度
    private String apkUrl;
    /**
     * Assigned only when still empty, so the first path passed to installApk is kept and later
     * calls reuse it instead of their argument.
     */
    private String apkFilePath; //apk路径
    private Activity context;

    /**
     * The no-argument Handler binds to the thread that builds the dialog, so view updates and the
     * install run there. Message code 0x1233 carries a percentage in arg1, and 0x1234 carries the
     * finished file path in obj.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x1233) {
                // One value drives both the label and the bar. For example, arg1 = 42 shows 42% in
                // the text and sets the bar's progress to 42.
                progress_text.setText("\u4e0b\u8f7d\u8fdb\u5ea6 " + msg.arg1 + "%");
                update_progress.setProgress(msg.arg1);
            } else if (msg.what == 0x1234) {
                // Dismissing first keeps this blocking dialog from staying over the installer.
                dismiss();
                installApk((String) msg.obj);
            }
        }
    };

    public DownProgressDialog(Activity context, String apkUrl) {
        super(context, R.style.dialog);
        this.context = context;
        this.apkUrl = apkUrl;
    }

    @Override
    public void show() {
        // The window exists only after super.show(), so the transparent background, full-width
        // layout and content view are applied afterwards.
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout is inflated again on every show(), so views are re-bound and a new download
        // starts each time.
        View view = View.inflate(context, R.layout.softupdate_progress, null);
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // Together with the next line, this leaves the finish message and the failure callback as
        // the ways this class closes the dialog.
        setCanceledOnTouchOutside(false); //点击界面不消失
        setCancelable(false); //按返回键不消失

        progress_text = view.findViewById(R.id.progress_text);
        update_progress = view.findViewById(R.id.update_progress);
        down();
    }

    /**
     * @return void
     * @方法描述 下载文件
     */
    private void down() {
        // Progress and finish are posted to the handler rather than touching views here, so the UI
        // work runs on the handler's thread.
        DownLoadUtils.getInstance().downloadFile(apkUrl, new DownloadListener() {
            @Override
            public void onProgress(int pro) {
                Message message = new Message();
                message.what = 0x1233;
                message.arg1 = pro;
                handler.sendMessage(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(final String file) {
                Message message = new Message();
                message.what = 0x1234;
                message.obj = file;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                // Failure only closes the dialog: no installer is started and no message is shown.
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * @return void
     * @方法描述 安装apk
     */
    public void installApk(String path) {
        // If the file at the chosen path does not exist, the method returns without any feedback.
        if (TextUtils.isEmpty(apkFilePath)) {
            apkFilePath = path;
        }
        File file = new File(apkFilePath);
        if (!file.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0+
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority string must match the FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.dorverex.yashiji.my.fileProvider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            //兼容8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+, without install permission the method shows a toast, opens settings
                // and returns; the install is not retried here.
                boolean installAllowed = context.getPackageManager().canRequestPackageInstalls();
                if (!installAllowed) {
                    Toast.makeText(Constants.context, "\u6b64\u5e94\u7528\u4e3a\u672a\u77e5\u6765\u6e90\u5e94\u7528,\u8bf7\u6388\u6743\u540e\u5373\u53ef\u5b89\u88c5!", Toast.LENGTH_LONG).show();
                    startInstallPermissionSettingActivity();
                    return;
                }
            }
            context.startActivity(intent);
        } else {
            // 7.0以下
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    //开启安装未知来源权限
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Request code 0; any result is delivered to the hosting activity's onActivityResult.
        context.startActivityForResult(intent, 0);
    }

}
