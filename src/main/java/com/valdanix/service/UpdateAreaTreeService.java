/*
 * Downloads the tenant's segment tree and replaces the locally stored non-person tree nodes. Each
 * handled intent posts a request. On success it shows a "syncing" notification, then starts a new
 * thread. That thread deletes the stored rows whose isPersonTree is false, flattens the nested
 * JSON items into Node rows, saves them and shows a "finished" notification. On failure an error
 * notification is shown. The node list and the database handle are instance fields shared by the
 * request callback and that thread.
 */
package com.valdanix.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.wg.viewandutils.treeNode.Node;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class UpdateAreaTreeService extends IntentService {

    /**
     * Type codes passed to notifyManager; they only choose the notification text.
     */
    public static final int NOTIFYID_UPDATESART = 10;
    public static final int NOTIFYID_FINISHED = 30;
    public static final int NOTIFYID_ERROE = 20;
    private NotificationManager mNm;

    /**
     * Flat result of parseArray. Nodes are appended parent first, and the list is cleared at the
     * start of each work call.
     */
    List<Node> mAllData = new ArrayList<>();

    DbManager mDbManager;

    public UpdateAreaTreeService() {
        super("UpdateAreaTreeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNm =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The application-wide database is taken in onCreate, before any intent is handled.
        mDbManager = MyApplication.mDbManager;

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        work();

    }

    void work() {

        mAllData.clear();
        // Returns as soon as the request is posted; all further work happens in the callbacks.
        getRoadListData();

    }


    /**
     * 获取区段列表树
     */
    private void getRoadListData() {

        Map<String, Object> map = new HashMap<>();

        map.put("tenantId", Constants.TENANT_ID);

        HttpUtil.post(RequestUrlConfig.GET_RODA_URL, map, new RequestCallBack() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                //开始进程通知
                 notifyManager(NOTIFYID_UPDATESART);

                // Parsing and database writes run on a separate thread, off the thread that
                // delivers the callback. The "finished" notification follows
                // deal_Person_List_Result even when that method returned early without data.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        deal_Person_List_Result(jsonObject);
                        //完成进程通知
                        notifyManager(NOTIFYID_FINISHED);
                    }
                }).start();


            }

            @Override
            public void onFailed(int errCode, String msg) {
                super.onFailed(errCode, msg);
                //错误信息通知
                notifyManager(NOTIFYID_ERROE);
            }
        });


    }

    /**
     * 对区段列表进行处理
     *
     * @param jsonObject 网络请求返回的数据jo
     */
    void deal_Person_List_Result(JSONObject jsonObject) {

        if (jsonObject != null) {


            // A response without a "data" object returns here, before any row is deleted.
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");

            if (dataJsonObject == null) {

                return;
            }

            if (dataJsonObject == null) {

                return;
            }

            // May be null. parseArray then adds nothing, so the delete below still empties the
            // stored segment tree.
            JSONArray dataJsonArray = dataJsonObject.optJSONArray("items");

            try {

                // Deletes only rows with isPersonTree false, so person-tree rows stored by the
                // person sync remain. A failed delete is printed and the save still runs.
                mDbManager.delete(Node.class, WhereBuilder.b
                        ("isPersonTree", "=", false));
            } catch (DbException e) {
                e.printStackTrace();
            }


            parseArray(dataJsonArray);

            try {

                // Saves the whole flattened list in one call; any exception is only printed.
                mDbManager.saveOrUpdate(mAllData);

            }catch (Exception e){

                e.printStackTrace();

            }
        }
    }


    /**
     * Walks the tree depth first and appends each node before its children. For example, items
     * [A{children:[B]}, C] produce A, B, C. Entries that are not objects are skipped, and children
     * are read only when leaf is false.
     */
    private void parseArray(JSONArray jsonArray) {

        if (jsonArray == null || jsonArray.length() <= 0) {


            return;

        }
        int childCount = jsonArray.length();

        JSONArray childJsonArray = null;

        JSONObject childJsonObject = null;

        for (int j = 0; j < childCount; j++) {

            childJsonObject = jsonArray.optJSONObject(j);

            if (childJsonObject == null) {

                continue;
            }


            // A missing "leaf" reads as false, so such a node is treated as a branch and its
            // "children" array is searched.
            boolean isLeaf = childJsonObject.optBoolean("leaf");

            String type = childJsonObject.optString("nodeType");

            String entityId = childJsonObject.optString("id");

            String text = childJsonObject.optString("name");


            String pId = childJsonObject.optString("pid");





            JSONObject mPersonAttributes = childJsonObject.optJSONObject
                    ("attributes");

            // An empty object stands in for missing attributes, so each optString below yields ""
            // instead of failing.
            if (mPersonAttributes == null) {
                mPersonAttributes = new JSONObject();
            }

            String deptName = mPersonAttributes.optString("deptName");

            String shape = mPersonAttributes.optString("shape");

            String lngLatDones = mPersonAttributes.optString("lngLatDones");


            // Stored with isPersonTree false; the person-only fields are empty, while shape and
            // lngLatDones are carried over.
            Node item = new Node(entityId, pId, text, type, false, isLeaf, "",
                    deptName, "", "", "", shape, lngLatDones);

            mAllData.add(item);




            if (!isLeaf) {
                childJsonArray = childJsonObject.optJSONArray("children");

                parseArray(childJsonArray);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        stopSelf();
    }


    /**
     * 通知相关
     *
     * @param type 通知类型
     */
    public final void notifyManager(int type) {

        // Wraps an empty Intent, so tapping the notification only dismisses it, through the
        // auto-cancel flag below.
        PendingIntent pendingIntent = PendingIntent.getActivity
                (this, 0, new Intent(), 0);

        String notifystr = "";

        //通知内容

        if (type == NOTIFYID_UPDATESART) {

            notifystr = "区段树正在同步数据";

        } else if (type == NOTIFYID_FINISHED) {

            notifystr = "区段树同步数据成功";

        } else if (type == NOTIFYID_ERROE) {

            notifystr = "区段树同步数据失败";
        }


        // Every state is posted under the id NOTIFYID_UPDATESART, so each new state replaces the
        // previous notification instead of adding one.
        Notification notify = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)

                .setTicker("区段树同步")//通知首次出现在通知栏，带上升动画效果的

                .setContentTitle("区段树同步")//通知标题

                .setContentText(notifystr)//通知内容

                .setContentIntent(pendingIntent)//执行intent

                .setNumber(1)//通知消息的条数

                .getNotification();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;   //自动取消通知栏的信息


        //发送通知
        mNm.notify(NOTIFYID_UPDATESART, notify);

    }
}
