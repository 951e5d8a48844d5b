/*
 * Downloads the tenant's person tree and replaces the stored person-tree nodes. It also refreshes
 * RongIM's user info cache for person nodes and broadcasts the outcome. Each handled intent posts
 * a request. On success, a new thread parses and saves the nodes, shows a "finished" notification,
 * updates the IM cache and sends a success broadcast. On failure, an error notification and a
 * failure broadcast are sent. Two instance lists carry the parse result from parseArray to that
 * thread.
 */
package com.valdanix.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.wg.viewandutils.treeNode.Node;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class UpdateTreeService extends IntentService {

    /**
     * Type codes passed to notifyManager to choose the text. They differ from the segment
     * service's 10, 20 and 30.
     */
    public static final int NOTIFYID_UPDATESART = 1;
    public static final int NOTIFYID_FINISHED = 3;
    public static final int NOTIFYID_ERROE = 2;
    private NotificationManager mNm;
    /**
     * Subset of mAllData whose nodeType equals Constants.treeNodeType. These are the nodes pushed
     * into the IM user cache.
     */
    List<Node> mpersons = new ArrayList<>();

    List<Node> mAllData = new ArrayList<>();

    DbManager mDbManager;

    public UpdateTreeService() {
        super("UpdateTreeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNm =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mDbManager = MyApplication.mDbManager;

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        work();

    }

    void work() {
        // Both lists are cleared, so a second intent does not repeat the previous run's nodes.
        mpersons.clear();
        mAllData.clear();
        getPersonListData();

    }



    private void getPersonListData() {

        Map<String, Object> map = new HashMap<>();

        map.put("tenantId", Constants.TENANT_ID);

        HttpUtil.post(RequestUrlConfig.GET_PERSON_LIST_URL, map, new RequestCallBack() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                //开始进程通知
                 notifyManager(NOTIFYID_UPDATESART);
                VorLog.d("NOTIFYID_UPDATESART--------");
                // Parsing, saving and the IM cache refresh run on a new thread, off the thread
                // that delivers the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        VorLog.d("qq", "deal_Person_List_Result--------");
                        deal_Person_List_Result(jsonObject);
                        VorLog.d("qq", "deal_Person_List_Result--------");

                        VorLog.d("qq", "refreshUserInfoCache--------");

                        //完成进程通知
                        notifyManager(NOTIFYID_FINISHED);
                        // Runs after deal_Person_List_Result, so mpersons is already filled. Each
                        // person's id, name and photoId become a UserInfo whose avatar URI is
                        // built from photoId.
                        for (Node mNode : mpersons) {
                            UserInfo userInfo = new UserInfo(mNode.id, mNode
                                    .name, Uri.parse(RequestUrlConfig
                                    .getWebImageUrl(mNode.photoId)));


                            RongIM.getInstance().refreshUserInfoCache(userInfo);


                        }


                        // Sent after the loop even if the response held no "data" object, because
                        // deal_Person_List_Result returns silently in that case.
                        sendBroadCast("人员树同步数据成功");


                        VorLog.d("qq", "refreshUserInfoCache--------");

                    }
                }).start();


            }

            @Override
            public void onFailed(int errCode, String msg) {
                super.onFailed(errCode, msg);
                //错误信息通知
                notifyManager(NOTIFYID_ERROE);

                sendBroadCast("人员树同步数据失败");

            }
        });


    }

    /**
     * Broadcasts action "updateResult" with the message in extra "result". Receivers must register
     * for that action string to learn the outcome.
     */
    void sendBroadCast(String msg) {

        Intent intent = new Intent();
        intent.setAction("updateResult");
        intent.putExtra("result", msg);
        sendBroadcast(intent);

    }

    /**
     * 对人员列表进行处理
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

            JSONArray dataJsonArray = dataJsonObject.optJSONArray("items");

            try {

                // Deletes only rows with isPersonTree true, leaving the segment tree saved by the
                // other sync untouched. A failed delete is only printed.
                mDbManager.delete(Node.class, WhereBuilder.b
                        ("isPersonTree", "=", true));
            } catch (DbException e) {
                e.printStackTrace();
            }

            VorLog.d("qq", "parseArray");
            parseArray(dataJsonArray);

            try {

                // Saves the flattened list in one call; an exception is only printed and the
                // success broadcast still follows.
                mDbManager.saveOrUpdate(mAllData);

            } catch (Exception e) {

                e.printStackTrace();

            }
            VorLog.d("qq", "parseArray");
        }
    }


    /**
     * Depth-first and parent before child, like the segment parser. It also records person-type
     * nodes in mpersons for the IM cache update.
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

            VorLog.d("opt", "opt" + "++++");

            boolean isLeaf = childJsonObject.optBoolean("leaf");

            String type = childJsonObject.optString("nodeType");

            String entityId = childJsonObject.optString("id");

            String text = childJsonObject.optString("name");


            String pId = childJsonObject.optString("pid");



            JSONObject mPersonAttributes = childJsonObject.optJSONObject
                    ("attributes");
            // An empty object stands in for missing attributes, so every attribute read below
            // yields "".
            if (mPersonAttributes == null) {
                mPersonAttributes = new JSONObject();
            }

            String deptName = mPersonAttributes.optString("deptName");

            String statusCode = mPersonAttributes.optString("statusCode");


            String deviceTypeCode = mPersonAttributes.optString("deviceTypeCode");

            String photoId = mPersonAttributes.optString("photoId");
            String imToken = mPersonAttributes.optString("imToken");

            VorLog.d("opt", "opt" + "++++");


            VorLog.d("node", "node" + "++++");

            // Stored with isPersonTree true, carrying status, device type, photo and IM token. The
            // shape fields stay empty.
            Node item = new Node(entityId, pId, text, type, true, isLeaf, statusCode
                    , deptName, deviceTypeCode, photoId, imToken, "", "");





            mAllData.add(item);
            // optString never returns null, so this comparison cannot throw. An absent nodeType
            // gives "", which does not equal the constant unless it is empty.
            if (type.equals(Constants.treeNodeType)) {

                mpersons.add(item);


            }

            VorLog.d("node", "node" + "++++");


            // Children are read only when leaf is false; a missing "leaf" counts as false.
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
        // auto-cancel flag.
        PendingIntent pendingIntent = PendingIntent.getActivity
                (this, 0, new Intent(), 0);

        String notifystr = "";

        //通知内容

        if (type == NOTIFYID_UPDATESART) {

            notifystr = "人员树正在同步数据";

        } else if (type == NOTIFYID_FINISHED) {

            notifystr = "人员树同步数据成功";

        } else if (type == NOTIFYID_ERROE) {

            notifystr = "人员树同步数据失败";
        }


        // Every state is posted under id 1, replacing the previous state. That id differs from the
        // segment service's 10, so both notifications can show at once.
        Notification notify = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)

                .setTicker("人员树同步")//通知首次出现在通知栏，带上升动画效果的

                .setContentTitle("人员树同步")//通知标题

                .setContentText(notifystr)//通知内容

                .setContentIntent(pendingIntent)//执行intent

                .setNumber(1)//通知消息的条数

                .getNotification();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;   //自动取消通知栏的信息


        //发送通知
        mNm.notify(1, notify);

    }
}
