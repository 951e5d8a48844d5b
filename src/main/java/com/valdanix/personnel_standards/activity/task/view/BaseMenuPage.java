/*
 * Abstract base for pages that build their own view from a layout id the subclass supplies, and
 * hold the host activity, the application's shared DbManager and an operation callback. The host
 * forwards lifecycle events through the no-op hooks that subclasses override.
 */
package com.valdanix.personnel_standards.activity.task.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valdanix.app.MyApplication;
import com.valdanix.common.listener.IActivityOperationCallback;

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;

/**
 * 功能：菜单父类
 */
public abstract class BaseMenuPage {
	protected Activity mContext;
	private View mMenuView;// 用于展现该页面的视图
	protected DbManager mDbManager;
	protected IActivityOperationCallback mOperationCallback;

	public BaseMenuPage(Activity context, IActivityOperationCallback callback) {
		mContext = context;
		// This runs inside the superclass constructor, before the subclass's field initializers
		// and constructor body, so getViewContent must return a constant layout id and must not
		// read subclass fields.
		mMenuView = View.inflate(mContext, getViewContent(), null);
		mDbManager = MyApplication.mDbManager;
		mOperationCallback = callback;
	}

	/**
	 * Subclasses read this to decide whether to show the loading view when a request starts.
	 */
	protected boolean isShow = true;

	public void setShowStatus(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * 返回不同的布局视图ID: 资源文件
	 * 
	 * @return
	 */
	public abstract int getViewContent();

	/**
	 * 获取布局视图对象
	 * 
	 * @return
	 */
	public View getView() {
		return mMenuView;
	}

	/**
	 * Keys and values alternate: ("a", 1, "b", 2) gives {a=1, b=2}. With an odd count the last key
	 * is dropped because the loop runs size / 2 times, and a null key throws on toString.
	 */
	protected Map<String, Object> getRequestMap(Object... key) {
		Map<String, Object> map = new HashMap<>();
		int size = key.length;
		for (int i = 0; i < size / 2; i++) {
			map.put(key[i * 2].toString(), key[i * 2 + 1]);
		}
		return map;
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private Toast mToast;

	public void showToast(final String message) {
		try {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// One Toast is created and then reused, so a quick second call replaces the
					// text on screen instead of queuing another toast. The work is posted to the
					// UI thread, so background threads can call this method, and any exception is
					// swallowed.
					if (mToast == null) {
						mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
					}
					mToast.setText(message);
					mToast.show();
				}

			});
		} catch (Exception e) {
		}
	}
}
