package com.valdanix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.entity.location.LKPackage;
import com.valdanix.entity.location.LocationBean;
import com.valdanix.entity.location.LocationPackage;
import com.valdanix.util.SharePreferUtil;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Background service that keeps one MINA TCP session open and pushes location and heartbeat
 * packets from a dedicated HandlerThread. Server replies drive what is sent next.
 */
public class UploadLocationService extends Service {

    private static final String TAG = "UploadService";//定位包上传

    /**
     * Set from the staff id in shared preferences when the thread is created. Heartbeat packets
     * read the id from preferences again instead of using this field.
     */
    public static String UserId = "";

    private IoConnector connector;

    private IoSession ioSession;


    private DbManager mDbUtils;//数据库

    private static final int MSG_CONNECT = 0;
    private static final int MSG_LOCATION = 1;
    private static final int MSG_REHEART = 2;
    private static final int MSG_RELOCATION = 3;
    private static final int MSG_KEEP_HEART = 4;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initThread();
        mDbUtils = MyApplication.mDbManager;
        // Connecting is posted to the handler thread because getIoSession blocks until the connect
        // future completes.
        mHandler.sendEmptyMessage(MSG_CONNECT);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private HandlerThread mHandlerThread;
    private ServiceHandler mHandler;

    /**
     * 初始化Thread handler
     */
    private void initThread() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new ServiceHandler(mHandlerThread.getLooper());
        UserId = SharePreferUtil.getStaffId(MyApplication.getInstance());
    }


    private final class ServiceHandler extends Handler {
        private ServiceHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    if (getIoSession() == null) {//获取连接
                        // The first connect failed: heartbeats retry it every mReConnectTime seconds.
                        mHandler.sendEmptyMessageDelayed(MSG_KEEP_HEART, mReConnectTime * 1000);
                    }
                    break;
                case MSG_LOCATION://定位包上传
                    // Queued MSG_LOCATION copies are dropped first, so several server replies in a
                    // row lead to only one upload.
                    mHandler.removeMessages(MSG_LOCATION);
                    if (initCurrentLocation()) {
                        VorLog.e("--有定位数据--");
                        sendMessage2Server(getLocationByte());//发包
                        // A retry is scheduled after mReUploadTime seconds, 60 s. If the server
                        // confirms the point first, deleteCurrent clears mCurrentLocation and the
                        // retry sends nothing.
                        mHandler.sendEmptyMessageDelayed(MSG_RELOCATION, mReUploadTime * 1000);
                    }
                    break;
                case MSG_RELOCATION:
                    // mCurrentLocation is null once deleteCurrent has run, so an upload already
                    // confirmed is not sent again.
                    if (mCurrentLocation != null) {
                        sendMessage2Server(getLocationByte());//发包
                        // After a resend with no confirmation, the cycle falls back to heartbeats.
                        // Location uploads resume only when a heartbeat reply arrives.
                        mHandler.sendEmptyMessageDelayed(MSG_KEEP_HEART, mReUploadTime * 1000);
                    }
                    break;
                case MSG_KEEP_HEART://保持心跳
                    // Pending heartbeats are removed so that sessionOpened and the retry paths
                    // never stack several heartbeat timers.
                    mHandler.removeMessages(MSG_KEEP_HEART);
                    // Both branches send a heartbeat. They differ only in the delay,
                    // mReConnectTime before the first server reply and mKeepHeartTime after it,
                    // which are both 60 s now.
                    if (!isConnectSuccess) {
                        sendMessage2Server(getHeartByte());//发包
                        mHandler.sendEmptyMessageDelayed(MSG_KEEP_HEART, mReConnectTime * 1000);
                    } else {
                        VorLog.e("--心跳--");
                        sendMessage2Server(getHeartByte());//发包
                        mHandler.sendEmptyMessageDelayed(MSG_KEEP_HEART, mKeepHeartTime * 1000);
                    }
                    break;
            }
        }
    }

    private LocationBean mCurrentLocation;//当前要上传的点位


    /**
     * mina part**********************************
     */

    private static final int mKeepHeartTime = 60;//秒  心跳包发送间隔

    private static final int mReConnectTime = 60;//秒  网络不通时,发心跳包间隔

    private static final int mReUploadTime = 60;//秒 网络不通时,上传定位包间隔


    /**
     * Set only when a heartbeat reply is parsed and never reset, so it stays true after a
     * disconnect.
     */
    private boolean isConnectSuccess;//已经接受到服务器包

    void init() {
        VorLog.v(TAG + "  --init--");
        // A new connector with 2 I/O processors is built on every reconnect. The previous one is
        // disposed first, so its I/O threads end.
        if (connector != null) {
            connector.dispose();
        }
        connector = new NioSocketConnector(2);
        connector.setHandler(new ClientMainHandler());
        connector.setDefaultRemoteAddress(new InetSocketAddress(Constants.UPLOAD_BASE_HOST, Constants.UPLOAD_BASE_PORT));
    }

    /**
     * Blocks the calling thread until the connect attempt ends. If connecting fails, the exception
     * is logged and the previous session, possibly disconnected or null, is returned.
     */
    private IoSession getIoSession() {
        if (ioSession == null || !ioSession.isConnected()) {
            init();
            ConnectFuture future = connector.connect();
            future.awaitUninterruptibly();//等待连接创建完成
            try {
                ioSession = future.getSession();//获取会话

            } catch (Exception e) {
                VorLog.v(TAG + ":getIoSession:" + e.toString());
            }
            VorLog.v(TAG + ":start Tcp Client done.");
        }
        return ioSession;
    }


    //回调
    private class ClientMainHandler extends IoHandlerAdapter {
        @Override
        public void sessionOpened(IoSession session) throws Exception {
            VorLog.v(TAG + ":session Opened");
            // The first heartbeat is sent as soon as the socket opens. Its reply sets
            // isConnectSuccess and starts the location cycle.
            mHandler.sendEmptyMessage(MSG_KEEP_HEART);
        }

        @Override
        public void sessionClosed(IoSession session) {
            VorLog.v(TAG + ":I'm Client &&  I closed!");
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            VorLog.i("收到消息" + message.toString());
            if (message instanceof IoBuffer) {

                IoBuffer ioBuffer = (IoBuffer) message;

                // Copies the whole buffer up to its limit and decodes it with the platform default
                // charset. The text is upper-cased before matching, so the result marker strings
                // are compared in upper case.
                byte[] data = new byte[ioBuffer.limit()];
                ioBuffer.get(data);
                ioBuffer.flip();
                String resp = new String(data).toUpperCase();
                if (StringUtils.isEmpty(resp)) {
                    VorLog.i("空数据包");
                } else if (resp.contains(new LKPackage("").resultStr())) {//心跳包
                    isConnectSuccess = true;
                    VorLog.i("心跳回复");
                    mHandler.removeMessages(MSG_LOCATION);
                    mHandler.sendEmptyMessageDelayed(MSG_LOCATION, 1000);

                } else if (resp.contains(new LocationPackage(null).resultStr())) {//定位数据包
                    VorLog.i("定位数据回复");
                    // A location reply counts as confirmation of mCurrentLocation, which is
                    // deleted from the database before the next point is fetched.
                    deleteCurrent();
                    mHandler.removeMessages(MSG_LOCATION);
                    mHandler.sendEmptyMessageDelayed(MSG_LOCATION, 1000);
                } else {

                    VorLog.i("其他数据");

                }

                VorLog.i("messageReceived:" + new String(data));
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            VorLog.v(TAG + ":exceptionCaught: " + cause.getMessage() + "  Throwable:" + cause);

        }

        @Override
        public void messageSent(IoSession session, Object message) throws Exception {

            VorLog.v(TAG + ":messageSent" + message.toString());
        }
    }


    private byte[] getLocationByte() {
        LocationPackage locationPackage = new LocationPackage(mCurrentLocation);//此包是一个点
        return locationPackage.uploadByte().getBytes();
    }


    private byte[] getHeartByte() {
        LKPackage lkPackage = new LKPackage(SharePreferUtil.getStaffId(MyApplication.getInstance()));
        return lkPackage.uploadByte().getBytes();
    }


    /**
     * Every send, heartbeat or location, goes through getIoSession. A dropped connection is
     * therefore re-established here on the handler thread, blocking it.
     */
    private void sendMessage2Server(byte[] uploadData) {

        VorLog.i("sendMsg:" + new String(uploadData));
        IoBuffer ioBuffer = IoBuffer.allocate(uploadData.length, false);
        ioBuffer.put(uploadData);
        ioBuffer.flip();

        ioSession = getIoSession();
        if (ioSession != null && ioSession.isConnected()) {
            ioSession.write(ioBuffer);
        } else {
            VorLog.e(TAG + ":connect failed");
        }

    }


    /**
     * db*****
     */

    private boolean initCurrentLocation() {
        // Returns true when a point for the current staff id exists, and false when there is no
        // connection reply yet, no stored point, or a database error.
        boolean isSuccess = true;
        if (isConnectSuccess) {
            try {
                LocationBean temp = mDbUtils.selector(LocationBean.class)
                        .where("userId", "=", SharePreferUtil.getStaffId(MyApplication.getInstance()))
                        .orderBy("time", false).findFirst();
                if (temp != null) {
                    // mCurrentLocation is kept when the oldest row has the same id, so a resend
                    // uses the object already held.
                    if (mCurrentLocation == null || StringUtils.isEmpty(mCurrentLocation.id)
                            || !mCurrentLocation.id.equals(temp.id)) {//数据库id不一样
                        if (StringUtils.isEmpty(temp.userId)) {//顺便过滤脏数据
                            mDbUtils.delete(temp);
                            // A row without userId is deleted and the query repeated, but the
                            // recursive call's result is ignored. The method still returns true
                            // even if no valid row remains.
                            initCurrentLocation();
                        } else {//最新数据
                            mCurrentLocation = temp;
                        }

                    }
                } else {
                    isSuccess = false;
                }
            } catch (DbException e) {
                e.printStackTrace();
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    private void deleteCurrent() {
        try {
            if (mCurrentLocation != null) {
                mDbUtils.delete(mCurrentLocation);
            }
            mCurrentLocation = null;
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        if (connector != null) {
            // Closing the session alone does not free the connector's I/O threads, so dispose is
            // needed here.
            connector.dispose();//连接关闭不会释放资源
        }
        super.onDestroy();
    }
}
