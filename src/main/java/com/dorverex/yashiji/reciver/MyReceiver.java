/*
 * Receives push-SDK broadcasts and picks one branch by the intent's action string. Most actions
 * are only logged, while a tapped notification has its JSON extra parsed and is routed to a live
 * room, a start-live screen, or through the main activity. onReceive first logs every extra
 * through printBundle. The opened-notification branch then calls isExistMainActivity to decide
 * whether the app's main activity already roots a running task.
 */
package com.dorverex.yashiji.reciver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.JpushBean;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.ui.activity.StartLiveActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.LogUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "Jpush";
    private String type;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch runs inside this try, so malformed JSON, a non-numeric id or a failed
        // launch ends handling silently, with no crash and no log line.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is checked, so a null extras bundle throws here
            // and no branch is reached.
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // Registration broadcasts carry the device registration id, which is only logged.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                //收到消息(判断是否下线消息)
                String extras = intent.getExtras().getString("cn.jpush.android.MESSAGE");
                Bundle b = new Bundle();
                // The custom message body is compared with a fixed offline-notice text, and a
                // match only writes a log line.
                if ("下线通知".equals(extras)) {
                    LogUtil.logE("下线了");
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                // The EXTRA value is the JSON payload attached to the notification, and a missing
                // or empty payload is ignored.
                String extras = intent.getExtras().getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extras)) {
                    Gson gson = new Gson();
                    JpushBean jpushBean = gson.fromJson(extras, JpushBean.class);
                    // If the main activity already roots a running task, the target screen is
                    // started directly; otherwise the main activity is started with both the
                    // parsed bean and the raw JSON string. Types other than "1" and "2" start
                    // nothing.
                    if (isExistMainActivity(context, MainActivity.class)) {
                        switch(jpushBean.getType()){
                            case "1":
                                //直播
                                Intent intent1 = new Intent(context, LiveActivity.class);
                                // Long.parseLong throws NumberFormatException for a null or
                                // non-numeric rounds, liveId or anchorId, which the outer catch
                                // swallows, so no screen opens; the status is fixed at 1.
                                HomeIndexBean.IndexLiveBean indexLiveBean = new HomeIndexBean.IndexLiveBean();
                                indexLiveBean.setRounds(Long.parseLong(jpushBean.getRounds()));
                                indexLiveBean.setId(Long.parseLong(jpushBean.getLiveId()));
                                indexLiveBean.setUserId(Long.parseLong(jpushBean.getAnchorId()));
                                indexLiveBean.setPullUrl(jpushBean.getPullUrl());
                                indexLiveBean.setBackgroundImgUrl(jpushBean.getBackgroundImgUrl());
                                indexLiveBean.setStatus(1);
                                indexLiveBean.setLiveRoomName(jpushBean.getLiveRoomName());
                                intent1.putExtra("bean", indexLiveBean);
                                // A receiver's context is not an Activity, so
                                // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to launch the
                                // screen.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                                break;
                            case "2":
                                //审核
                                AnchorInformationBean anchorInformationBean = gson.fromJson(extras, AnchorInformationBean.class);
                                Intent intent2=new Intent(context, StartLiveActivity.class);
                                intent2.putExtra("anchorInformationBean",anchorInformationBean);
                                intent2.putExtra("type",1);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                                break;
                        }
                    } else {
                        ActivityUtils.startMainActivity(context, jpushBean, extras);
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a multi-line dump of the bundle for logging, reading each known key with its own
        // typed getter because not all values are strings. For example, an EXTRA of
        // {"type":"1","liveId":"7"} adds one line per JSON key, in the order JSONObject.keys()
        // yields them.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA logs an info line and adds nothing to the dump.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                // A payload that is not a JSON object logs an error and adds no lines, and the
                // loop carries on with the remaining keys.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null when a value is not a String, so such entries
                // print as value:null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    private void processCustomMessage(Context context, Bundle bundle) {

    }

    //判断MainActivity是否存在于正在运行的任务中
    private boolean isExistMainActivity(Context context, Class<?> clx) {

        // Returns true only when clx resolves to an installed activity and one of up to 10 tasks
        // from getRunningTasks has it as its base activity; an activity deeper in a task's stack
        // does not count.
        boolean isExist = false;
        Intent intent = new Intent(context, clx);
        // resolveActivity gives null when no installed component matches, and the method then
        // returns false without querying any tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager()); //获取MainActivity组件名
        if (cmpName != null) {      // 说明系统中存在这个activity
            /*
             * getSystemService(Context.ACTIVITY_SERVICE)的作用：
             * 这个方法通常会有两个含义：
             * 1)获取系统组件
             * 2)根据参数手动启动组件
             *
             * context.ACTIVITY_SERVICE：相当于告诉系统我们要从系统中获取一些Activity有关的东西。
             * */
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);         // 获取Activity管理器
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);    //获取正在运行的任务，最多返回10个
            ActivityManager.RunningTaskInfo taskStack = taskInfoList.get(0);    //获取栈
            int count = taskInfoList.get(0).numActivities;      //one task有多少个Activitys，numActivities表示这个栈中的个数
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    //说明在后台
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }
}
