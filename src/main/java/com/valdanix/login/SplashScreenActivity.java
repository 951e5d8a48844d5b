/*
 * Runs the app's start-up sequence. It first asks the server for the latest version. If the
 * server's versionCode is higher than the installed one, it downloads the APK and opens it.
 * Otherwise it syncs each kind of base data into the local database, with a progress bar, and then
 * logs in with the stored credentials or opens the login screen. A successful login saves the
 * profile to preferences, fetches user details, connects the RongIM client and opens the main
 * screen. Each step starts the next from its network callback. State passes between steps through
 * fields: mDownLoadInfo for the download, and token, name, photoId and staffId for the IM
 * connection.
 */
package com.valdanix.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.entity.DownLoadInfo;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.AppUtils;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.personnel.PersonalGenderMenu;
import com.valdanix.entity.task.Category;
import com.valdanix.entity.task.ProblemCategory;
import com.valdanix.entity.task.ProblemResource;
import com.valdanix.entity.task.Resource;
import com.valdanix.entity.task.StandardRule;
import com.valdanix.entity.task.StandardType;
import com.valdanix.entity.task.StandardVersion;
import com.valdanix.entity.update.BaseDataMenu;
import com.valdanix.entity.update.OnUpdateBaseOperationListener;
import com.valdanix.entity.update.UpdateDataManager;
import com.valdanix.login.bean.DeviceType;
import com.valdanix.login.view.ProgressBarView;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.service.UploadLocationService;
import com.valdanix.service.UpdateAreaTreeService;
import com.valdanix.service.UpdateTreeService;
import com.valdanix.service.UploadService;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.util.SharePreferUtil;
import com.wg.viewandutils.treeNode.Node;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Splash activity that chains version check, base-data sync, auto login and IM connection; each
 * stage starts the next from a success callback, and failure dialogs restart their own stage.
 */
public class SplashScreenActivity extends SyncTreeDataActivity {
    /**
     * One progress view serves both the base-data sync percentage and the APK download percentage;
     * whichever stage runs last leaves its value.
     */
    @ViewInject(R.id.pbv_view)
    private ProgressBarView pbv_view;
    @ViewInject(com.valdanix.personnel_standards.R.id.tv_progress_prompt)
    private TextView tv_progress_prompt;
    @ViewInject(com.valdanix.personnel_standards.R.id.tv_version)
    private TextView tv_version;
    /**
     * Set only when the server reports a higher versionCode; startDownload reads its url and APK
     * name, so a download must never start before the version check has filled it.
     */
    private DownLoadInfo mDownLoadInfo;
    /**
     * Registered in initImUrl only when Constants.isHide() is false; otherwise it stays null,
     * which onDestroy checks before unregistering.
     */
    private MyReceiver secnd_Recevier;

    Timer mTimer;
    /**
     * Filled from the login response in reqLogin and read later by reqGetUserDetailInf to connect
     * the IM client, so they are only meaningful after a successful login.
     */
    String token, name, photoId, staffId;

    @Override
    public int getContentViewById() {
        return com.valdanix.personnel_standards.R.layout.activity_splash_screen;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything touches the @ViewInject fields; reqGetVersionInfo
        // below writes tv_version straight away.
        ViewUtil.inject(this);
        mActionBar.setVisibility(View.GONE);
        // Registers the broadcast receiver and starts the background services before the version
        // check begins, so their results can arrive while the splash is still showing.
        initImUrl();
        reqGetVersionInfo();
    }

    /**
     * Posts appCode and tenantCode to the version endpoint. A higher server versionCode leads to a
     * download; anything else, including a response with no data, leads to the base-data sync. A
     * failed request shows a dialog whose confirm button repeats this check.
     */
    private void reqGetVersionInfo() {
        tv_version.setText("正在同步更新");
        Map<String, Object> params = new HashMap<>();
        params.put("appCode", Constants.APP_CODE);
        params.put("tenantCode", Constants.TENANT_CODE);
        HttpUtil.post(RequestUrlConfig.GET_VERSION_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The comparison is strictly greater: with server 12 and local 11 the APK is
                // downloaded, while with both at 11 the app goes on to sync data.
                if (jsonObject.has("data") && jsonObject.optJSONObject("data").optInt("versionCode") > AppUtils.getVersionCode(mContext)) {
                    mDownLoadInfo = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), DownLoadInfo.class);
                    uploadApk();
                } else {
                    reqSyncBaseData();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                // The dialog text is the server's error plus a retry prompt; confirming calls
                // reqGetVersionInfo again rather than downloading.
                showCheckVersionDialog(error);
            }
        });
    }

    /**
     * Hands the whole base-data update to UpdateDataManager and reacts to its callbacks. Progress
     * updates the bar, each finished kind is written to the database, and overall success moves on
     * to login. If any kind fails, a blocking dialog restarts the entire sync.
     */
    private void reqSyncBaseData() {
        tv_version.setText("正在同步基础数据");
        VorLog.i("同步基础数据类型");
        // Resets the bar to zero, so a retry after failure starts its percentage from the
        // beginning.
        initProgressBar();
        UpdateDataManager.getInstance().updateBaseData(new OnUpdateBaseOperationListener() {
            @Override
            public void onUpdateChanged(int completeLength, int updateAllLength) {
                // Integer arithmetic, multiplied before dividing: 3 of 8 kinds done gives 300 / 8
                // = 37, not 0.
                int precent = completeLength * 100 / updateAllLength;
                pbv_view.setProgress(precent);
                tv_progress_prompt.setText(precent + "%");
                VorLog.i(TAG + "完成的数据：" + completeLength + "  全部更新数据:" + updateAllLength);
            }

            @Override
            public void onSuccessData(BaseDataMenu menu, JSONObject jsonObject) {
                // The database writes run on a new thread inside processBaseUpdateData, so this
                // callback returns at once.
                processBaseUpdateData(menu, jsonObject);
                VorLog.i(TAG + " " + menu.memo + " 数据更新完成");
            }

            @Override
            public int onSuccessChildData(JSONObject jsonObject) {
                return jsonObject.optInt("data",0);
            }

            @Override
            public void onSuccess() {
                VorLog.i(TAG + "全部更新完成");
                // Passing true lets syncDataSuccess try the stored credentials before falling back
                // to the login screen.
                syncDataSuccess(true);
            }

            @Override
            public void onFailed() {
                VorLog.i(TAG + "更新完成有失败数据");
                final AlertDialog alertDialog = CnDialogFactory.createSimpleConfirmDialog(mContext, "更新失败,重新更新", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String editText) {
                        reqSyncBaseData();
                    }
                });
                // Back press and outside touches are disabled, so the only way out of the dialog
                // is confirm, which reruns the full sync.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Writes one kind of base data to the local database on a fresh background thread. Two
     * strategies are used. Incremental kinds delete every id in the response and re-save only the
     * live records. Full-replace kinds drop the table and save the whole list. Database errors are
     * printed and the thread ends.
     */
    private void processBaseUpdateData(final BaseDataMenu menu, final JSONObject jsonObject) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (menu) {
                    case VersionObject:
                        List<StandardVersion> standardVersionList = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<List<StandardVersion>>() {
                        });
                        if (standardVersionList != null) {
                            try {
                                // An empty list skips both delete and save, so the rows already
                                // stored locally are kept unchanged.
                                if (standardVersionList.size() != 0) {
                                    List<StandardVersion> data = new ArrayList<>();
                                    ArrayList<String> ids = new ArrayList<>();
                                    for (StandardVersion entity : standardVersionList) {
                                        // Every id goes into the delete list, even for records
                                        // that are then not re-saved. Example: A live and B
                                        // flagged deleted means A and B are both deleted, and only
                                        // A is saved back, so B disappears locally.
                                        if (entity.beenDeleted != 1 && entity.beenEnable) {
                                            data.add(entity);
                                        }
                                        ids.add(entity.id);
                                    }
                                    // Deleting first means a record that became disabled on the
                                    // server is removed locally, not left stale.
                                    mDbManager.delete(StandardVersion.class, WhereBuilder.b("id", "in", ids));
                                    mDbManager.saveOrUpdate(data);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Standard types and their rules are replaced wholesale by jsonToStandardType
                    // rather than merged.
                    case CheckStandard:
                        try {
                            jsonToStandardType(jsonObject);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    case CategoryObject:
                        List<Category> categoryList = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<List<Category>>() {
                        });
                        if (categoryList != null) {
                            try {
                                if (categoryList.size() != 0) {
                                    ArrayList<String> ids = new ArrayList<>();
                                    List<Category> data = new ArrayList<>();
                                    for (Category entity : categoryList) {
                                        // Categories are filtered on isEnabled, while versions
                                        // above use beenEnable.
                                        if (entity.beenDeleted != 1 && entity.isEnabled) {
                                            data.add(entity);
                                        }
                                        ids.add(entity.id);
                                    }
                                    mDbManager.delete(Category.class, WhereBuilder.b("id", "in", ids));
                                    mDbManager.saveOrUpdate(data);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case ProblemSource:
                        List<ProblemResource> problemSourceList = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<List<ProblemResource>>() {
                        });
                        try {
                            // The table is dropped before the list is checked, so an empty or
                            // unparsable response leaves the table empty.
                            mDbManager.dropTable(ProblemResource.class);
                            if (problemSourceList != null && problemSourceList.size() != 0)
                                mDbManager.saveOrUpdate(problemSourceList);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ProblemCategory:
                        List<ProblemCategory> problemCategoryList = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<List<ProblemCategory>>() {
                        });
                        try {
                            mDbManager.dropTable(ProblemCategory.class);
                            if (problemCategoryList != null && problemCategoryList.size() != 0)
                                mDbManager.saveOrUpdate(problemCategoryList);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ResourceObject:
                        // Resources come paged under data.rows, not directly under data.
                        List<Resource> resourceList = JsonUtils.fromJson(jsonObject.optJSONObject("data")
                                .optString("rows"), new TypeToken<List<Resource>>() {
                        });
                        if (resourceList != null) {
                            try {
                                if (resourceList.size() != 0) {
                                    List<Resource> data = new ArrayList<>();
                                    ArrayList<String> ids = new ArrayList<>();
                                    for (Resource entity : resourceList) {
                                        // Resources only honour the deleted flag; no enable flag
                                        // is checked.
                                        if (entity.beenDeleted != 1) {
                                            data.add(entity);
                                        }
                                        ids.add(entity.id);
                                    }
                                    mDbManager.delete(Resource.class, WhereBuilder.b("id", "in", ids));
                                    mDbManager.saveOrUpdate(data);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    //同步人员数据
                    case GetStaff:
                        try {
                            // Staff, departments and roads are all stored as Node rows in one
                            // table, told apart by the type constant passed to each constructor.
                            JSONArray mJSONArray = jsonObject.optJSONArray("data");
                            List<Node> mAddlist = new ArrayList<>();
                            List<String> mDelteIds = new ArrayList<>();
                            String id = "", name = "", orgId = "", departmentId = "", imToken = "", photoId = "";
                            if (mJSONArray != null && mJSONArray.length() > 0) {
                                JSONObject mJSONObject;
                                int beenDeleted;
                                for (int i = 0; i < mJSONArray.length(); i++) {
                                    mJSONObject = mJSONArray.optJSONObject(i);

                                    beenDeleted = mJSONObject.optInt("beenDeleted");
                                    id = mJSONObject.optString("id");
                                    name = mJSONObject.optString("name");
                                    orgId = mJSONObject.optString("orgId");
                                    departmentId = mJSONObject.optString("departmentId");

                                    imToken = mJSONObject.optString("imToken");
                                    photoId = mJSONObject.optString("photoId");


                                    // The id is queued for deletion before the deleted check, so a
                                    // deleted staff record is removed and never re-added.
                                    mDelteIds.add(id);
                                    if (beenDeleted != 0) continue;
                                    // orgId takes priority as the parent id: orgId "" with
                                    // departmentId "D1" gives parent D1, while orgId "O1" gives
                                    // parent O1.
                                    departmentId = TextUtils.isEmpty(orgId) ? departmentId : orgId;

                                    Node mNode = new Node(id, name, departmentId, imToken, photoId, com.app.Constants.treeNodeType, beenDeleted);
                                    mAddlist.add(mNode);
                                }
                                if (mDelteIds.size() > 0) {
                                    // The delete matches ids across the whole Node table, so any
                                    // department or road row sharing an id with a staff record is
                                    // removed too.
                                    mDbManager.delete(Node.class, WhereBuilder.b("id", "in", mDelteIds));
                                }
                                mDbManager.saveOrUpdate(mAddlist);
                            }
                            VorLog.d("tree", "getStaff ok");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    //同步部门
                    case GetDepartment:
                        try {
                            // Departments keep parentId as their link, which builds the department
                            // tree in the same Node table.
                            JSONArray mJSONArray = jsonObject.optJSONArray("data");
                            List<Node> mAddlist = new ArrayList<>();
                            List<String> mDelteIds = new ArrayList<>();
                            String id = "", name = "", parentId = "";
                            if (mJSONArray != null && mJSONArray.length() > 0) {
                                JSONObject mJSONObject;
                                int beenDeleted;
                                for (int i = 0; i < mJSONArray.length(); i++) {
                                    mJSONObject = mJSONArray.optJSONObject(i);

                                    beenDeleted = mJSONObject.optInt("beenDeleted");
                                    id = mJSONObject.optString("id");
                                    name = mJSONObject.optString("name");
                                    parentId = mJSONObject.optString("parentId");

                                    mDelteIds.add(id);
                                    if (beenDeleted != 0) continue;

                                    // Department nodes carry no IM token or photo; they use the
                                    // shorter constructor with the department type constant.
                                    Node mNode = new Node(id, name, parentId, com.app.Constants.treeNodeType_depart, beenDeleted);
                                    mAddlist.add(mNode);
                                }
                                if (mDelteIds.size() > 0) {
                                    mDbManager.delete(Node.class, WhereBuilder.b("id", "in", mDelteIds));
                                }
                                mDbManager.saveOrUpdate(mAddlist);
                            }
                            VorLog.d("tree", "getDepartment ok");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    //同步路段
                    case GetRoad:
                        try {
                            // Roads store their shape and the paramsDone value as extra node data.
                            JSONArray mJSONArray = jsonObject.optJSONArray("data");
                            List<Node> mAddlist = new ArrayList<>();
                            List<String> mDelteIds = new ArrayList<>();
                            String id = "", name = "", departmentId = "", shape = "", param = "";
                            if (mJSONArray != null && mJSONArray.length() > 0) {
                                JSONObject mJSONObject;
                                int beenDeleted;
                                for (int i = 0; i < mJSONArray.length(); i++) {
                                    mJSONObject = mJSONArray.optJSONObject(i);

                                    beenDeleted = mJSONObject.optInt("beenDeleted");
                                    id = mJSONObject.optString("id");
                                    name = mJSONObject.optString("name");
                                    departmentId = mJSONObject.optString("departmentId");
                                    shape = mJSONObject.optString("shape");
                                    param = mJSONObject.optString("paramsDone");


                                    mDelteIds.add(id);
                                    if (beenDeleted != 0) continue;

                                    // This constructor takes beenDeleted before the type constant,
                                    // unlike the staff constructor above.
                                    Node mNode = new Node(id, name, departmentId, shape, param, beenDeleted, com.app.Constants.treeNodeType_road);
                                    mAddlist.add(mNode);
                                }
                                if (mDelteIds.size() > 0) {
                                    mDbManager.delete(Node.class, WhereBuilder.b("id", "in", mDelteIds));
                                }
                                mDbManager.saveOrUpdate(mAddlist);
                            }
                            VorLog.d("tree", "getRoad ok");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    //同步设备类型
                    case GetDeviceType:
                        try {
                            JSONArray mJSONArray = jsonObject.optJSONArray("data");
                            List<DeviceType> mAddlist = new ArrayList<>();
                            List<String> mDelteIds = new ArrayList<>();
                            // These locals shadow the activity's staffId field, so syncing device
                            // types leaves the login state untouched.
                            String id, deviceTypeName, deviceTypeCode,staffId;
                            if (mJSONArray != null && mJSONArray.length() > 0) {
                                JSONObject mJSONObject;
                                int beenDeleted;
                                for (int i = 0; i < mJSONArray.length(); i++) {
                                    mJSONObject = mJSONArray.optJSONObject(i);

                                    beenDeleted = mJSONObject.optInt("beenDeleted");
                                    id = mJSONObject.optString("id");
                                    deviceTypeName = mJSONObject.optString("deviceTypeName");
                                    deviceTypeCode = mJSONObject.optString("deviceTypeCode");
                                    staffId = mJSONObject.optString("staffId");


                                    mDelteIds.add(id);
                                    if (beenDeleted != 0) continue;

                                    DeviceType mDeviceType = new DeviceType(id, deviceTypeName, deviceTypeCode,staffId, beenDeleted);
                                    mAddlist.add(mDeviceType);
                                }
                                if (mDelteIds.size() > 0) {
                                    // The ids go to WhereBuilder as a String array here, while the
                                    // other kinds pass the list itself.
                                    mDbManager.delete(DeviceType.class, WhereBuilder.b("id", "in", mDelteIds.toArray(new String[mDelteIds.size()])));
                                }
                                mDbManager.saveOrUpdate(mAddlist);
                            }
                            VorLog.d("tree", "getDeviceType ok");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Any other menu kind is ignored, and nothing is written for it.
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * Rebuilds both standard tables from scratch. Each element of data becomes a StandardType, and
     * each entry in its childs becomes a StandardRule pointing back to it. A DbException goes up
     * to the caller, which prints it.
     */
    private boolean jsonToStandardType(JSONObject jsonObject) throws DbException {
        mDbManager.dropTable(StandardType.class);
        mDbManager.dropTable(StandardRule.class);
        List<StandardType> standardTypes = new ArrayList<>();
        List<StandardRule> standardRules = new ArrayList<>();
        // Both tables are already dropped at this point, so the parse runs against empty tables.
        JSONArray dataArray = jsonObject.optJSONArray("data");
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject dataObject = dataArray.optJSONObject(i);
            StandardType standardType = new StandardType();
            standardType.id = dataObject.optString("id");
            standardType.name = dataObject.optString("name");
            JSONObject versionObject = dataObject.optJSONObject("version");
            if (versionObject != null) {
                // With no version object, versionId stays at the entity's default value.
                standardType.versionId = versionObject.optString("id");
            }
            standardTypes.add(standardType);
            // The null check sits in the loop condition, so a type with no childs adds no rules
            // but is still saved.
            JSONArray childArray = dataObject.optJSONArray("childs");
            for (int j = 0; childArray != null && j < childArray.length(); j++) {
                JSONObject childObject = childArray.optJSONObject(j);
                StandardRule standardRule = new StandardRule();
                standardRule.id = childObject.optString("id");
                // Links each rule to its parent. Example: type T1 with childs R1 and R2 gives one
                // StandardType T1 and two StandardRules whose contentTypeId is T1.
                standardRule.contentTypeId = standardType.id;
                standardRule.name = childObject.optString("name");
                // A missing or non-numeric score becomes 0.
                standardRule.score = (float) childObject.optDouble("score", 0);
                standardRules.add(standardRule);
            }
        }
        // Types are saved before rules; both lists are built in full before either write.
        mDbManager.saveOrUpdate(standardTypes);
        mDbManager.saveOrUpdate(standardRules);
        // No path in this method returns false; failures surface only as a thrown DbException.
        return true;
    }

    /**
     * Makes the bar and its percentage label visible and sets the bar to 0 before sync progress
     * arrives.
     */
    private void initProgressBar() {
        if (pbv_view.getVisibility() != View.VISIBLE) {
            pbv_view.setVisibility(View.VISIBLE);
        }
        if (tv_progress_prompt.getVisibility() != View.VISIBLE) {
            tv_progress_prompt.setVisibility(View.VISIBLE);
        }
        pbv_view.setProgress(0);
    }

    /**
     * Entry point for both the first download and the retry dialog; it simply starts the download
     * again.
     */
    public void uploadApk() {
        startDownload();
    }

    /**
     * Downloads the APK named in mDownLoadInfo into the app file directory with xUtils. On success
     * it clears the local data and opens the file; on failure it offers a retry.
     */
    private void startDownload() {
        pbv_view.setVisibility(View.VISIBLE);
        tv_version.setText("正在下载中...");
        // The save path depends only on the APK name, so a retry writes to the same file.
        String saveUrl = FileUtils.getFileDir() + File.separator + mDownLoadInfo.getApkName();
        Executor executor = new PriorityExecutor(2, true);
        // Auto-resume stays on so a retried download can continue the partial file at the fixed
        // path; auto-rename is off so that path does not change.
        RequestParams params = new RequestParams(mDownLoadInfo.url);
        // 是否是断点续传
        params.setAutoResume(true);
        //是否根据下载资源头信息的文件名重命名下载的文件。
        params.setAutoRename(false);
        //保存路径
        params.setSaveFilePath(saveUrl);
        // Runs the request on its own two-thread PriorityExecutor, not the library default.
        params.setExecutor(executor);
        params.setCancelFast(true);//是否可以被立即停止
        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                VorLog.i("download", "---onWaiting---");
            }

            @Override
            public void onStarted() {
                VorLog.i("download", "---onStarted---");
            }

            // Progress is total against current bytes: 500000 of 2000000 gives 100 * 500000 /
            // 2000000 = 25.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                VorLog.i("download", "total = " + total);
                VorLog.i("download", "current = " + current);
                VorLog.i("download", "isDownloading = " + isDownloading);
                // The values are copied into final locals so the Runnable posted to the UI thread
                // can capture them.
                final long finalCurrent = current;
                final long finalTotal = total;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbv_view.setProgress((int) (100 * finalCurrent / finalTotal));
                    }
                });
            }

            // The success path shows an install prompt, wipes the local data, fills the bar and
            // opens the APK. No sync or login follows on this path.
            @Override
            public void onSuccess(File result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_version.setText("下载成功，请主动安装使用");
                    }
                });
                try {
                    //版本更新就清空数据
                    for (BaseDataMenu baseDataMenu : BaseDataMenu.values()) {
                        // Stores 0 for every BaseDataMenu entry, so the cached state of each kind
                        // is reset together with the database dropped below.
                        UpdateDataManager.saveCacheData(MyApplication.getInstance().getApplicationContext(), baseDataMenu, 0L);
                    }
                    // Drops the shared application database, so the next launch syncs base data
                    // into an empty store.
                    MyApplication.mDbManager.dropDb();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbv_view.setProgress(100);
                    }
                });
                // The activity stays open on the install prompt; control passes to whatever
                // FileUtils.openFile launches for the file.
                FileUtils.openFile(mContext, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The retry dialog calls uploadApk, which reuses the same mDownLoadInfo and save
                // path.
                showDownLoadDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_version.setText("下载失败，请重新下载");
                    }
                });
                VorLog.i("download", "---onError---" + ex.getMessage());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                VorLog.i("download", "---onCancelled---");
            }

            @Override
            public void onFinished() {
                VorLog.i("download", "---onFinished---");
            }
        });
    }

    /**
     * Both dialog methods are synchronized on the activity and assign the inherited mAlertDialog
     * field; the dialog cannot be cancelled, so the user must confirm a new download.
     */
    private synchronized void showDownLoadDialog() {
        mAlertDialog = CnDialogFactory.createSimpleConfirmDialog(mContext, "下载失败，是否重新下载！", new OnDialogClickListener() {
            @Override
            public void onConfirmClick(String editText) {
                uploadApk();
            }
        });
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
    }

    /**
     * Builds the same kind of blocking dialog for a failed version check; its confirm button
     * reruns reqGetVersionInfo.
     */
    private synchronized void showCheckVersionDialog(String msg) {
        mAlertDialog = CnDialogFactory.createSimpleConfirmDialog(mContext,
                msg + " 重新下载！", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String editText) {
                        reqGetVersionInfo();
                    }
                });
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
    }


    /**
     * Decides where to go after the sync. Auto login on, with both account and password stored,
     * leads to reqLogin. Otherwise, or when isAutoLogin is false, the login screen opens.
     */
    private void syncDataSuccess(boolean isAutoLogin) {
        if (isAutoLogin && SharePreferUtil.isAutoLogin(mContext)) {
            final String account = SharePreferUtil.getUserAccount(mContext);
            final String pwd = SharePreferUtil.getUserPassword(mContext);
            // A stored account with an empty password recurses once with false, which goes
            // straight to the login screen.
            if (StringUtils.isEmpty(account) || StringUtils.isEmpty(pwd)) {
                syncDataSuccess(false);
            } else {
                reqLogin(account, pwd);
            }
        } else {
            // finish removes the splash so back navigation does not return to it.
            startActivity(LoginActivity.class);
            finish();
        }
    }

    /**
     * Logs in with the stored account, password, push id and tenant code. A response with data
     * saves the profile and continues to reqGetUserDetailInf. A response without data, or a failed
     * request, opens the login screen with a toast.
     */
    private void reqLogin(final String account, final String pwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("userName", account);
        map.put("password", pwd);
        map.put("regId", SharePreferUtil.getPushId(mContext));
        map.put("tenantCode", Constants.TENANT_CODE);
        HttpUtil.post(RequestUrlConfig.LOGIN, map, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // A response with no data object is treated as a failed profile fetch, not a
                // network error.
                JSONObject object = jsonObject.optJSONObject("data");
                if (object != null) {
                    SharePreferUtil.saveUserId(getApplicationContext(), object.optString("userId"));
                    SharePreferUtil.saveStaffId(getApplicationContext(), object.optString("staffId"));
                    SharePreferUtil.saveUserAccount(getApplicationContext(), account);
                    SharePreferUtil.saveUserName(getApplicationContext(), object.optString("name"));
                    // Saving the password again keeps the pair that just worked for the next auto
                    // login.
                    SharePreferUtil.saveUserPassword(getApplicationContext(), pwd);
                    SharePreferUtil.saveUserPhone(mContext, object.optString("phone"));
                    SharePreferUtil.saveUserOrgId(mContext, object.optString("orgId"));
                    SharePreferUtil.saveUserOrgName(mContext, object.optString("orgName"));
                    SharePreferUtil.saveUserDeptId(mContext, object.optString("departmentId"));
                    SharePreferUtil.saveUserDeptName(mContext, object.optString("departmentName"));
                    //保存通讯登录所用的token及用户信息
                    token = object.optString("imToken");
                    // These fields are read by reqGetUserDetailInf to connect the IM client once
                    // the details request returns.
                    staffId = object.optString("staffId");
                    photoId = object.optString("photoId");
                    name = object.optString("name");
                    // Sets the static user id on UploadLocationService from the preference just
                    // written above.
                    UploadLocationService.UserId = SharePreferUtil.getUserId(mContext);
                    // reqGetUserDetailInf reads staffId back from preferences, so the saves above
                    // must happen before this call.
                    reqGetUserDetailInf();
                } else {
                    // This branch opens the login screen without calling finish.
                    startActivity(LoginActivity.class);
                    showToast("获取人员信息失败");
                }
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                showToast(error);
                startActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Fetches the staff member's details. It saves the gender when one is present, then connects
     * the IM client and opens the main screen. A failure opens the login screen instead.
     */
    private void reqGetUserDetailInf() {
        Map<String, Object> params = new HashMap<>();
        params.put("staffId", SharePreferUtil.getStaffId(mContext));
        HttpUtil.post(RequestUrlConfig.GET_PERSONAL_DETAIL, params, new BaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // The gender is stored only when the key exists; otherwise the saved gender is
                // left as it was.
                if (data != null && data.has("gender")) {
                    String gender = data.optString("gender");
                    SharePreferUtil.saveGender(mContext, PersonalGenderMenu.getType(gender));
                }
                // org.json's optString returns the text null for a JSON null value, so that text
                // is treated as having no token and a new one is requested.
                if (TextUtils.isEmpty(token) || token.equals("null")) {
                    getToken(staffId, name, RequestUrlConfig.getWebImageUrl(photoId));
                } else {
                    LoginRongYun(token, staffId, name, RequestUrlConfig.getWebImageUrl(photoId));
                }
                // The IM connection and token request finish asynchronously, so their callbacks
                // may run after this activity has finished.
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);
                startActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Requests an IM token for the staff id, name and portrait URL. On success it stores the token
     * on the server and connects with it; on failure it only shows a toast.
     */
    void getToken(final String staffid, final String userName, final String portraitUri) {
        Map<String, Object> params = new HashMap<>();

        params.put("userId", staffid);
        params.put("tenantId", Constants.TENANT_ID);
        params.put("name", userName);
        params.put("portraitUri", portraitUri);
        params.put("appKey", com.app.Constants.appKey);
        HttpUtil.post(RequestUrlConfig.GET_Token_URL, params, new BaseActivity.MyRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The token is read from data.token in the response.
                final String token = jsonObject.optJSONObject("data").optString("token");
                //保存token至服务器
                try {
                    // The URL-encoded token is sent to the server, while the raw token is used for
                    // the connection on the next line.
                    updataPersonToken(URLEncoder.encode(token, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //连接融云通讯服务
                LoginRongYun(token, staffid, userName, portraitUri);
            }

            @Override
            public void onFailed(int code, String error) {
                showToast("获取token失败");
            }
        });
    }

    /**
     * Posts the user id, user name and token from preferences to the token update endpoint; the
     * outcome is only logged.
     */
    void updataPersonToken(String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getUserId(mContext));
        params.put("userName", SharePreferUtil.getUserName(mContext));
        params.put("imToken", token);
        HttpUtil.post(RequestUrlConfig.UPDATE_TOKEN_URL, params, new BaseActivity.MyRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                VorLog.d("update token  ok");
            }

            @Override
            public void onFailed(int code, String error) {
                VorLog.d("update token  error");
            }
        });
    }

    /**
     * Connects the RongIM client with the token. On success it sets the current user from the
     * given id, name and photo URL; on error or an incorrect token it shows a toast.
     */
    void LoginRongYun(String token, final String userId, final String userName, final String userPhoto) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                // The photo string is parsed into a Uri for the user's portrait.
                UserInfo mUserInfo = new UserInfo(userId, userName, Uri.parse(userPhoto));
                RongIM.getInstance().setCurrentUserInfo(mUserInfo);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showToast("通讯功能初始化失败");
            }

            @Override
            public void onTokenIncorrect() {
                showToast("通讯Token验证失败");
            }
        });
    }

    /**
     * Sets up the background work unless Constants.isHide() is true: it registers a receiver for
     * updateResult broadcasts and starts the upload, tree and area-tree services.
     */
    void initImUrl() {
        if (!Constants.isHide()) {
            secnd_Recevier = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter("updateResult");
            // The receiver is stored in the field so onDestroy can unregister it.
            registerReceiver(secnd_Recevier, intentFilter);

            // startService is called each time the splash is created; all three services are
            // started together.
            startService(new Intent(this, UploadService.class));
            startService(new Intent(this, UpdateTreeService.class));
            startService(new Intent(this, UpdateAreaTreeService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets UpdateDataManager release its work before the receiver is removed.
        UpdateDataManager.getInstance().onDestroy();
        // Unregisters only when initImUrl actually registered the receiver.
        if (secnd_Recevier != null) {
            unregisterReceiver(secnd_Recevier);
        }
    }

    /**
     * An inner class so it can reach the activity's views and toast helper directly; it reacts
     * only to the updateResult action.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (StringUtils.isEmpty(action))
                return;
            if ("updateResult".equals(action)) {
                String result = intent.getStringExtra("result");
                showToast(result);
                // Shows the result text from the intent, hides the request view and sets the label
                // to the auto-login message.
                hideRequestView();
                tv_version.setText("自动登录中");
            }
        }
    }

}
