/*
 * Sets up the whole process at start-up. It configures UtilManager and crash logging, opens the
 * shared xUtils database and hands that handle to MyApp and GroupManager, then starts maps and
 * JPush and registers itself for RongIM conversation clicks. If the stored database version is
 * lower than Constants.CURRENT_DATABASE_VERSION, the database is dropped and reopened, every
 * cached base-data timestamp is reset to 0, and the new version is saved. A tap on a rich-content
 * chat message opens NotepadCreateActivity, and all other click callbacks return false.
 */
package com.valdanix.app;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.app.App;
import com.app.MyApp;
import com.app.RongyunContext;
import com.valdanix.common.log.CrashHandler;
import com.valdanix.common.manager.UtilManager;
import com.valdanix.common.reveiver.network.NetworkConnectChangedReceiver;
import com.valdanix.common.util.VorLog;
import com.valdanix.entity.update.BaseDataMenu;
import com.valdanix.login.LoginActivity;
import com.valdanix.login.SplashScreenActivity;
import com.valdanix.maps.controler.MapControler;
import com.valdanix.personnel_standards.activity.common.NotepadCreateActivity;
import com.valdanix.util.SharePreferUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.groupmessage.GroupManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MyApplication extends MyApp implements RongIM.ConversationBehaviorListener {

    /**
     * Shared database handle, read by other classes such as BaseNoticeActivity. It is replaced
     * when a version upgrade recreates the database.
     */
    public static DbManager mDbManager;

    @Override
    public void onCreate() {

        super.onCreate();

        // The login and splash activity classes are passed to setFiltrationClass, and photo
        // selection is set up with 1 and true.
        UtilManager.init()
                .setLogDebug(true)
                .setAppCode(Constants.APP_CODE)
                .setFiltrationClass(SplashScreenActivity.class,LoginActivity.class)
                .initPhotoSelect(this, 1, true);

        /** 日志记录 */
        CrashHandler.getInstance().init(getApplicationContext());

        mDbManager = UtilManager.init().initDBName(Constants.APP_CODE);

        com.app.Constants.tenantId = Constants.TENANT_ID;
        App.photo = RequestUrlConfig.IMAGE_RESOURCE_URL;
        // The same handle is given to the library classes so that they all use one database.
        MyApp.mDbManager = mDbManager;
        GroupManager.mDbManager = mDbManager;

        MapControler.init(this);

        // 初始化极光推送
        JPushInterface.init(this);

        // Makes the on*Click callbacks below receive RongIM conversation events.
        RongyunContext.getInstance().setConversationBehaviorListener(this);
        // 检测数据库版本是否需要更新
        VorLog.i("检测数据库版本开始");
        int localVersion = SharePreferUtil.getDbVersion(this);
        // Example: stored version 0 and current 1 leads to drop, reopen, reset of the caches, and
        // saving 1. Equal versions skip the whole block.
        if (Constants.CURRENT_DATABASE_VERSION > localVersion) {
            try {
                mDbManager.dropDb();
            } catch (DbException e) {
                e.printStackTrace();
            } finally {
                // Runs in finally, so the database is reopened even when dropDb throws.
                mDbManager = UtilManager.init().initDBName(Constants.APP_CODE);
                MyApp.mDbManager = mDbManager;
            }
            // A saved time of 0 makes each kind of base data look as if it had never been cached.
            for (BaseDataMenu dataName : BaseDataMenu.values()) {
                MyApplication.saveCacheData(this, dataName, 0);
            }

            // 更新版本号
            SharePreferUtil.saveDbVersion(this, Constants.CURRENT_DATABASE_VERSION);
        }
        VorLog.i("检测数据库版本完成");

        NetworkConnectChangedReceiver.registerReceiver(this);

    }

    /**
     * Stores saveTime under the enum's dataName key. commit writes synchronously and returns
     * whether the write succeeded.
     */
    public static boolean saveCacheData(Context context, BaseDataMenu dataName, long saveTime) {

        return SharePreferUtil.getEditor(context).putLong(dataName.dataName, saveTime).commit();
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);

        // 安装MultiDex，突破Android 64K方法数的限制.
        MultiDex.install(this);
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Returning false leaves portrait clicks unhandled here.
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, final View view, Message message) {

        // Only rich-content messages are intercepted. Any other message returns false.
        if (message.getContent() instanceof RichContentMessage) {
            RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
            Intent intent = new Intent(context, NotepadCreateActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
            // Application context, not on an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RichContentMessage", mRichContentMessage);
            startActivity(intent);
            // Returning true reports the click as handled.
            return true;
        }

        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
