/*
 * Prepares a live broadcast before it goes on air: the anchor picks a cover image, optionally a
 * list of goods, and then either starts at once or schedules a start time. A picked image comes
 * back through onActivityResult, is resolved to a file path, saved through BitmapUtil and
 * uploaded, and the returned url is what unlocks both start buttons. The goods list travels as a
 * JSON string: first from the launching intent, later from an activity result. setLiveStatus
 * parses it into jsonArray and updates the labels. Both start buttons pass through testGoods and
 * end in startLive, which creates the live on the server, then the IM group, then opens the next
 * screen.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.HomeLiveListBean;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.BitmapUtil;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.ImageUtil.ImageUploadUtil;
import com.dorverex.yashiji.util.SharedUtils;
import com.dorverex.yashiji.util.TimeUtil;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveBroadcastActivity extends BaseActivity {
    /**
     * Holds the goods count text, e.g. "(已添加3件商品)" for a three-element array; it is blank when no
     * goods are set.
     */
    private TextView tv_live_goodsNumber;
    private ImageView iv_livebroadcast_background;
    private TextView tv_live_goods;
    private LinearLayout ll_add_liveGoods;
    private TextView tv_livebroadcast_title;
    private String title;
    /**
     * Raw goods JSON. testGoods and startLive decide "no goods" from this string being empty, not
     * from jsonArray.
     */
    private String jsonString;
    private TextView tv_livebroadcast_start;
    private ImageView iv_livebroadcast_close;
    private TextView tv_livebroadcast_regular;
    private ImageView iv_livebroadcast_img;
    /**
     * Cover image url returned by uploadLiveImg. While it is null or empty, both start buttons
     * stop at a toast. The delete button resets it to "".
     */
    private String url;
    private ImageView iv_live_delete;
    /**
     * Set only by setLiveStatus when jsonString is non-empty and parses. startLive sends it only
     * in that case and otherwise sends a fresh empty array.
     */
    private JSONArray jsonArray;
    /**
     * Time picker, built on the first regular() call and reused afterwards. The picker's finish
     * button lambda reads this field, so it must be assigned before that button can be tapped.
     */
    private TimePickerView builder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_broadcast;
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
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
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // Either extra may be absent. setLiveStatus treats a null string the same as an empty one.
        jsonString = getIntent().getStringExtra("jsonArray");
        title = getIntent().getStringExtra("title");
        tv_live_goods = findViewById(R.id.tv_live_goods);
        tv_livebroadcast_title = findViewById(R.id.tv_livebroadcast_title);
        ll_add_liveGoods = findViewById(R.id.ll_add_liveGoods);
        tv_livebroadcast_start = findViewById(R.id.tv_livebroadcast_start);
        tv_live_goodsNumber = findViewById(R.id.tv_live_goodsNumber);
        iv_livebroadcast_background = findViewById(R.id.iv_livebroadcast_background);
        iv_livebroadcast_img = findViewById(R.id.iv_livebroadcast_img);
        iv_livebroadcast_close = findViewById(R.id.iv_livebroadcast_close);
        tv_livebroadcast_regular = findViewById(R.id.tv_livebroadcast_regular);
        iv_live_delete = findViewById(R.id.iv_live_delete);
        // The activity is the listener for all six views, and onClick dispatches on the view id.
        tv_livebroadcast_regular.setOnClickListener(this);
        iv_livebroadcast_close.setOnClickListener(this);
        iv_livebroadcast_img.setOnClickListener(this);
        ll_add_liveGoods.setOnClickListener(this);
        iv_live_delete.setOnClickListener(this);
        tv_livebroadcast_start.setOnClickListener(this);
        tv_livebroadcast_title.setText(title);
        // Must run after the findViewById calls, because it writes to tv_live_goods and
        // tv_live_goodsNumber.
        setLiveStatus();
    }

    /**
     * A non-empty array gives the "edit goods" label plus a count. An empty array, a null string
     * or an empty string gives the "add goods" label with the count cleared. If the JSON is
     * malformed, the stack trace is printed and both labels and jsonArray keep their previous
     * values.
     */
    private void setLiveStatus() {
        try {
            //状态初始化
            if (!TextUtils.isEmpty(jsonString)) {
                jsonArray = new JSONArray(jsonString);
                if (jsonArray.length() != 0) {
                    tv_live_goods.setText("编辑本次直播商品");
                    tv_live_goodsNumber.setText("(已添加" + jsonArray.length() + "件商品)");
                } else {
                    tv_live_goods.setText("添加本次直播商品");
                    tv_live_goodsNumber.setText("");
                }
            } else {
                tv_live_goods.setText("添加本次直播商品");
                tv_live_goodsNumber.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The handlers run only when the base class clickTime() returns true; otherwise the click
        // does nothing.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_livebroadcast_close:
                    finish();
                    break;
                case R.id.iv_livebroadcast_img:
                    // The chosen picture arrives later in onActivityResult, in its image branch.
                    ImageUploadUtil.getInstance().startPictureActivity(this);
                    break;
                case R.id.ll_add_liveGoods:
                    // Passes the current goods JSON string along to the commodity screen.
                    ActivityUtils.startCommodityBankActivity(this, 1,
                            "", 0, -2, jsonString, "", null);
                    break;
                case R.id.tv_livebroadcast_start:
                    // Both start buttons require an uploaded cover. Key 1 in testGoods means start
                    // now, and key 2 means schedule a time.
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.showToast(this, "请选择直播封面");
                        return;
                    }
                    testGoods(1);
                    break;
                case R.id.tv_livebroadcast_regular:
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.showToast(this, "请选择直播封面");
                        return;
                    }
                    testGoods(2);
                    break;
                case R.id.iv_live_delete:
                    // Clearing url blocks the start buttons again; the album icon and the default
                    // background are restored.
                    url = "";
                    iv_livebroadcast_img.setImageResource(R.mipmap.icon_livebroadcast_album);
                    Glide.with(this).load(R.mipmap.icon_live_broadcast).into(iv_livebroadcast_background);
                    break;
            }
        }
    }

    /**
     * When jsonString is empty, a confirmation dialog stands between the tap and the action, and
     * the cancel button does nothing. Key 1 calls startLive(1, "") and key 2 opens the time
     * picker; with goods present the same switch runs directly.
     */
    private void testGoods(int key) {
        if (TextUtils.isEmpty(jsonString)) {
            NormalDialog.create(LiveBroadcastActivity.this, new Bundle()).setTitle("提示")
                    .setContent("您本次直播没有选择直播商品，确定直播吗？")
                    .setLeftBtnText("取消")
                    .setRightBtnText("确定")
                    .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                        @Override
                        public void onRightClick() {
                            switch (key) {
                                case 1:
                                    startLive(1, "");
                                    break;
                                case 2:
                                    regular();
                                    break;
                            }
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    }).show();
        } else {
            switch (key) {
                case 1:
                    startLive(1, "");
                    break;
                case 2:
                    regular();
                    break;
            }
        }
    }

    /**
     * 定期直播开始时间设定
     */
    private void regular() {
        // Built once. minCalendar.set(year, month, day) replaces only the date fields, so the
        // earliest selectable day is today. One is subtracted from TimeUtil's month because
        // Calendar months start at zero; the null end leaves no upper limit.
        if (builder == null) {
            Calendar nowCalendar = Calendar.getInstance();
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.set(TimeUtil.getYear(), TimeUtil.getMonth() - 1, TimeUtil.getDay());
            builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Hours from now to the chosen time; picking a time about two hours ahead
                    // gives roughly 2.0. The picker has no seconds column, and ":00" is appended
                    // to the formatted time passed on.
                    double differenceTime = TimeUtil.getTimeDifferenceHour(TimeUtil.getCurrentTime(), TimeUtil.getDateTimeString(date));
                    testTime(differenceTime, TimeUtil.getDateTimeString(date) + ":00");
                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tv_finish = v.findViewById(R.id.tv_finish);
                            // returnData fires onTimeSelect with the current wheel values, and
                            // only then is the picker dismissed.
                            tv_finish.setOnClickListener(view -> {
                                builder.returnData();
                                builder.dismiss();
                            });
                        }
                    })
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setTextColorCenter(ColorUtils.getTextColor(this, R.color.color008))
                    .setLineSpacingMultiplier(2.0f)
                    .setRangDate(minCalendar, null)
                    .setDate(nowCalendar)
                    .setLabel("年", "月", "日", "时", "分", "")
                    .setDividerColor(ColorUtils.getTextColor(this, R.color.white))
                    .setContentTextSize(16).build();
        }
        // Shown on every call. Because the same picker is reused, it keeps whatever was last
        // selected.
        builder.show();
    }

    /**
     * 开启直播
     */
    private void startLive(int type, String time) {
        // Type 1 replaces time with the current time, type 2 keeps the caller's time, and any
        // other type blanks it.
        switch (type) {
            case 2:
                break;
            case 1:
                time = TimeUtil.getCurrentTimes();
                break;
            default:
                time = "";
                break;
        }
        showLoadingText();
        JSONArray array;
        // With no goods JSON, "[]" is sent instead of whatever jsonArray last held.
        if (TextUtils.isEmpty(jsonString)) {
            array = new JSONArray();
        } else {
            array = jsonArray;
        }
        ControllerUtils.getAnchorControllerInstance().createLive(type, url, array.toString(), time,
                new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
                    @Override
                    protected void onSuccess(AnchorInformationBean anchorInformationBean) {
                        // createRoom reports nothing back, so the navigation below goes ahead
                        // whatever the IM result is. Type 1 hides the loading and opens the push
                        // screen with the live id, rounds and push url, then closes. Type 2 leaves
                        // the loading to getLivePremise.
                        createRoom(anchorInformationBean.getLiveId());
                        switch (type) {
                            case 1:
                                hideLoadingText();
                                ActivityUtils.startPushLiveActivity(LiveBroadcastActivity.this, anchorInformationBean.getLiveId() + "", anchorInformationBean.getRounds(), anchorInformationBean.getPushUrl());
                                finish();
                                break;
                            case 2:
                                getLivePremise();
                                break;
                        }
                    }

                    @Override
                    protected void onFail(String code, String message) {
                        // On failure or error only the loading is hidden, and the screen stays
                        // open for another try.
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String error) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * Creates a Tencent IM AVChatRoom group whose id is built from SharedUtils.getId() plus the
     * live id. Both callbacks are empty, so a failed creation goes unnoticed here.
     */
    private void createRoom(long liveId) {
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom",
                "直播间").setGroupId(SharedUtils.getId() + liveId);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(String s) {
            }
        });
    }

    /**
     * testHour is the signed distance from now in hours. Below 0, the dialog offers to start
     * immediately instead (type 1). Above 24, schedules more than 30 days out need confirmation.
     * From 0 up to 0.5 hours, a warning needs confirmation. Everything else schedules directly
     * with type 2.
     */
    private void testTime(double testHour, String time) {
        if (testHour > 24 || testHour < 0) {
            if (testHour < 0) {
                NormalDialog.create(this, new Bundle()).setTitle("提示")
                        .setContent("您设定的时间早于当前时间，是否现在开启直播？")
                        .setLeftBtnText("取消")
                        .setRightBtnText("确定")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onRightClick() {
                                startLive(1, "");
                            }

                            @Override
                            public void onLeftClick() {
                            }
                        }).show();
            } else {
                // 30 days is 720 hours. For example, 800 hours gives 800/24 ≈ 33.3 and asks first,
                // while 100 hours gives about 4.2 and schedules at once.
                if ((testHour / 24.0) > 30) {
                    NormalDialog.create(this, new Bundle()).setTitle("提示")
                            .setContent("您设定的时间距离现在超过一个月，确定设置该时间吗？")
                            .setLeftBtnText("取消")
                            .setRightBtnText("确定")
                            .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                @Override
                                public void onRightClick() {
                                    startLive(2, time);
                                }

                                @Override
                                public void onLeftClick() {
                                }
                            }).show();
                } else {
                    startLive(2, time);
                }
            }
        } else {
            // Example: 0.25 hours (15 minutes) shows the short-notice warning. Exactly 24 hours
            // falls into this branch and, being at least 0.5, schedules directly.
            if (testHour < 0.5 && testHour >= 0) {
                NormalDialog.create(this, new Bundle()).setTitle("提示")
                        .setContent("定期直播设定时间距现在短于30分钟，直播推送可能会出现异常，确定设置该时间吗？")
                        .setLeftBtnText("取消")
                        .setRightBtnText("确定")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onRightClick() {
                                startLive(2, time);
                            }

                            @Override
                            public void onLeftClick() {
                            }
                        }).show();
            } else {
                startLive(2, time);
            }
        }
    }

    /**
     * Second step of a scheduled start. It fetches the anchor's scheduled-live details, hides the
     * loading begun in startLive, opens the start-live screen with those details and closes this
     * one.
     */
    private void getLivePremise() {
        ControllerUtils.getAnchorControllerInstance().getLivePremise(new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean anchorInformationBean) {
                hideLoadingText();
                ToastUtil.showToast(LiveBroadcastActivity.this, "您的定期直播已设置好，请留意自己的开播时间");
                ActivityUtils.startStartLiveActivity(LiveBroadcastActivity.this, anchorInformationBean);
                finish();
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 0 with resultCode 200 carries the edited goods JSON; a null intent keeps the
        // old list. The return keeps this result from falling into the image branch below.
        if (resultCode == 200 && requestCode == 0) {
            if (data != null) {
                jsonString = data.getStringExtra("jsonArray");
                setLiveStatus();
            }
            return;
        }
        // Any other result with a data Uri is treated as a picked image.
        if (data != null) {
            if (data.getData() != null) {
                showLoadingText();
                Uri fileUri = data.getData();
                // Images.Media.DATA and Audio.Media.DATA name the same MediaColumns.DATA column,
                // so the index lookup matches the projection.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(fileUri, filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                String picPath = cursor.getString(columnIndex);
                cursor.close();
                final Bitmap bitmap = BitmapUtil.getImage(picPath);
                //文件保存
                BitmapUtil.saveBitmapFile(picPath, bitmap, file -> uploadLiveImg(file));
            }
        }
    }

    /**
     * 图片上传服务器
     */
    private void uploadLiveImg(File file) {
        // On success the returned url is stored, which unlocks the start buttons. The background
        // gets a blurred copy (radius 10, sampling 2) with the default image as placeholder, the
        // thumbnail gets the plain image, and the delete button appears. On failure only the
        // loading is hidden and url is unchanged.
        ControllerUtils.getAnchorControllerInstance().uploadLiveImg(file, SharedUtils.getId(),
                new NetObserver<HomeLiveListBean>(HomeLiveListBean.class) {
                    @Override
                    protected void onSuccess(HomeLiveListBean homeLiveListBean) {
                        hideLoadingText();
                        url = homeLiveListBean.getUrl();
                        Glide.with(LiveBroadcastActivity.this).load(homeLiveListBean.getUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 2))
                                .placeholder(R.mipmap.icon_live_broadcast)).into(iv_livebroadcast_background);
                        GlideUtils.loading(LiveBroadcastActivity.this, homeLiveListBean.getUrl(), iv_livebroadcast_img);
                        iv_live_delete.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onFail(String code, String message) {
                        hideLoadingText();
                    }

                    @Override
                    protected void onError(String error) {
                        hideLoadingText();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
