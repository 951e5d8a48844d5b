package com.valdanix.common.listener;

import android.view.View;

/**
 * @ClassName: MeasureViewCallback
 * @Module name: view测量尺寸
 * @Description:
 */
public interface MeasureViewCallback {

    /**
     * Receives the measured width and height together with the view they belong to.
     */
    void callback(View view, int viewWidth, int viewHeight);

}
