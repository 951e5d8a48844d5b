/*
 * Runs a two-phase sync of the BaseDataMenu items, with one UpdateDataInfo per item kept in two
 * lazily built maps. updateBaseData first posts the big-data requests. Once every one of them has
 * succeeded, processFinishBigData splits each reported total into page entries, adds them to the
 * base map and starts syncBaseData, which posts every unfinished base entry. Each reply sets its
 * entry's status and calls the matching process method, which recounts the map, reports progress
 * and fires onSuccess or onFailed once, guarded by the isRefresh flags. Sync times are stored in
 * shared preferences under dataName and become the next run's lastSyncTime.
 */
package com.valdanix.entity.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valdanix.app.MyApplication;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.util.SharePreferUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能:管理基础数据或者大数据数据的更新维护
 */
public class UpdateDataManager {

    /**
     * Created on the first getInstance call and dropped by onDestroy, so the next call starts with
     * fresh maps, flags and sync time.
     */
    private static UpdateDataManager mManager;
    /**
     * Keyed by dataName for base menus, plus one random-UUID key per page entry added after the
     * big-data phase; null until first use or after onDestroy.
     */
    private Map<String, UpdateDataInfo> mBaseData;
    /**
     * Keyed by dataName for menus with isBigData set; built once and reused, so entries that
     * succeeded keep that status across runs.
     */
    private Map<String, UpdateDataInfo> mBigData;
    /**
     * Main-thread handler; processFinishBaseData posts its work here, so progress and result calls
     * reach the listener on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Zero means unset. Once set it stays for the life of this instance, and it is saved for every
     * big-data menu only after the whole base phase succeeds.
     */
    private long mBigDataSyncTime;

    public static UpdateDataManager getInstance() {
        if (mManager == null) {
            mManager = new UpdateDataManager();
        }
        return mManager;
    }

    private Map<String, UpdateDataInfo> getBaseData() {
        if (mBaseData == null) {
            mBaseData = getBaseData(MyApplication.getInstance().getApplicationContext());
        }
        return mBaseData;
    }

    private Map<String, UpdateDataInfo> getBigData() {
        if (mBigData == null) {
            mBigData = getBigData(MyApplication.getInstance().getApplicationContext());
        }
        return mBigData;
    }

    /**
     * 功能: 获取对应更新项的时间时间
     * 参数:
     */
    public static long getCacheData(Context mContext, BaseDataMenu dataName) {
        // Returns 0 when nothing has been saved, so the first run sends lastSyncTime 0.
        return SharePreferUtil.getSharedPreferences(mContext).getLong(dataName.dataName, 0);
    }

    public static boolean saveCacheData(Context mContext, BaseDataMenu dataType, long currTime) {
        // commit writes synchronously, and the returned flag tells whether the value was stored.
        return SharePreferUtil.getEditor(mContext).putLong(dataType.dataName, currTime).commit();
    }

    /**
     * Builds one entry for each menu that is not big data and needs an update, seeded with its
     * saved sync time.
     */
    private static Map<String, UpdateDataInfo> getBaseData(Context mContext) {
        Map<String, UpdateDataInfo> mData = new HashMap<>();
        for (BaseDataMenu type : BaseDataMenu.values()) {
            if (!type.isBigData&&type.isNeedUpdate) {
                mData.put(type.dataName, new UpdateDataInfo(type, getCacheData(mContext, type)));
            }
        }
        return mData;
    }

    /**
     * Builds one entry for each big-data menu that needs an update, seeded with its saved sync
     * time.
     */
    private static Map<String, UpdateDataInfo> getBigData(Context mContext) {
        Map<String, UpdateDataInfo> mData = new HashMap<>();
        for (BaseDataMenu type : BaseDataMenu.values()) {
            if (type.isBigData&&type.isNeedUpdate) {
                mData.put(type.dataName, new UpdateDataInfo(type, getCacheData(mContext, type)));
            }
        }
        return mData;
    }

    /**
     * 功能: 同步基础数据与大数据
     * 参数:
     * 返回值:
     */
    public void updateBaseData(final OnUpdateBaseOperationListener listener) {
        // The base phase runs only after every big-data entry has succeeded, started either from
        // syncBigData or from processFinishBigData.
        syncBigData(listener);
    }

    /**
     * 功能:同步大数据
     * 参数:
     * 返回值:
     */
    private void syncBigData(final OnUpdateBaseOperationListener listener) {
        // The first run's start is the big-data sync time: every page is fetched after it.
        if (mBigDataSyncTime == 0) {
            mBigDataSyncTime = DateUtils.getCurrTimeMillis();
        }
        Map<String, UpdateDataInfo> bigData = getBigData();
        // Sets earlier failures back to common so they are requested again and count as
        // unfinished; entries that succeeded stay done and are skipped.
        initBigData();
        // Allows one onFailed report for this run.
        isRefreshBigDataFailed = false;
        if (bigData == null || bigData.size() == 0) {
            syncBaseData(listener);
        } else {
            boolean isSyncAllData = true;
            for (String key : bigData.keySet()) {
                final UpdateDataInfo info = bigData.get(key);
                if (info.mUpdateStatus != UpdateDataInfo.Update_Status_Success) {
                    // Stays true only if every entry had already succeeded; in that case no
                    // request is sent and the base phase starts right away below.
                    if (isSyncAllData) isSyncAllData = false;

                    Map<String, Object> params = new HashMap<>();
                    // Base parameter; keys from otherParams are copied over it and win on a clash.
                    params.put("lastSyncTime", info.lastUpdateTime);

                    Map<String, Object> mParams = info.otherParams;
                    if (mParams != null) {
                        for (String pName : mParams.keySet()) {
                            params.put(pName, mParams.get(pName));
                        }
                    }
                    HttpUtil.post(info.menu.url, params, new RequestCallBack() {

                        @Override
                        public void onSuccess(JSONObject rootJson) {
                            // Marks the entry as paged; the total returned by onSuccessChildData
                            // decides how many page entries processFinishBigData creates.
                            info.isSyncChild = true;
                            info.mAllAccount = listener.onSuccessChildData(rootJson);
                            info.mUpdateStatus = UpdateDataInfo.Update_Status_Success;
                            VorLog.i("初始化" + info.menu.memo + "成功");
                            processFinishBigData(listener);
                        }

                        @Override
                        public void onFailed(int errorType, String erroMsg) {
                            super.onFailed(errorType, erroMsg);
                            // Failure is final for this run; initBigData sets the entry back to
                            // common on the next call.
                            info.mUpdateStatus = UpdateDataInfo.Update_Status_Failed;
                            VorLog.i("初始化" + info.menu.memo + "失败");
                            processFinishBigData(listener);
                        }
                    });
                }
            }
            if (isSyncAllData) {
                syncBaseData(listener);
            }
        }
    }


    private void syncBaseData(final OnUpdateBaseOperationListener listener) {
        Map<String, UpdateDataInfo> baseData = getBaseData();
        initBaseData();
        isRefreshBaseDataFailed = false;
        // An empty map, or one whose entries all succeeded in an earlier run, reports success
        // directly without any request.
        if (baseData.size() == 0 || getBaseUpdateSuccessSize().isUpdateAllBaseDataSuccess) {
            listener.onSuccess();
        } else {
            for (String key : baseData.keySet()) {
                final UpdateDataInfo info = baseData.get(key);
                if (info.mUpdateStatus != UpdateDataInfo.Update_Status_Success) {
                    Map<String, Object> params = new HashMap<>();

                    params.put("lastSyncTime", info.lastUpdateTime);

                    Map<String, Object> mParams = info.otherParams;
                    if (mParams != null) {
                        for (String pName : mParams.keySet()) {
                            params.put(pName, mParams.get(pName));
                        }
                    }
                    // Taken before the request, so records changed while it runs are fetched again.
                    final long syncTime = DateUtils.getCurrTimeMillis();
                    // Page entries carry a big-data menu and go to childUrl; plain base entries
                    // use url.
                    HttpUtil.post(info.menu.isBigData ? info.menu.childUrl : info.menu.url, params, new RequestCallBack() {

                        @Override
                        public void onSuccess(JSONObject rootJson) {
                            listener.onSuccessData(info.menu, rootJson);
                            info.mUpdateStatus = UpdateDataInfo.Update_Status_Success;
                            // Page entries don't save a time per request; their menu's time is
                            // saved in processFinishBaseData once every base entry has succeeded.
                            if (!info.menu.isBigData) {
                                saveCacheData(MyApplication.getInstance().getApplicationContext(), info.menu, syncTime);
                            }
                            VorLog.i("初始化" + info.menu.memo + "成功");
                            processFinishBaseData(listener);
                        }

                        @Override
                        public void onFailed(int errorType, String erroMsg) {
                            super.onFailed(errorType, erroMsg);
                            info.mUpdateStatus = UpdateDataInfo.Update_Status_Failed;
                            VorLog.i("初始化" + info.menu.memo + "失败");
                            processFinishBaseData(listener);
                        }
                    });
                }
            }
        }
    }

    private boolean isRefreshBigDataFailed;
    private boolean isRefreshBigDataSuccess;

    private void processFinishBigData(final OnUpdateBaseOperationListener listener) {
        // Both blocks take the manager's monitor; Java locks are reentrant, so the nested one does
        // not block.
        synchronized (UpdateDataManager.this) {
            synchronized (UpdateDataManager.this) {
                BigDataInfo info = getBigUpdateSuccessSize();
                // isRefreshBigDataSuccess is never reset within this instance, so page entries are
                // added and the base phase is started from here only once per manager.
                if (info.isUpdateAllBigDataSuccess && !isRefreshBigDataSuccess) {
                    isRefreshBigDataSuccess = true;
                    Map<String, UpdateDataInfo> baseData = getBaseData();
                    if (mBigData != null && mBigData.size() > 0) {
                        for (String key : mBigData.keySet()) {
                            UpdateDataInfo updateDataInfo = mBigData.get(key);
                            if (updateDataInfo.mAllAccount > 0) {
                                int pageCount = 0;
                                // Ceiling division: mAllAccount 1201 with pageSize 500 leaves 201,
                                // giving 2 + 1 = 3 pages, while 1000 gives exactly 2.
                                if (updateDataInfo.mAllAccount % updateDataInfo.pageSize == 0) {
                                    pageCount = updateDataInfo.mAllAccount / updateDataInfo.pageSize;
                                } else {
                                    pageCount = updateDataInfo.mAllAccount / updateDataInfo.pageSize + 1;
                                }
                                for (int i = 0; i < pageCount; i++) {
                                    // Each page becomes a separate base entry with isSyncChild
                                    // true and pageNumber from 1 to pageCount. initParams has to
                                    // run after pageNumber is set, because the constructor built
                                    // otherParams with page 0.
                                    UpdateDataInfo mUpdateDataInfo = new UpdateDataInfo(updateDataInfo.menu, true, updateDataInfo.lastUpdateTime);
                                    mUpdateDataInfo.pageNumber = i + 1;
                                    mUpdateDataInfo.initParams();
                                    // Random keys keep page entries apart from the dataName keys
                                    // and from each other.
                                    baseData.put(UUIDGenerator.getUUID(), mUpdateDataInfo);
                                }
                            }
                        }
                    }
                    syncBaseData(listener);
                } else if (info.isUpdateBigDataSuccess && !isRefreshBigDataFailed) {
                    isRefreshBigDataFailed = true;
                    listener.onFailed();
                }
            }
        }
    }

    private boolean isRefreshBaseDataFailed;
    private boolean isRefreshBaseDataSuccess;

    /**
     * 功能: 根据更新的进度处理相关的操作
     * 参数:
     * 返回值:
     */
    private synchronized void processFinishBaseData(final OnUpdateBaseOperationListener listener) {
        // Posting to the main looper makes the listener calls below run on the main thread, after
        // this method has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    BaseDataInfo info = getBaseUpdateSuccessSize();
                    // The total includes page entries, so 9 base menus plus 3 pages gives 12.
                    listener.onUpdateChanged(info.successSize, mBaseData != null ? mBaseData.size() : 0);
                    // Reported once per manager. Before that, every big-data menu gets
                    // mBigDataSyncTime saved, so the next run sends the time this manager's first
                    // run started.
                    if (info.isUpdateAllBaseDataSuccess && !isRefreshBaseDataSuccess) {
                        isRefreshBaseDataSuccess = true;
                        if (mBigData != null && mBigData.size() > 0) {
                            for (String key : mBigData.keySet()) {

                                saveCacheData(MyApplication.getInstance().getApplicationContext(), mBigData.get(key).menu, mBigDataSyncTime);
                            }
                        }
                        listener.onSuccess();
                    } else if (info.isUpdateBaseDataSuccess && !isRefreshBaseDataFailed) {
                        isRefreshBaseDataFailed = true;
                        listener.onFailed();
                    }
                    VorLog.i("更新基础信息" + info.toString());
                }
            }
        });
    }

    /**
     * 功能:执行之前，把与规则相关的数据状态改回未初始化
     * 参数:
     * 返回值:
     */
    private void initBigData() {
        // The map is null before the first getBigData call, and then there is nothing to reset.
        if (mBigData != null)
            for (String key : mBigData.keySet()) {
                UpdateDataInfo info = mBigData.get(key);
                if (info.mUpdateStatus == UpdateDataInfo.Update_Status_Failed) {
                    info.mUpdateStatus = UpdateDataInfo.Update_Status_Common;
                }
            }
    }

    /**
     * 功能:执行之前，把与规则相关的数据状态改回未初始化
     * 参数:
     * 返回值:
     */
    private void initBaseData() {
        if (mBaseData != null)
            for (String key : mBaseData.keySet()) {
                UpdateDataInfo info = mBaseData.get(key);
                if (info.mUpdateStatus == UpdateDataInfo.Update_Status_Failed) {
                    info.mUpdateStatus = UpdateDataInfo.Update_Status_Common;
                }
            }
    }

    private synchronized BaseDataInfo getBaseUpdateSuccessSize() {
        BaseDataInfo info = new BaseDataInfo();
        if (mBaseData != null) {
            int successSize = 0;
            int updateSize = 0;
            for (String key : mBaseData.keySet()) {
                UpdateDataInfo baseData = mBaseData.get(key);
                // Common means not yet answered in this run; failed and success both count as
                // answered.
                if (baseData.mUpdateStatus != UpdateDataInfo.Update_Status_Common) {
                    updateSize++;
                }
                if (baseData.mUpdateStatus == UpdateDataInfo.Update_Status_Success) {
                    successSize++;
                }
            }

            info.successSize = successSize;
            info.updateSize = updateSize;
            // With an empty map both flags are true (0 == 0); with a null map they keep their
            // default of false.
            info.isUpdateBaseDataSuccess = updateSize == mBaseData.size();
            info.isUpdateAllBaseDataSuccess = successSize == mBaseData.size();
        }
        return info;
    }


    private synchronized BigDataInfo getBigUpdateSuccessSize() {
        BigDataInfo info = new BigDataInfo();
        if (mBigData != null) {
            int successSize = 0;
            int updateSize = 0;
            for (String key : mBigData.keySet()) {
                UpdateDataInfo baseData = mBigData.get(key);
                if (baseData.mUpdateStatus != UpdateDataInfo.Update_Status_Common) {
                    updateSize++;
                }
                if (baseData.mUpdateStatus == UpdateDataInfo.Update_Status_Success) {
                    successSize++;
                }
            }
            info.successSize = successSize;
            info.updateSize = updateSize;
            info.isUpdateBigDataSuccess = updateSize == mBigData.size();
            info.isUpdateAllBigDataSuccess = successSize == mBigData.size();
            VorLog.i("更新大数据信息" + info.toString());
        }
        return info;
    }

    /**
     * After this, a late reply sees null maps, so its counts report false and neither onSuccess
     * nor onFailed fires.
     */
    public void onDestroy() {
        if (mBaseData != null)
            mBaseData.clear();
        mBaseData = null;
        if (mBigData != null)
            mBigData.clear();
        mBigData = null;
        mManager = null;
    }
}
