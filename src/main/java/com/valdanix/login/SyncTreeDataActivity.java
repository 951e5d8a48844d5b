/*
 * Pulls four kinds of reference data (staff, departments, roads and device types) from the server
 * and mirrors them into the local database, asking each time only for records changed since that
 * kind's stored sync time. getTreedata resets a shared SyncState and fires the four requests at
 * once. Each success reply is applied on a new worker thread: every listed id is deleted, rows not
 * flagged deleted are saved again, and the request's start time is stored as the next sync time.
 * Each kind then marks its flag in SyncState as 1 or -1. checkIsOver broadcasts "syncresult" true
 * when all four flags reach 1. getTreeDataAgain either re-requests failed kinds or reports
 * failure.
 */
package com.valdanix.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.update.BaseDataMenu;
import com.valdanix.login.bean.DeviceType;
import com.valdanix.login.bean.SyncState;
import com.valdanix.login.bean.SyncTreeData;
import com.valdanix.personnel_standards.activity.attendance.BaseAttendanceActivity;
import com.wg.viewandutils.treeNode.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * The mDbManager used below is not declared in this class, so it comes from the
 * BaseAttendanceActivity chain.
 */
public class SyncTreeDataActivity extends BaseAttendanceActivity {
    /**
     * The page numbers start at 0 and nothing in this class advances them, so the staff,
     * department and road requests each ask for the first page only; getDeviceType sends no paging
     * fields.
     */
    int staffPageNo;
    int departmentPageNo;
    int roadPageNo;
    int deviceTypePageNo;
    /**
     * Sent as the page size with the staff, department and road requests, so one reply can carry
     * up to 10000 records of that kind.
     */
    int pageSize = 10000;
    /**
     * While true, a kind that fails is requested again at once; once false, failures go to the
     * false-result check in getTreeDataAgain instead.
     */
    public boolean tryAgain=true;
    /**
     * Flags per kind as used here: 1 after its reply is stored, -1 after a network or database
     * failure, and 0 while a retry is in flight; written from HTTP callbacks and worker threads
     * alike.
     */
    SyncState mSyncState;
    SyncTreeData mSyncTreeData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing beyond base setup happens here; syncing starts only when getTreedata is called.
        super.onCreate(savedInstanceState);
    }

    /**
     * A fresh SyncState is made first so flags from an earlier run can't count toward this one;
     * the four requests then run concurrently and may finish in any order.
     */
    public void getTreedata(){
        mSyncState=new SyncState();
        getStaff();
        getDepartment();
        getRoad();
        getDeviceType();
    }
    /**
     * Called from the finally block of every worker thread, so it runs after each stored reply and
     * each database failure, but not from onFailed; whichever kind finishes last with all four at
     * 1 sends the result.
     */
    void checkIsOver(){
        if(mSyncState.staff==1&&
                mSyncState.department==1&&
                mSyncState.road==1&&
                mSyncState.deviceType==1){
            // Listeners match on the "syncresult" action and read the boolean extra of the same
            // name; true means all four kinds were stored.
            Intent intent=new Intent();
            intent.setAction("syncresult");
            intent.putExtra("syncresult",true);
            sendBroadcast(intent);
        }
    }

    /**
     * Entered right after some kind's flag was set to -1.
     */
    void getTreeDataAgain(){
        if(tryAgain){
            if(mSyncState.staff==-1){
                // Resetting to 0 before re-requesting stops a later call from issuing the same
                // retry twice; e.g. staff fails and is retried (now 0), then road fails, and that
                // second call re-requests only road.
                mSyncState.staff=0;
                getStaff();
            }
            if(mSyncState.department==-1){
                mSyncState.department=0;
                getDepartment();
            }
            if(mSyncState.road==-1){
                mSyncState.road=0;
                getRoad();
            }
            if(mSyncState.deviceType==-1){
                mSyncState.deviceType=0;
                getDeviceType();
            }
        }else {
            // With retries off, a false result is sent only when no kind has reached 1; if, say,
            // staff is 1 and road is -1, this branch sends nothing and checkIsOver won't send true
            // either.
            if(mSyncState.staff==1||
                    mSyncState.department==1||
                    mSyncState.road==1||
                    mSyncState.deviceType==1){
             } else{
                Intent intent=new Intent();
                intent.setAction("syncresult");
                intent.putExtra("syncresult",false);
                sendBroadcast(intent);
            }
        }

    }

    /**
     * Requests staff changed since the stored staff sync time and applies them to the Node table.
     */
    void getStaff(){
        // Taken before the request, so records changed while it runs are fetched again next time.
        final long syncTime=System.currentTimeMillis();
        Map<String,Object> map=new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        // The default of 0 means that on a first run, with no stored time, every staff record is
        // requested.
        map.put("syncTime",SharePreferUtil.getSharedPreferences(SyncTreeDataActivity.this).getLong(BaseDataMenu.GetStaff.dataName,0));
        map.put("pageSize",pageSize);
        map.put("pageNumber",staffPageNo);
        // The reply is handled in onSuccess or onFailed; database work is moved to a new thread so
        // the callback's own thread is not held by it.
        HttpUtil.post(RequestUrlConfig.GET_CLOUD_STAFF_URL, map, new RequestCallBack() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // optJSONArray yields null when "data" is missing; that case and an
                            // empty array both skip the database and leave the stored sync time
                            // unchanged, yet still mark staff as done.
                            JSONArray mJSONArray=jsonObject.optJSONArray("data");
                            ArrayList<Node> mAddlist=new ArrayList<>();
                            ArrayList<String> mDelteIds=new ArrayList<>();
                            if(mJSONArray!=null&&mJSONArray.length()>0){
                                for(int i=0;i<mJSONArray.length();i++){
                                    JSONObject mJSONObject=mJSONArray.optJSONObject(i);
                                    // optInt gives 0 when the field is absent, so such a record is
                                    // treated as live and saved.
                                    int beenDeleted=mJSONObject.optInt( "beenDeleted");
                                    String id=mJSONObject.optString("id");
                                    String name=mJSONObject.optString("name");
                                    String orgId=mJSONObject.optString("orgId");
                                    String departmentId=mJSONObject.optString("departmentId");
                                    String imToken=mJSONObject.optString("imToken");
                                    String photoId=mJSONObject.optString("photoId");
                                    // Every id, live or deleted, is queued for deletion;
                                    // delete-then-save replaces changed rows and drops removed
                                    // ones. E.g. A (beenDeleted 0) and B (1): both rows are
                                    // deleted, then only A is written back.
                                    mDelteIds.add(id);
                                    if(beenDeleted==0){
                                        // A non-empty orgId replaces departmentId as the node's
                                        // parent id.
                                        if(!TextUtils.isEmpty(orgId)){
                                            departmentId=orgId;
                                        }
                                        // Staff, departments and roads share the Node table and
                                        // are told apart by the type constant passed here.
                                        Node staffs=new Node(id,name,departmentId,imToken,photoId,com.app.Constants.treeNodeType,beenDeleted);
                                        mAddlist.add(staffs);
                                    }
                                }
                                if(mDelteIds.size()>0){
                                    mDbManager.delete(Node.class, WhereBuilder.b("id", "in",mDelteIds));
                                }
                                mDbManager.saveOrUpdate(mAddlist);
                                // Written only after the delete and save succeed; if either throws
                                // DbException the old time stays, so the next request covers the
                                // same window again.
                                com.valdanix.util.SharePreferUtil.getEditor(SyncTreeDataActivity.this).putLong(BaseDataMenu.GetStaff.dataName,syncTime).commit();

                            }
                            VorLog.d("tree","getStaff ok");
                            // Set only after the database steps; a DbException skips this and
                            // takes the catch path.
                            mSyncState.staff=1;
                        } catch (DbException e) {
                            e.printStackTrace();
                            // Marks staff failed and lets getTreeDataAgain decide whether to
                            // re-request; the retry is an asynchronous post, so the finally check
                            // then runs with staff at 0 or -1 and sends no true result.
                            mSyncState.staff=-1;
                            getTreeDataAgain();
                        }finally {
                            checkIsOver();
                        }
                    }
                }).start();

            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                // A network or server failure skips the database entirely; checkIsOver is not
                // called here, so only a later retry can complete the set.
                mSyncState.staff=-1;
                getTreeDataAgain();
                VorLog.d("tree","getStaff faild");
            }
        });
    }
    /**
     * Same flow as getStaff, for departments, keyed by the department sync time.
     */
    void getDepartment(){
        // Taken before the request, so records changed while it runs are fetched again next time.
        final long syncTime=System.currentTimeMillis();
        Map<String,Object> map=new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("syncTime",SharePreferUtil.getSharedPreferences(SyncTreeDataActivity.this).getLong(BaseDataMenu.GetDepartment.dataName,0));
        map.put("pageSize",pageSize);
        map.put("pageNumber",departmentPageNo);
        HttpUtil.post(RequestUrlConfig.GET_CLOUD_DEPART_URL, map, new RequestCallBack() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONArray mJSONArray=jsonObject.optJSONArray("data");
                            ArrayList<Node> mAddlist=new ArrayList<>();
                            ArrayList<String> mDelteIds=new ArrayList<>();
                            if(mJSONArray!=null&&mJSONArray.length()>0){
                                for(int i=0;i<mJSONArray.length();i++){
                                    JSONObject mJSONObject=mJSONArray.optJSONObject(i);
                                    int beenDeleted=mJSONObject.optInt( "beenDeleted");
                                    String id=mJSONObject.optString("id");
                                    String name=mJSONObject.optString("name");
                                    // parentId becomes the node's parent id, building the
                                    // department hierarchy that staff and roads attach to.
                                    String parentId=mJSONObject.optString("parentId");
                                    mDelteIds.add(id);
                                    if(beenDeleted==0){
                                        // Stored as a Node with the department type constant, so
                                        // it shares the table with staff and roads.
                                        Node departs=new Node(id,name,parentId,com.app.Constants.treeNodeType_depart,beenDeleted);
                                        mAddlist.add(departs);
                                    }
                                }
                                if(mDelteIds.size()>0){
                                    mDbManager.delete(Node.class, WhereBuilder.b("id", "in",mDelteIds));
                                }
                                mDbManager.saveOrUpdate(mAddlist);
                                // As with staff, the new time is saved only if the delete and save
                                // both succeed.
                                com.valdanix.util.SharePreferUtil.getEditor(SyncTreeDataActivity.this).putLong(BaseDataMenu.GetDepartment.dataName,syncTime).commit();
                            }
                            // An empty or missing "data" array still reaches this line, marking
                            // departments done without touching the database.
                            mSyncState.department=1;
                            VorLog.d("tree","getDepartment ok");
                        } catch (DbException e) {
                            e.printStackTrace();
                            mSyncState.department=-1;
                            getTreeDataAgain();
                        }finally {
                            checkIsOver();
                        }
                    }
                }).start();

            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                mSyncState.department=-1;
                getTreeDataAgain();
                VorLog.d("tree","getDepartment faild");
            }
        });
    }
    /**
     * Same flow for device types, but stored in the DeviceType table and requested with no page
     * number or page size.
     */
    void getDeviceType(){
        // Taken before the request, so records changed while it runs are fetched again next time.
        final long syncTime=System.currentTimeMillis();
        Map<String,Object> map=new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("syncTime",SharePreferUtil.getSharedPreferences(SyncTreeDataActivity.this).getLong(BaseDataMenu.GetDeviceType.dataName,0));
        HttpUtil.post(RequestUrlConfig.GET_DEVICE_TYPE_URL, map, new RequestCallBack() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONArray mJSONArray=jsonObject.optJSONArray("data");
                            ArrayList<DeviceType> mAddlist=new ArrayList<>();
                            ArrayList<String> mDelteIds=new ArrayList<>();
                            if(mJSONArray!=null&&mJSONArray.length()>0){
                                for(int i=0;i<mJSONArray.length();i++){
                                    JSONObject mJSONObject=mJSONArray.optJSONObject(i);
                                    int beenDeleted=mJSONObject.optInt( "beenDeleted");
                                    String id=mJSONObject.optString("id");
                                    String deviceTypeName=mJSONObject.optString("deviceTypeName");
                                    String deviceTypeCode=mJSONObject.optString("deviceTypeCode");
                                    // staffId is carried into each DeviceType unchanged.
                                    String staffId=mJSONObject.optString("staffId");
                                    mDelteIds.add(id);
                                    if(beenDeleted==0){
                                        DeviceType deviceType=new DeviceType(id,deviceTypeName,deviceTypeCode,staffId,beenDeleted);
                                        mAddlist.add(deviceType);
                                    }
                                }
                                if(mDelteIds.size()>0){
                                    // Here the ids are passed to the "in" clause as a String array
                                    // rather than the list form the other three methods use.
                                    mDbManager.delete(DeviceType.class, WhereBuilder.b("id", "in",mDelteIds.toArray(new String[mDelteIds.size()])));
                                }
                                mDbManager.saveOrUpdate(mAddlist);
                                // Saved only after the DeviceType rows are written, so a database
                                // failure repeats the same window next time.
                                com.valdanix.util.SharePreferUtil.getEditor(SyncTreeDataActivity.this).putLong(BaseDataMenu.GetDeviceType.dataName,syncTime).commit();
                            }
                            mSyncState.deviceType=1;
                            VorLog.d("tree","getDeviceType ok");
                        } catch (DbException e) {
                            e.printStackTrace();
                            mSyncState.deviceType=-1;
                            getTreeDataAgain();
                        }finally {
                            checkIsOver();
                        }
                    }
                }).start();

            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                // Like the other kinds, this failure path relies on getTreeDataAgain and never
                // calls checkIsOver itself.
                mSyncState.deviceType=-1;
                getTreeDataAgain();
                VorLog.d("tree","getDeviceType faild");
            }
        });
    }
    /**
     * Same flow for roads, keyed by the road sync time and written into the shared Node table.
     */
    void getRoad(){
        // Taken before the request, so records changed while it runs are fetched again next time.
        final long syncTime=System.currentTimeMillis();
        Map<String,Object> map=new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("syncTime",SharePreferUtil.getSharedPreferences(SyncTreeDataActivity.this).getLong(BaseDataMenu.GetRoad.dataName,0));
        map.put("pageSize",pageSize);
        map.put("pageNumber",roadPageNo);
        HttpUtil.post(RequestUrlConfig.GET_CLOUD_ROAD_URL, map, new RequestCallBack() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONArray mJSONArray=jsonObject.optJSONArray("data");
                            ArrayList<Node> mAddlist=new ArrayList<>();
                            ArrayList<String> mDelteIds=new ArrayList<>();
                            if(mJSONArray!=null&&mJSONArray.length()>0){
                                for(int i=0;i<mJSONArray.length();i++){
                                    JSONObject mJSONObject=mJSONArray.optJSONObject(i);
                                    int beenDeleted=mJSONObject.optInt( "beenDeleted");
                                    String id=mJSONObject.optString("id");
                                    String name=mJSONObject.optString("name");
                                    String departmentId=mJSONObject.optString("departmentId");
                                    // shape and paramsDone are stored as read, through a Node
                                    // constructor that takes beenDeleted before the road type
                                    // constant.
                                    String shape=mJSONObject.optString("shape");
                                    String paramsDone=mJSONObject.optString("paramsDone");
                                    mDelteIds.add(id);
                                    if(beenDeleted==0){
                                        Node roads=new Node(id,name,departmentId,shape,paramsDone,beenDeleted,com.app.Constants.treeNodeType_road);
                                        mAddlist.add(roads);
                                    }
                                }
                                if(mDelteIds.size()>0){
                                    mDbManager.delete(Node.class, WhereBuilder.b("id", "in",mDelteIds));
                                }
                                mDbManager.saveOrUpdate(mAddlist);
                                // The road sync time moves forward only after its rows are stored.
                                com.valdanix.util.SharePreferUtil.getEditor(SyncTreeDataActivity.this).putLong(BaseDataMenu.GetRoad.dataName,syncTime).commit();

                            }
                            VorLog.d("tree","getRoad ok");
                            mSyncState.road=1;

                        } catch (DbException e) {
                            e.printStackTrace();
                            VorLog.d("tree","getRoad faild");
                            // A database failure on roads logs, marks -1 and hands over to
                            // getTreeDataAgain, like the other three kinds.
                            mSyncState.road=-1;
                            getTreeDataAgain();
                        }finally {
                            checkIsOver();
                        }
                    }
                }).start();

            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                // Network failure for roads: the flag goes to -1 before getTreeDataAgain reads it,
                // so a retry or the false-result check can see it.
                mSyncState.road=-1;
                getTreeDataAgain();
                VorLog.d("tree","getRoad faild");
            }
        });
    }
}
