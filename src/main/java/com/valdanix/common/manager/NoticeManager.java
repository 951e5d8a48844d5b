/*
 * Singleton that posts status bar notifications built from one shared builder. initNoticeConfig
 * must run before sending, since it obtains the NotificationManager and, through initConfig,
 * creates the builder with the app name and launcher icon and reads the vibrate and sound settings
 * from preferences. Each send overwrites the builder's title, text, click intent and time, then
 * builds and posts under the given id or the next cycled one.
 */
package com.valdanix.common.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.valdanix.common.library.R;
import com.valdanix.common.util.SharePreferUtil;

/**
 * 管理通知栏
 */
public class NoticeManager {

    /**
     * 通知 Id
     */
    private int mNotifyId = 10000;

    /**
     * 系统提醒Manager
     */
    private NotificationManager mNotificationManager;

    /**
     * 提醒Builder
     */
    private NotificationCompat.Builder mBuilder;

    /**
     * 是否震动
     */
    private boolean isShake;

    /**
     * 是否响铃
     */
    private boolean isRinging;

    private static NoticeManager mNoticeManager;

    public static NoticeManager getInstance() {
        if (mNoticeManager == null) {
            mNoticeManager = new NoticeManager();
        }
        return mNoticeManager;
    }

    private NoticeManager() {

    }

    /**
     * 初始化通知
     *
     * @param context
     */
    public void initNoticeConfig(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        initConfig(context);
    }

    /**
     * 发送通知
     *
     * @param context
     * @param title
     * @param content
     * @param intent
     */
    public void sendNotice(Context context, String title, String content, Intent intent) {
        sendNotice(context, getNotifyId(), title, content, intent);
    }

    /**
     * 发送通知
     *
     * @param context
     * @param title
     * @param content
     * @param intent
     */
    public void sendNotice(Context context, int notifyId, String title, String content, Intent intent) {
        // The id also serves as the PendingIntent request code, so notifications with different
        // ids keep separate intents, and FLAG_CANCEL_CURRENT replaces an earlier one sharing the
        // id. A null intent becomes an empty Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent == null ? new Intent() : intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // 设置内容
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        // 设置Activity
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setWhen(System.currentTimeMillis());// 设置通知时间

        Notification notify = mBuilder.build();
        notify.flags = Notification.FLAG_AUTO_CANCEL;// 设置点击后清除通知
        // defaults is reset and rebuilt from the flags read in initConfig, so preference changes
        // only apply after initConfig runs again.
        notify.defaults = 0;

        if (isShake) {
            notify.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (isRinging) {
            notify.defaults |= Notification.DEFAULT_SOUND;
        }
        mNotificationManager.notify(notifyId, notify);
    }

    /**
     * 获取ID，循环发送通知
     *
     * @return
     */
    private int getNotifyId() {
        // The first call yields 10001; at 50000 the increment gives 50001, which resets to 10000
        // and returns it, so later cycles cover 10000 through 50000.
        mNotifyId++;
        if (mNotifyId > 50000) {
            mNotifyId = 10000;
        }
        return mNotifyId;
    }

    /**
     * 是否响铃和震动
     */
    public void initConfig(Context context) {
        mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(largeBitmap);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        isShake = SharePreferUtil.isShake(context);
        isRinging = SharePreferUtil.isRinging(context);
    }

}
