/*
 * A bottom-anchored share sheet showing a grid of six share targets plus a cancel text. onCreate
 * inflates the layout and initView fills the grid. A tap on a grid cell closes the dialog and
 * reports the cell's position to CallBack. show() then styles the window as a full-width sheet at
 * the bottom of the screen.
 */
package com.dorverex.yashiji.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.LiveShareAdapter;
import com.dorverex.yashiji.entity.MyBean;

import java.util.ArrayList;
import java.util.List;

public class LiveShareDialog extends BaseDialog implements View.OnClickListener{
    private TextView tv_liveshare_cancle;
    private Context context;
    private LiveShareAdapter adapter;
    private GridView gv_live_share;
    private CallBack callBack;
    /**
     * Holds the six grid entries; the order they are added in fixes the positions passed to
     * clickPosition.
     */
    private List<MyBean> dataBean = new ArrayList<>();


    public LiveShareDialog(Context context, CallBack callBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in onCreate, which the dialog runs on its first show, so all views
        // exist before show() styles the window.
        View view = View.inflate(context, R.layout.liveshare_dialog, null);
        setContentView(view);
        initView(view);
    }

    @Override
    public void show() {
        // Window layout and gravity are applied after super.show(), so they override whatever the
        // theme set when the dialog was created.
        super.show();
        Window window = this.getWindow();
        // Color 0 is fully transparent, letting the layout's own background shape show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);//设置靠底部弹出
        this.getWindow().setWindowAnimations(R.style.dialogStyle);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initView(View view) {
        tv_liveshare_cancle = view.findViewById(R.id.tv_liveshare_cancle);
        gv_live_share = view.findViewById(R.id.gv_live_share);
        // The list is only filled when empty, so running initView again does not duplicate the
        // entries.
        if(dataBean.size() == 0){
            // Positions run from 0 for this first entry to 5 for the last one added below; for
            // example, tapping the fourth cell reports position 3.
            dataBean.add(new MyBean(R.mipmap.icon_live_wx ,"微信"));
            dataBean.add(new MyBean(R.mipmap.icon_live_firends,"朋友圈"));
            dataBean.add(new MyBean(R.mipmap.icon_live_weibo,"微博"));
            dataBean.add(new MyBean(R.mipmap.icon_live_qq,"QQ"));
            dataBean.add(new MyBean(R.mipmap.icon_live_qzone,"QQ空间"));
            dataBean.add(new MyBean(R.mipmap.icon_live_copy,"复制链接"));
        }
        adapter = new LiveShareAdapter(context,dataBean);
        gv_live_share.setAdapter(adapter);

        gv_live_share.setOnItemClickListener((parent, view1, position, id) ->{
                // The sheet is dismissed before the callback, so the caller receives the position
                // with the sheet already closing.
                dismiss();
                 callBack.clickPosition(position);
        });
        tv_liveshare_cancle.setOnClickListener(this);

    }

    /**
     * Only the cancel text is registered with this listener, so any click here just closes the
     * sheet.
     */
    @Override
    public void onClick(View v) {
            dismiss();
    }

    public interface CallBack{
        void clickPosition(int position);
    }


}
