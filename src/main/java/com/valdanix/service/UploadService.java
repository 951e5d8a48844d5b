package com.valdanix.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.Toast;

import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * 图片补传
 */

public class UploadService extends IntentService {

    DbManager mDbManager;

    public UploadService() {
        super("UploadService");
    }

    private NotificationManager mNm;//显示通知


    @Override
    public void onCreate() {
        super.onCreate();
        mNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mDbManager = MyApplication.mDbManager;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        work();
    }

    /**
     * 上传所有离线图片
     */
    void work() {
        List<PhotoModel> mApprovals = new ArrayList<>();
        try {
            mApprovals = mDbManager.selector(PhotoModel.class)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posting runs in finally, so the upload still starts with an empty list after a query
            // error, and the size check skips it.
            if (mApprovals != null && mApprovals.size() > 0) {
                post(mApprovals, RequestUrlConfig.UPLOAD_APPROVEL_iMAGE_URL);
            }
        }
    }

    void post(List<PhotoModel> mPhotoModels, String url) {
        notifyManager(NOTIFYID_UPDATESART);
        for (int i = 0; i < mPhotoModels.size(); i++) {
            final PhotoModel mPhotoModel = mPhotoModels.get(i);
            Map<String, Object> params = new HashMap<>();
            params.put("base64Str", mPhotoModel.imageBase64);
            params.put("fileId", mPhotoModel.id);
            params.put("fileName", mPhotoModel.id + ".jpg");
            // The url parameter is ignored; the request always goes to UPLOAD_APPROVEL_iMAGE_URL.
            HttpUtil.post(RequestUrlConfig.UPLOAD_APPROVEL_iMAGE_URL, params, new RequestCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        mDbManager.delete(mPhotoModel);
                        // After a delete, a row still marked upload with the same resourceId leads
                        // to the failure notice. Only the last photo of a resource to finish shows
                        // success.
                        List<PhotoModel> mPhotoModels = mDbManager.selector(PhotoModel.class).where("upload", "=", true).and("resourceId", "=", mPhotoModel.resourceId).findAll();
                        if (mPhotoModels == null || mPhotoModels.size() == 0) {
                            notifyManager(NOTIFYID_FINISHED);
                        } else {
                            notifyManager(NOTIFYID_ERROE);
                        }
                    } catch (Exception e) {
                        notifyManager(NOTIFYID_ERROE);
                    }
                }

                @Override
                public void onFailed(int code, String error) {
                    super.onFailed(code, error);
                    notifyManager(NOTIFYID_ERROE);

                    // Toast from the HTTP callback. It relies on the callback running on a thread
                    // with a Looper.
                    Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }


    public static final int NOTIFYID_UPDATESART = 1;
    public static final int NOTIFYID_ERROE = 2;
    public static final int NOTIFYID_FINISHED = 3;

    public final void notifyManager(int notifyID) {

        Intent updateIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        String notifystr = "";
        if (notifyID == NOTIFYID_UPDATESART) {
            notifystr = "图片正在上传";
        } else if (notifyID == NOTIFYID_FINISHED) {
            notifystr = "图片已上传成功";
        } else if (notifyID == NOTIFYID_ERROE) {
            notifystr = "图片上传失败";
        }
        Notification notify = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("请假图片正在上传")
                .setContentTitle("上传状态")
                .setContentText(notifystr)
                .setContentIntent(contentIntent).setNumber(1).getNotification();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // All states share notification id 1, so the latest upload result overwrites the earlier
        // ones.
        mNm.notify(NOTIFYID_UPDATESART, notify);
    }
}
