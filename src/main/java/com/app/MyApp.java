package com.app;

import android.app.Application;

import io.rong.imkit.RongIM;

import org.xutils.DbManager;

/**
 * Application base of the chat module: keeps the running instance and the app's database, which the
 * app sets at start, and starts the IM kit.
 */
public class MyApp extends Application {

    private static MyApp instance;

    public static DbManager mDbManager;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RongIM.init(this);
    }
}
