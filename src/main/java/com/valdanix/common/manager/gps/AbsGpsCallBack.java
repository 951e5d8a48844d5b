package com.valdanix.common.manager.gps;

import android.location.Location;

/**
 * @ClassName: AbsGpsCallBack
 * @Module name: Gps 抽象类
 * @Description:
 */
public abstract class AbsGpsCallBack {

    /**
     * Both methods are empty by default, so subclasses override only the ones they need.
     */
    public void locInfo(Location location) {}

    public void locError(String info) {}

}
