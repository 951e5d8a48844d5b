/*
 * Posts system notifications through one lazily created singleton that reuses a single
 * NotificationCompat builder. initConfig fills the builder with the app name, launcher icon and a
 * timestamp and reads the vibrate and sound preferences; sendNotice then sets title, text and tap
 * intent, builds, and posts under an id that grows by one each time, so notices stack rather than
 * replace each other.
 */
package com.valdanix.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.valdanix.app.MyApplication;
import com.valdanix.util.SharePreferUtil;

import io.rong.imkit.R;

/**
 * 消息通知管理
 */
public class NoticeManager {

    private static NoticeManager mNoticeManager;
    private NotificationManager mNotificationManager;

    private NotificationCompat.Builder mBuilder;
    private boolean isShake;
    private boolean isRinging;
    /**
     * Starts at 0 and serves as both the notification id and the PendingIntent request code.
     */
    private int mNotifyId;

    private NoticeManager() {

        mNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        initConfig(MyApplication.getInstance());
    }

    public static NoticeManager getInstance() {

        if (mNoticeManager == null) {
            mNoticeManager = new NoticeManager();
        }
        return mNoticeManager;
    }

    public void sendNotice(Context mContext, String title, String content, Intent paramIntent) {

        if (paramIntent == null) {
            // A null intent becomes an empty Intent so a PendingIntent can still be built.
            paramIntent = new Intent();
        }

        // The notice id as request code gives each notice its own PendingIntent, so each keeps
        // its own extras.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, mNotifyId, paramIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 设置通知的标题和内容
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);

        // The builder is shared, so each call overwrites the title, text and intent left by the
        // previous notice.
        mBuilder.setContentIntent(contentIntent);

        Notification mNotification = mBuilder.build();

        // 点击后自动取消通知
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 通过通知管理器来发起通知
        mNotification.defaults = 0;
        // With both preferences on, defaults becomes DEFAULT_VIBRATE | DEFAULT_SOUND; with
        // neither, it stays 0 and no default vibration or sound is added.
        if (isShake) {
            mNotification.defaults = mNotification.defaults | Notification.DEFAULT_VIBRATE;
        }
        if (isRinging) {
            mNotification.defaults = mNotification.defaults | Notification.DEFAULT_SOUND;
        }
        mNotificationManager.notify(mNotifyId++, mNotification);
    }

    public void initConfig(Context mContext) {

        mBuilder = new NotificationCompat.Builder(mContext);

        mBuilder.setContentTitle(mContext.getResources().getString(R.string.app_name));

        Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(mBitmap);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // The time is set only here, so every notice shows when initConfig last ran.
        mBuilder.setWhen(System.currentTimeMillis());

        isShake = SharePreferUtil.isShake(mContext);
        isRinging = SharePreferUtil.isRinging(mContext);
    }
}
