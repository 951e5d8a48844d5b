package com.valdanix.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.attendance.ScheduleInfo;
import com.valdanix.personnel_standards.activity.attendance.ClockStatusMenu;

import io.rong.imkit.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 打卡数据补传
 */

public class UploadScheduelnfoService extends IntentService {

    /**
     * Snapshot of all pending clock records, loaded once in onCreate. Records added later are
     * picked up only by a new service instance.
     */
    List<ScheduleInfo> mList;

    DbManager mDbManager;


    public UploadScheduelnfoService() {
        super("UploadScheduelnfoService");
    }

    private NotificationManager mNm;//显示通知

    @Override
    public void onCreate() {
        super.onCreate();
        mNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mDbManager = MyApplication.mDbManager;
        try {
            mList = mDbManager.findAll(ScheduleInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Requests are only queued here. onHandleIntent returns before the callbacks run, and each
        // callback counts itself toward completion.
        if (mList != null && mList.size() > 0) {
            for (final ScheduleInfo scheduleInfo : mList) {
                reqAttendance(scheduleInfo);
            }
        }
    }

    private void reqAttendance(final ScheduleInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("latDone", info.latDone);
        params.put("lngDone", info.lngDone);
        params.put("shiftId", info.shiftId);
        params.put("staffId", info.staffId);
        // A record with a clock-out status is sent as a clock-out with clockOutTime. Any other
        // record is sent as a clock-in with clockInTime.
        if (!StringUtils.isEmpty(info.clockOutStatusCode)) {
            params.put("clockTypeCode", ClockStatusMenu.ClockOut.code);
            params.put("clockTime", info.clockOutTime);
        } else {
            params.put("clockTypeCode", ClockStatusMenu.ClockIn.code);
            params.put("clockTime", info.clockInTime);
        }
        params.put("tenantId", Constants.TENANT_ID);
        HttpUtil.post(RequestUrlConfig.ATTENDANCE_CLOCK_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    mDbManager.delete(info);
                    count++;
                    // The finished notice appears only when every record in mList has been
                    // deleted. For example, with 3 records it appears after the third delete, and
                    // a single failure means it never appears.
                    if (count == mList.size()) {
                        notifyManager(NOTIFYID_FINISHED);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    notifyManager(NOTIFYID_ERROE);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                // A failure with code 1 is handled like success: the record is deleted and
                // counted. Other codes keep the record for a later run.
                if (code == 1) {
                    try {
                        mDbManager.delete(info);
                        count++;
                        if (count == mList.size()) {
                            notifyManager(NOTIFYID_FINISHED);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                        notifyManager(NOTIFYID_ERROE);
                    }
                } else {
                    notifyManager(NOTIFYID_ERROE);
                }
            }
        });
    }

    void sendBroadCast(String data) {
        Intent intent = new Intent();
        intent.setAction("updateResult");
        intent.putExtra("result", data);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    public static final int NOTIFYID_UPDATESART = 100;
    public static final int NOTIFYID_ERROE = 200;
    public static final int NOTIFYID_FINISHED = 300;
    /**
     * Written from the HTTP callbacks and compared with mList.size(). It is never reset, because
     * each service instance handles one snapshot.
     */
    int count;

    public final void notifyManager(int notifyID) {

        Intent updateIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        String notifystr = "";
        if (notifyID == NOTIFYID_UPDATESART) {
            notifystr = "打卡数据正在补传";
        } else if (notifyID == NOTIFYID_FINISHED) {
            notifystr = "打卡数据上传成功";
        } else if (notifyID == NOTIFYID_ERROE) {
            notifystr = "打卡数据上传失败";
        }
        Notification notify = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("打卡数据补传")
                .setContentTitle("打卡数据补传")
                .setContentText(notifystr)
                .setContentIntent(contentIntent).setNumber(1).getNotification();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // Every state is posted under the same id, 100, so each new notice replaces the previous
        // one.
        mNm.notify(NOTIFYID_UPDATESART, notify);
    }
}
