/*
 * Uploads locally stored records to the server in two stages, then reports how the run ended. Each
 * intent calls newStart, which does nothing while a run is under way. Otherwise it sends the
 * pending form rows through HttpUtil: submitted report problems and check points, plus every
 * reform problem. When all form requests have finished, doUploadCheckAttachment sends the pending
 * photos, and when those finish, onUploadAllFinish checks the database again to pick a success or
 * failure notification, broadcasts the end and stops the service. A row is deleted only when its
 * request succeeds, and the stages share the static isuploading flag and the instance counters
 * formCount and photoCount.
 */
package com.valdanix.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.valdanix.adapter.task.ReformProblemPhotoUpload;
import com.valdanix.adapter.task.ReformProblemUpload;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.NetUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.remind.NotepadPhoto;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.entity.task.CheckPointPhoto;
import com.valdanix.entity.task.ReportProblemPhotoUpload;
import com.valdanix.entity.task.ReportProblemUpload;
import com.valdanix.manager.NoticeManager;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 上传收集数据service(先上传表单再上传图片)
 */
public class UploadDataService extends IntentService {
    /**
     * Action string of the intents built by getIntent, which this service broadcasts for progress
     * and for the end of a run.
     */
    public static final String BRODCAST_UPLOAD_ALL = "BRODCAST_UPLOAD_ALL";
    /**
     * Database taken from MyApplication in onCreate; every query and delete in both stages and in
     * the final check goes through it.
     */
    private DbManager mDbUtils;
    private static volatile boolean isuploading = false;
    /**
     * Counts the form requests whose onFinished has run in the current run, failed ones included;
     * reaching the stage total starts the photo stage. Only newStart resets it.
     */
    private int formCount = 0;
    /**
     * Counts finished photo requests the same way; reaching the stage total calls
     * onUploadAllFinish. Only newStart resets it.
     */
    private int photoCount = 0;
    /**
     * Set only when a stage actually starts sending, so onUploadAllFinish shows a success or
     * failure notification only for runs that sent something.
     */
    private boolean needUpload = false;
    /**
     * Type codes passed to notify to choose the notification text: 1 for started, 3 for finished,
     * 2 for failed.
     */
    public static final int NOTIFYID_UPDATESART = 1;
    public static final int NOTIFYID_ERROE = 2;
    public static final int NOTIFYID_FINISHED = 3;

    public UploadDataService() {
        // The name passed to the IntentService superclass is used to name its worker thread.
        super("UploadDataService");
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only by start intents.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mDbUtils = MyApplication.mDbManager;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        // The superclass queues the intent for onHandleIntent, and nothing else is added here.
        super.onStart(intent, startId);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread; the rest of a run is driven by the onFinished
        // callbacks of the requests started from here.
        newStart();
    }


    /**
     * isuploading is static so it outlives a destroyed instance whose requests are still pending.
     * It is set once either stage starts sending and is cleared in onUploadAllFinish, or when the
     * photo stage finds no network, so an intent that arrives during a run does not reset the
     * counters or queue the same rows a second time.
     */
    private void newStart() {
        // An intent that arrives during a run is dropped, not kept for later.
        if (!isuploading) {
            needUpload = false;
            formCount = 0;
            photoCount = 0;
            doUploadCheckForm();
        }
    }

    /**
     * 上传表单数据
     */
    private void doUploadCheckForm() {
        // The lists start empty rather than null, so if a query throws, the lists not yet assigned
        // still read as having nothing to send.
        List<ReportProblemUpload> reportProblemList = new ArrayList<>();
        List<ReformProblemUpload> reformProblemUploadList = new ArrayList<>();
        List<CheckPoint> checkPointList = new ArrayList<>();
        try {
            // Report problems and check points are sent only when isSubmit is "1"; every reform
            // problem row is sent without such a filter.
            reportProblemList = mDbUtils.selector(ReportProblemUpload.class).where("isSubmit", "=", "1").findAll();
            reformProblemUploadList = mDbUtils.findAll(ReformProblemUpload.class);
            checkPointList = mDbUtils.selector(CheckPoint.class).where("isSubmit", "=", "1").findAll();
        } catch (DbException e1) {
            VorLog.v("UploadDataService-->上传收集记录", e1.getMessage());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // If no form row is pending, the form stage is skipped and the photo stage runs at once.
        if ((reportProblemList != null && reportProblemList.size() > 0) || (reformProblemUploadList != null && reformProblemUploadList.size() > 0) || (checkPointList != null && checkPointList.size() > 0)) {
            // With form rows pending but no network, nothing more happens in this run: neither the
            // photo stage nor onUploadAllFinish is reached, so no end broadcast is sent.
            if (NetUtils.isConnected(this)) {
                /**
                 * 开始上传数据
                 */
                isuploading = true;
                needUpload = true;
                notify(NOTIFYID_UPDATESART);
                // The total of requests this stage starts, e.g. 2 report problems, 1 reform
                // problem and 3 check points give 6; the sixth onFinished starts the photo stage
                // whether or not the requests succeeded.
                int count = 0;
                if (reportProblemList != null) {
                    count = count + reportProblemList.size();
                }
                if (reformProblemUploadList != null) {
                    count = count + reformProblemUploadList.size();
                }
                if (checkPointList != null) {
                    // The action 2 broadcast carries only the check point count as its message and
                    // is sent before any request starts.
                    sendBroadcast(getIntent(2, "上传考核point数据量:" + checkPointList.size() + "条"));
                    count = count + checkPointList.size();
                }
                final int count_ = count;
                // Each of the three loops starts one request per row; all share count_ and
                // formCount, so whichever callback comes last, from any list, starts the photo
                // stage.
                if (null != reportProblemList && reportProblemList.size() != 0) {
                    for (int i = 0; i < reportProblemList.size(); i++) {
                        final ReportProblemUpload reportProblem = reportProblemList.get(i);

                        HttpUtil.postBean(RequestUrlConfig.UPLOAD_HB_TASK_URL, reportProblem, new RequestCallBack() {

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                try {
                                    // Deleting only on success leaves a failed row in the
                                    // database, where onUploadAllFinish counts it as a failure and
                                    // the next run sends it again.
                                    mDbUtils.delete(reportProblem);
                                } catch (DbException e) {
                                    VorLog.v("UploadDataService-->上传问题汇报失败" + e.getMessage());
                                }
                            }
                            @Override
                            public void onFinished() {
                                formCount = formCount + 1;
                                if (formCount == count_) {
                                    doUploadCheckAttachment();
                                }
                            }
                        });
                    }
                }
                if (null != reformProblemUploadList && reformProblemUploadList.size() != 0) {
                    for (int i = 0; i < reformProblemUploadList.size(); i++) {
                        final ReformProblemUpload reformProblem = reformProblemUploadList.get(i);

                        HttpUtil.postBean(RequestUrlConfig.UPLOAD_ZG_TASK_URL, reformProblem, new RequestCallBack() {

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // Action_Task_Finished, with the reform problem id as taskId, is
                                // sent on success before the delete, so it goes out even if the
                                // delete then fails.
                                sendBroadcast(new Intent("Action_Task_Finished")
                                        .putExtra("taskId", reformProblem.reformProblemId));
                                try {
                                    mDbUtils.delete(reformProblem);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinished() {
                                formCount = formCount + 1;
                                if (formCount == count_) {
                                    doUploadCheckAttachment();
                                }
                            }
                        });
                    }
                }
                if (null != checkPointList && checkPointList.size() != 0) {
                    for (int i = 0; i < checkPointList.size(); i++) {
                        final CheckPoint checkPoint = checkPointList.get(i);
                        HttpUtil.postBean(RequestUrlConfig.UPLOAD_TASK_URL, checkPoint, new RequestCallBack() {
                            @Override
                            public void onSuccess(JSONObject result) {

                                try {
                                    mDbUtils.delete(checkPoint);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinished() {
                                formCount = formCount + 1;
                                if (formCount == count_) {
                                    doUploadCheckAttachment();
                                }
                            }

                        });
                    }
                }
            }
        } else {
            doUploadCheckAttachment();
        }


    }


    /**
     * 上传图片数据
     */
    private void doUploadCheckAttachment() {
        // Same pattern as the form lists: empty defaults so a failed query leaves the lists not
        // yet assigned with nothing to send.
        List<ReformProblemPhotoUpload> reformProblemPhotoList = new ArrayList<>();
        List<ReportProblemPhotoUpload> reportProblemPhotoList = new ArrayList<>();
        List<CheckPointPhoto> checkPointPhotoList = new ArrayList<>();
        List<NotepadPhoto> notepadPhotoList = new ArrayList<>();
        try {
            reformProblemPhotoList = mDbUtils.findAll(ReformProblemPhotoUpload.class);
            reportProblemPhotoList = mDbUtils.findAll(ReportProblemPhotoUpload.class);
            notepadPhotoList = mDbUtils.findAll(NotepadPhoto.class);
            if (reportProblemPhotoList != null && reportProblemPhotoList.size() != 0) {
                // A report photo is held back while its problem row is still unsubmitted (isSubmit
                // "0"). A photo whose reportProblemId matches such a row is dropped from this run
                // but stays in the database. Photos of submitted or already deleted problems are
                // sent.
                List<ReportProblemUpload> problems = mDbUtils.selector(ReportProblemUpload.class).where("isSubmit", "=", "0").findAll();
                List<String> ids = new ArrayList<String>();
                if (problems != null && problems.size() > 0) {
                    for (ReportProblemUpload problem : problems) {
                        ids.add(problem.id);
                    }
                }
                List<ReportProblemPhotoUpload> removePhotoList = new ArrayList<>();
                for (ReportProblemPhotoUpload photo : reportProblemPhotoList) {
                    if (ids.contains(photo.reportProblemId)) {
                        removePhotoList.add(photo);
                    }
                }
                reportProblemPhotoList.removeAll(removePhotoList);
            }
            // Check point photos are filtered the same way against check points with isSubmit "0";
            // reform problem photos and notepad photos are sent without a filter.
            checkPointPhotoList = mDbUtils.selector(CheckPointPhoto.class).findAll();
            if (checkPointPhotoList != null && checkPointPhotoList.size() > 0) {
                List<CheckPoint> points = mDbUtils.selector(CheckPoint.class).where("isSubmit", "=", "0").findAll();
                List<String> ids = new ArrayList<String>();
                if (points != null && points.size() > 0) {
                    for (CheckPoint point : points) {
                        ids.add(point.id);
                    }
                }
                List<CheckPointPhoto> removePhotoList = new ArrayList<>();
                for (CheckPointPhoto photo : checkPointPhotoList) {
                    if (ids.contains(photo.checkPointId)) {
                        removePhotoList.add(photo);
                    }
                }
                checkPointPhotoList.removeAll(removePhotoList);
            }
        } catch (DbException e) {
            VorLog.v("UploadDataService-->上传收集记录", e.getMessage());

        }
        // Nothing to send means the run ends at once. With photos pending but no network, the run
        // does not end, but isuploading is cleared so a later start can retry.
        if ((reformProblemPhotoList != null && reformProblemPhotoList.size() > 0) || (reportProblemPhotoList != null && reportProblemPhotoList.size() > 0) || (checkPointPhotoList != null && checkPointPhotoList.size() > 0) || (notepadPhotoList != null && notepadPhotoList.size() > 0)) {
            if (NetUtils.isConnected(this)) {
                /**
                 * 开始上传图片
                 */
                isuploading = true;
                needUpload = true;
                notify(NOTIFYID_UPDATESART);
                // Same total as the form stage but over four lists; e.g. 1 reform photo, 2 report
                // photos, no check point photos and 3 notepad photos give 6, and the sixth
                // onFinished calls onUploadAllFinish.
                int count = 0;
                if (reformProblemPhotoList != null) {
                    count = count + reformProblemPhotoList.size();
                }
                if (reportProblemPhotoList != null) {
                    count = count + reportProblemPhotoList.size();
                }
                if (checkPointPhotoList != null) {
                    count = count + checkPointPhotoList.size();
                }
                if (notepadPhotoList != null) {
                    count = count + notepadPhotoList.size();
                }
                final int count_ = count;
                if (null != reformProblemPhotoList) {
                    for (int i = 0; i < reformProblemPhotoList.size(); i++) {
                        final ReformProblemPhotoUpload reformProblemPhoto = reformProblemPhotoList.get(i);
                        HttpUtil.postBean(RequestUrlConfig.UPLOAD_IMAGE_URL, reformProblemPhoto, new RequestCallBack() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    mDbUtils.delete(reformProblemPhoto);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinished() {
                                photoCount = photoCount + 1;
                                if (photoCount == count_) {
                                    onUploadAllFinish();
                                }
                            }

                        });

                    }
                }
                if (null != reportProblemPhotoList) {
                    for (int i = 0; i < reportProblemPhotoList.size(); i++) {
                        final ReportProblemPhotoUpload photo = reportProblemPhotoList.get(i);
                        HttpUtil.postBean(RequestUrlConfig.UPLOAD_IMAGE_URL, photo, new RequestCallBack() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    mDbUtils.delete(photo);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFinished() {
                                photoCount = photoCount + 1;
                                if (photoCount == count_) {
                                    onUploadAllFinish();
                                }
                            }
                        });
                    }
                }


                if (null != checkPointPhotoList) {
                    for (int i = 0; i < checkPointPhotoList.size(); i++) {
                        final CheckPointPhoto checkPointPhoto = checkPointPhotoList.get(i);
                        HttpUtil.postBean(RequestUrlConfig.UPLOAD_IMAGE_URL, checkPointPhoto, new RequestCallBack() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    mDbUtils.delete(checkPointPhoto);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFinished() {
                                photoCount = photoCount + 1;
                                if (photoCount == count_) {
                                    onUploadAllFinish();
                                }
                            }
                        });
                    }
                }

                if (null != notepadPhotoList) {
                    for (final NotepadPhoto notepadPhoto : notepadPhotoList) {
                        // Notepad photos are not posted as beans: a map is built from the stored
                        // base64 image, with the row id used as both fileId and fileName.
                        Map<String, Object> params = new HashMap<>();
                        params.put("base64Str", notepadPhoto.base64Img);
                        params.put("fileId", notepadPhoto.id);
                        params.put("fileName", notepadPhoto.id);
                        HttpUtil.post(RequestUrlConfig.UPLOAD_APPROVEL_iMAGE_URL, params, new RequestCallBack() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                try {
                                    mDbUtils.delete(notepadPhoto);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinished() {
                                photoCount = photoCount + 1;
                                if (photoCount == count_) {
                                    onUploadAllFinish();
                                }
                            }

                        });
                    }
                }
            } else {
                isuploading = false;
            }
        } else {
            // Also reached when the form stage had nothing to send, so a run with nothing at all
            // to send still broadcasts its end and stops.
            onUploadAllFinish();
        }

    }

    /**
     * 数据全部上传结束
     */
    private void onUploadAllFinish() {
        try {
            // isuploading is true here only if a stage of this run sent something; otherwise the
            // database check and both notifications are skipped.
            if (isuploading) {
                // The remaining photos are loaded again with the same filter as the photo stage,
                // so photos held back for unsubmitted rows do not count as failures.
                List<ReformProblemPhotoUpload> reformProblemPhotoList = new ArrayList<>();
                List<ReportProblemPhotoUpload> reportProblemPhotoList = new ArrayList<>();
                List<CheckPointPhoto> checkPointPhotoList = new ArrayList<>();
                try {
                    reformProblemPhotoList = mDbUtils.findAll(ReformProblemPhotoUpload.class);
                    reportProblemPhotoList = mDbUtils.findAll(ReportProblemPhotoUpload.class);
                    if (reportProblemPhotoList != null && reportProblemPhotoList.size() != 0) {
                        List<ReportProblemUpload> problems = mDbUtils.selector(ReportProblemUpload.class).where("isSubmit", "=", "0").findAll();
                        List<String> ids = new ArrayList<String>();
                        if (problems != null && problems.size() > 0) {
                            for (ReportProblemUpload problem : problems) {
                                ids.add(problem.id);
                            }
                        }
                        List<ReportProblemPhotoUpload> removePhotoList = new ArrayList<>();
                        for (ReportProblemPhotoUpload photo : reportProblemPhotoList) {
                            if (ids.contains(photo.reportProblemId)) {
                                removePhotoList.add(photo);
                            }
                        }
                        reportProblemPhotoList.removeAll(removePhotoList);
                    }
                    checkPointPhotoList = mDbUtils.findAll(CheckPointPhoto.class);
                    if (checkPointPhotoList != null && checkPointPhotoList.size() > 0) {
                        List<CheckPoint> points = mDbUtils.selector(CheckPoint.class).where("isSubmit", "=", "0").findAll();
                        List<String> ids = new ArrayList<String>();
                        if (points != null && points.size() > 0) {
                            for (CheckPoint point : points) {
                                ids.add(point.id);
                            }
                        }
                        List<CheckPointPhoto> removePhotoList = new ArrayList<>();
                        for (CheckPointPhoto photo : checkPointPhotoList) {
                            if (ids.contains(photo.checkPointId)) {
                                removePhotoList.add(photo);
                            }
                        }
                        checkPointPhotoList.removeAll(removePhotoList);
                    }
                } catch (DbException e) {
                    VorLog.v("收集图片记录", e.getMessage());
                }
                // Success means nothing sendable is left: no submitted check point or report
                // problem, no reform problem, no filtered photo of any kind and no notepad photo.
                // Any row still there, such as one whose request failed, gives the failure
                // notification. These count queries run outside the inner try, so a DbException
                // from them skips both notifications and is caught below.
                if (!(mDbUtils.selector(CheckPoint.class).where("isSubmit", "=", "1").count() == 0 && (checkPointPhotoList == null || checkPointPhotoList.size() == 0) && mDbUtils.selector(ReportProblemUpload.class).where("isSubmit", "=", "1").count() == 0 && (reportProblemPhotoList == null || reportProblemPhotoList.size() == 0) && mDbUtils.selector(ReformProblemUpload.class).count() == 0 && (reformProblemPhotoList == null || reformProblemPhotoList.size() == 0) && mDbUtils.selector(NotepadPhoto.class).count() == 0)) {
                    //上传失败
                    if (needUpload) {
                        notify(NOTIFYID_ERROE);
                    }
                } else {
                    //上传成功
                    if (needUpload) {
                        notify(NOTIFYID_FINISHED);
                    }
                }
            }


        } catch (Exception e) {
            VorLog.v("UploadDataService-->上传任务失败", e.getMessage());
        }
        //结束
        isuploading = false;
        needUpload = false;
        sendBroadcast(getIntent(1, "上传成功"));
        stopSelf();
    }


    private Intent getIntent(int action, String msg) {
        // Receivers read the int extra "action" (1 for the end of a run, 2 for the check point
        // count) and the text extra "msg".
        Intent intent = new Intent(BRODCAST_UPLOAD_ALL);
        intent.putExtra("action", action);
        intent.putExtra("msg", msg);
        return intent;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    private void notify(int type) {
        // An unknown type code leaves the text empty; the title is the app_name string from the
        // imported R class, and the last argument to sendNotice is null.
        String notifystr = "";
        if (type == NOTIFYID_UPDATESART) {
            notifystr = "数据正在上传";
        } else if (type == NOTIFYID_FINISHED) {
            notifystr = "数据已上传成功";
        } else if (type == NOTIFYID_ERROE) {
            notifystr = "数据上传失败";
        }
        NoticeManager.getInstance().sendNotice(this,
                getResources().getString(R.string.app_name),
                notifystr, null);
    }


}
