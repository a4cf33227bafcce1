/*
 * Keeps the system NotificationManager from onCreate and uses it to post or cancel one
 * notification under a fixed ID. initNotification builds that notification so that a tap opens
 * MessageActivity on top of the parent chain declared for MainActivity. onUnbind removes it.
 * onStartCommand only logs and returns the base Service result.
 */
package com.talmevan.medicineforum.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.lidroid.xutils.util.LogUtils;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.activity.MessageActivity;

public class NotificationService extends Service {

    /**
     * notify and cancel use the same ID, so onUnbind removes exactly the notification that
     * initNotification posted.
     */
    private static final int NOTIFICATION_ID = 628866;
    private NotificationManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        LogUtils.e("onCreateonCreateonCreateonCreateonCreateonCreateonCreateonCreateonCreate");
        // This must be set before manager is used, because initNotification and onUnbind call it
        // without a null check.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("onStartCommand==onStartCommand===onStartCommand===onStartCommand===onStartCommand");
        // The base Service result decides whether the system restarts the service after killing
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        manager.cancel(NOTIFICATION_ID);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initNotification(){
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent activities declared for MainActivity in the manifest go beneath
        // MessageActivity, so Back stays inside the app.
        stackBuilder.addParentStack(MainActivity.class);
        Intent resultIntent = new Intent(this, MessageActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching existing PendingIntent and
        // replaces its extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new android.support.v4.app.NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                        // 在通知到来时，在状态栏显示的文字。
                .setTicker("您有一条新信息")
                        // 通常用来表示单位单位或类型
                .setContentInfo("contentInfo")
                .setContentTitle("ContentTitle")
                .setContentText("ContentText")
                        // 设置点击跳转的界面
                .setContentIntent(resultPendingIntent)
                        // 自动删除
                .setAutoCancel(true)
                        // 默认的通知音、振动、指示灯或动画
                .setDefaults(android.app.Notification.DEFAULT_ALL).build();

        // Posting again under the same ID replaces the earlier notification instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, notification);
    }

}
