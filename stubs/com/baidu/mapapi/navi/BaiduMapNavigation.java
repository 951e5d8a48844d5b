// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi.BaiduMapNavigation): hands the navigation's end
// point to the Baidu Maps app, or to any app that shows places, as a standard geo: intent; the device does
// the rest.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        try {
            context.startActivity(intent(option).setPackage("com.baidu.BaiduMap"));
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed or cannot navigate");
        }
        return true;
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        context.startActivity(intent(option));
    }

    private static Intent intent(NaviParaOption option) {
        String end = option.endPoint.latitude + "," + option.endPoint.longitude;
        String name = option.endName == null ? "" : "(" + option.endName + ")";
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + end + "?q=" + Uri.encode(end + name)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
