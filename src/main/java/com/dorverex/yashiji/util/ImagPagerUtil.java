/*
 * Shows a list of image URLs full screen in a dialog, one image per ViewPager page, with a text
 * caption under them. The constructor inflates the layout and attaches the adapter at once, so
 * show() only has to display the dialog. Each page is a PhotoView that loads its image through
 * GlideUtils. Tapping a page closes the dialog.
 */
package com.dorverex.yashiji.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.GlideUtils;

import java.util.List;

/**
 * 全屏图片浏览弹窗
 */

public class ImagPagerUtil {

    /**
     * Dialog
     */
    private Dialog dialog;

    /**
     * ViewPager
     */
    private ViewPager mViewPager;

    private TextView tv_content;
    /**
     * context
     */
    private Activity mActivity;

    /**
     * images
     */
    private List<String> mPicList;

    /**
     * content
     */
    private String content;


    /**
     * picList is kept as given and read by the adapter for both the page count and each URL.
     */
    public ImagPagerUtil(Activity activity, List<String> picList, String mcontent) {
        mPicList = picList;
        this.mActivity = activity;
        content = mcontent;

        init();
    }

    public void show() {
        dialog.show();
    }

    private void init() {
        dialog = new Dialog(mActivity, R.style.fullDialog);
        RelativeLayout view = (RelativeLayout) View.inflate(mActivity, R.layout.view_dialogpager_img, null);
        mViewPager = getView(view, R.id.pager);
        tv_content = getView(view, R.id.tv_content);
        dialog.setContentView(view);
        mViewPager.setAdapter(new MyImagPagerAdapter());
        tv_content.setText(content);
    }


    @SuppressWarnings("unchecked")
    public static final <E extends View> E getView(View view, int id) {
        try {
            return (E) view.findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("ImagPageUtil", "Could not cast View to concrete class \n" + ex.getMessage());
            throw ex;
        }
    }

    class MyImagPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per URL; an empty list gives a pager with no pages.
            return mPicList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each page as it is created. The view itself is returned as
            // the page key, which isViewFromObject relies on.
            PhotoView imageView = new PhotoView(mActivity);
            imageView.enable();
            GlideUtils.loading(mActivity, mPicList.get(position), imageView);
            container.addView(imageView);
            imageView.setOnClickListener(v -> dialog.dismiss());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager was given for this page, so pages scrolled far away are
            // dropped from the container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
