/*
 * Splash screen that shows two local images for two seconds and then routes the user. A Handler
 * posts a runnable after 2000 ms. The runnable calls processIntent, which reads the navigate and
 * login flags from SharedUtils, starts the guide, login or main screen, and then finishes.
 * onDestroy removes the pending runnable so that routing does not happen after the activity is
 * gone.
 */
package com.dorverex.yashiji.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.JpushBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.SharedUtils;

import java.lang.ref.WeakReference;

public class FlashActivity extends BaseActivity implements View.OnClickListener {
    private MyHandler handler = new MyHandler();
    private MyRunnable runnable;
    private ImageView image;
    private ImageView image1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // When another activity already sits below this one in its task, this one closes at once
        // without posting the runnable, leaving runnable null, which onDestroy checks.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        image = findViewById(R.id.image);
        image1 = findViewById(R.id.image1);
        GlideUtils.loadLocalImage(this, R.mipmap.icon_flash,image);
        GlideUtils.loadLocalImage(this, R.mipmap.icon_flash1,image1);
        runnable = new MyRunnable(FlashActivity.this);
        handler.postDelayed(runnable, 2000);


    }


    @Override
    protected String setTitle() {
        return null;
    }


    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Adds nothing beyond default message handling; it only serves as the target for postDelayed.
     */
    static final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    class MyRunnable implements Runnable {
        WeakReference<FlashActivity> reference;

        MyRunnable(FlashActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // The reference itself is never null and reference.get() is not checked; onDestroy
            // removes the runnable, so it doesn't run once the activity is gone.
            if (reference != null) {
                processIntent();
            }
        }
    }

    private void processIntent() {
        boolean navigate = SharedUtils.getNavigate();
        boolean loginStatus = SharedUtils.getLoginStatus();
        // The navigate flag is cleared once the guide starts. Later launches therefore fall to the
        // login or main branch unless something sets the flag again.
        if (navigate==true) {
            //跳转到导航页
            ActivityUtils.startNavigateActivity(this);
            SharedUtils.setNavigate(false);
        } else if(loginStatus==false) {
            ActivityUtils.startLoginActivity(this);
        }else {
            //表示用户点击通知栏消息进入的页面
            if(getIntent().getSerializableExtra("jpushBean")==null){
                ActivityUtils.startMainActivity(this,null,"");
            }else {
                // Passes the bean and the "extra" string along; the branch above sends null and an
                // empty string instead.
                ActivityUtils.startMainActivity(this,(JpushBean)getIntent().getSerializableExtra("jpushBean"),getIntent().getStringExtra("extra"));
            }

        }
        // Finishing in every branch takes the splash off the back stack once routing is done.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

    }
}
