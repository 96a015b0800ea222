/*
 * Polls a server for messages and posts a status-bar notification for the first message in each
 * reply. onCreate keeps the instance in a static field and starts a Timer whose task sends two
 * asynchronous POST requests while the static SERVICE_IS_OPEN flag is true. Each reply is parsed
 * with Gson and passed to showNotification, which opens MessageActivity on tap. onDestroy stops
 * the timer, and the service cannot be bound.
 */
package service;

import activity.MessageActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Html;

import application.MyApplication;

import bean.MessageInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.fenrania.kq360.R;

import cz.msebera.android.httpclient.Header;

import http.HttpAsyn;
import http.HttpConfig;
import http.HttpResponseHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PullMessageService extends Service {
    private static PullMessageService mPullMessageService;
    /**
     * Read on each timer tick, so setting it false skips both requests without stopping the timer.
     */
    public static boolean SERVICE_IS_OPEN=true;
    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets getPullMessageService hand out the running instance.
        mPullMessageService = this;
        mTimer = new Timer();
        // A zero delay makes the first pull happen at once, then every 30*60*1000 = 1,800,000 ms.
        mTimer.schedule(new PullDataTimer(), PullDataTimer.PULL_DATA_DELAY, PullDataTimer.PULL_DATA_PERIOD);
    }

    /**
     * 拉取数据的计时器
     */
    private class PullDataTimer extends TimerTask {

        private static final long PULL_DATA_DELAY = 0;

        private static final long PULL_DATA_PERIOD = 30*60*1000;// 30分钟拉取一次

        @Override
        public void run() {
            if(SERVICE_IS_OPEN){
                // The two requests are asynchronous, so the timer thread sends both without
                // waiting for either reply.
                getMessageList("1","","","");// 拉取广播消息
                getMessageList("0","","","");// 拉去系统通知
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public static PullMessageService getPullMessageService() {
        return mPullMessageService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Cancel drops the scheduled task and ends the timer thread, so no further pulls start
            // after destroy.
            mTimer.purge();
            mTimer.cancel();
        }
    }

    /**
     * 获取消息列表
     * type 获取消息类型
     * id 用户获取单个消息新加参数
     * limit 消息偏移量
     * minute_number 多久以内消息
     */
    private void getMessageList(String type, String id, String limit, String minute_number) {
        // The empty id, limit and minute_number strings are still sent as parameters.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("id", id);
        params.put("limit", limit);
        params.put("minute_number", minute_number);
        HttpAsyn.postAsyn(false, true, this, HttpConfig.GET_MESSAGE_LIST, params, new HttpResponseHandler(null) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    MyApplication.mBaseLog.i("devlog", "code=========>" + statusCode);
                    MyApplication.mBaseLog.i("devlog", "resultData=========>" + resultData);
                    // Types "1" and "0" show the newest message of the reply, if it holds one.
                    MessageInfo info = new Gson().fromJson(resultData, new TypeToken<MessageInfo>() {
                    }.getType());
                    // A missing reply, missing data or missing message list all become null, which
                    // ends the handler early below.
                    List<MessageInfo.DataEntity.MessageEntity> messages = info == null || info.getData() == null ? null : info.getData().getMessage();
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    // Only the first entry is used, and any later entries are ignored.
                    MessageInfo.DataEntity.MessageEntity newest = messages.get(0);
                    if ("1".equals(type) || "0".equals(type)) {//公告消息、系统通知
                        // fromHtml turns the stored markup into plain text for the notification
                        // body.
                        showNotification(newest.getTitle(), Html.fromHtml(newest.getContent()).toString(), newest.getId());
                    }
                } catch (Exception e) {
                    // Parse or notification errors are printed and swallowed, so later timer ticks
                    // still run.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示通知
     * @param showText 标题(显示在顶部的文字)
     * @param content 内容(下拉时显示的文字)
     * @param id 用于生成通知编号
     */
    private void showNotification(String showText, String content, String id) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(R.mipmap.ic_launcher, showText, System.currentTimeMillis());
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;  // 点击消息之后，状态栏删除消息
        mNotification.defaults = Notification.DEFAULT_SOUND;  // 声音提示
        Intent notificationIntent = new Intent(this, MessageActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and no flags, every notification from this method uses the same
        // activity PendingIntent.
        PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(this, showText, content, contentItent);
        // The notification number comes from the message id's hash, so posting the same message
        // again replaces its earlier notification instead of adding one.
        mNotificationManager.notify(Math.abs(id.hashCode()), mNotification);
    }
}
