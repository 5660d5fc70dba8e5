/*
 * Guide screen of four swipeable pages. initView inflates four page layouts, loads one image into
 * each with Glide, and passes them in order to ViewPagerAdatper. A page-change listener redraws
 * four dot images so the dot for the shown page is highlighted. A text view on the fourth page
 * opens the login screen and closes this one. Storage read and write permissions are requested
 * after the views are set up.
 */
package com.dorverex.yashiji.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.ViewPagerAdatper;
import com.dorverex.yashiji.util.ActivityUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class NavigateActivity extends BaseActivity{

    /**
     * Page views in display order; a view's index in this list is the position later passed to
     * setImageSelected.
     */
    private List<View> viewList;
    private ViewPager inViewpager;
    private ImageView ivLeadImg1;
    private ImageView ivLeadImg2;
    private ImageView ivLeadImg3;
    private ImageView ivLeadImg4;
    /**
     * Found only in the fourth page's layout, so the way on to login exists on the last page
     * alone.
     */
    private TextView tv_view_indicatortor;

    /**
     * 设置选中的点
     *
     * @param currentPager 当前的位置
     */
    private void setImageSelected(int currentPager) {
        //切换点
        ivLeadImg1.setImageResource(R.drawable.shape_banner_unselector);
        ivLeadImg2.setImageResource(R.drawable.shape_banner_unselector);
        ivLeadImg3.setImageResource(R.drawable.shape_banner_unselector);
        ivLeadImg4.setImageResource(R.drawable.shape_banner_unselector);
        // All four dots are reset above before one is marked, so exactly one is highlighted for
        // positions 0..3 and none for any other value.
        switch (currentPager) {
            case 0:
                ivLeadImg1.setImageResource(R.drawable.shape_banner_selector);
                break;
            case 1:
                ivLeadImg2.setImageResource(R.drawable.shape_banner_selector);
                break;
            case 2:
                ivLeadImg3.setImageResource(R.drawable.shape_banner_selector);
                break;
            case 3:
                ivLeadImg4.setImageResource(R.drawable.shape_banner_selector);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigate;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void initView() {
        inViewpager = findViewById(R.id.in_viewpager);
        ivLeadImg1 = findViewById(R.id.iv_lead_img1);
        ivLeadImg2 = findViewById(R.id.iv_lead_img2);
        ivLeadImg3 = findViewById(R.id.iv_lead_img3);
        ivLeadImg4 = findViewById(R.id.iv_lead_img4);

        viewList = new ArrayList<>();
        getLayoutInflater();

        LayoutInflater factory = LayoutInflater.from(this);
        // Each page is inflated with a null root, so layout_* attributes on each page's root view
        // are not applied at inflation.
        View licensing1 = factory.inflate(R.layout.view_indicator1, null);
        View licensing2 = factory.inflate(R.layout.view_indicator2, null);
        View licensing3 = factory.inflate(R.layout.view_indicator3, null);
        View licensing4 = factory.inflate(R.layout.view_indicator4, null);

        tv_view_indicatortor = licensing4.findViewById(R.id.tv_view_indicatortor);

        ImageView imageView1 = licensing1.findViewById(R.id.iv_lead1);
        ImageView imageView2 = licensing2.findViewById(R.id.iv_lead2);
        ImageView imageView3 = licensing3.findViewById(R.id.iv_lead3);
        ImageView imageView4 = licensing4.findViewById(R.id.iv_lead4);

        // Glide loads the local mipmap images asynchronously, tied to this activity's lifecycle.
        Glide.with(NavigateActivity.this).load(R.mipmap.icon_lead1).into(imageView1);
        Glide.with(NavigateActivity.this).load(R.mipmap.icon_lead2).into(imageView2);
        Glide.with(NavigateActivity.this).load(R.mipmap.icon_lead3).into(imageView3);
        Glide.with(NavigateActivity.this).load(R.mipmap.icon_lead4).into(imageView4);



        // Login is started before finish, so the guide leaves the back stack and pressing back
        // from login does not return here.
        tv_view_indicatortor.setOnClickListener((view2 -> {
            ActivityUtils.startLoginActivity(this);
            finish();
        }));

        // The order of these adds fixes the page order, which must match the dot order in
        // setImageSelected.
        viewList.add(licensing1);
        viewList.add(licensing2);
        viewList.add(licensing3);
        viewList.add(licensing4);

        ViewPagerAdatper adatper = new ViewPagerAdatper(viewList);

        inViewpager.setAdapter(adatper);

        inViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only page selection is handled; until the first change, the dots keep whatever
                // state the layout defines.
                setImageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {

            }
        });

        // Called last, after the pager is fully set up.
        checkPermissions();
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected String setRightButton() {
        return null;
    }


    private void checkPermissions() {
        // Below API 23 these permissions are granted at install time, so no runtime request is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            // RxPermissions shows the system request for both storage permissions. The subscriber
            // only reads the grant flag, so the guide carries on the same way whether access is
            // allowed or denied.
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> granted.booleanValue());
        }
    }


    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
