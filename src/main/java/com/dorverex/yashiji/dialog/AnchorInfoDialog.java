/*
 * Popup that shows an anchor's avatar, nickname, fan count and introduction. onCreate inflates the
 * layout and looks up the views, so setData works only after the dialog has been created, normally
 * by show(); before that the view fields are null. show() then sizes the window. A click on the
 * close icon dismisses the dialog, and so do back presses and touches outside it.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.util.ColorUtils;

public class AnchorInfoDialog extends BaseDialog implements View.OnClickListener {
    private Context context;

    private ImageView iv_anchorinfo_close;


    private ImageView iv_anchorinfo_headpic;
    private TextView tv_anchorinfo_nickname;
    private TextView tv_anchroinfo_fans;
    private TextView tv_anchorInfo_content;

    public AnchorInfoDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLayout();

    }

    @Override
    public void show() {
        super.show();
        //设置窗口大小看实际需求
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A display 1080 pixels wide gives an 880-pixel dialog, centered.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 200;
        getWindow().setAttributes(lp);

    }

    public void setData(AnchorInformationBean bean) {

        // An empty or null introduction falls back to a fixed placeholder sentence.
        if (TextUtils.isEmpty(bean.getIntroduction())) {
            tv_anchorInfo_content.setText("这个主播很懒，什么都没有留下～");
        } else {
            tv_anchorInfo_content.setText(bean.getIntroduction());
        }
        // The fan count is joined to the suffix, so 12 becomes "12粉丝".
        tv_anchroinfo_fans.setText(bean.getFanCount() + "粉丝");
        tv_anchorinfo_nickname.setText(bean.getNickname());

        // The white color is resolved through this dialog's stored context before it is passed to
        // the image loader.
        GlideUtils.loadCircleImage(context, bean.getHeadImgUrl(), R.drawable.icon_headpic, iv_anchorinfo_headpic, 2, ColorUtils.getTextColor(context, R.color.white));

    }

    private void showLayout() {
        View v = LayoutInflater.from(context).inflate(R.layout.anchorinfo_dialog, null);
        setContentView(v);

        iv_anchorinfo_close = v.findViewById(R.id.iv_anchorinfo_close);
        tv_anchorInfo_content = v.findViewById(R.id.tv_anchorInfo_content);
        tv_anchroinfo_fans = v.findViewById(R.id.tv_anchroinfo_fans);
        tv_anchorinfo_nickname = v.findViewById(R.id.tv_anchorinfo_nickname);
        iv_anchorinfo_headpic = v.findViewById(R.id.iv_anchorinfo_headpic);

        iv_anchorinfo_close.setOnClickListener(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Only the close icon is registered with this listener, so no id check is needed.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
