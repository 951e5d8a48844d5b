/*
 * Thin static wrappers that forward to xUtils' annotation-based view injection for an Activity, a
 * View, or an object filled from a given root view.
 */
package com.valdanix.common.xutil;

import android.app.Activity;
import android.view.View;

import org.xutils.x;

public class ViewUtil {


    /**
     * 注解注入
     */
    public static void inject(Activity activity) {
        x.view().inject(activity);
    }

    /**
     * 注解注入
     */
    public static void inject(View view) {
        x.view().inject(view);
    }

    /**
     * 注解注入
     */
    public static void inject(Object object, View view) {
        x.view().inject(object, view);
    }
}
