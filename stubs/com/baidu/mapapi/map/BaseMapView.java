// Stand-in for the Baidu map SDK: what MapView and TextureMapView share. A plain View that holds a
// BaiduMap, tells it its size, and hands it the taps (performClick, at the last touch) and long presses
// (performLongClick(x, y)) made on it. The lifecycle calls have nothing to do.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

abstract class BaseMapView extends View {

    private final BaiduMap map = new BaiduMap();
    private float touchX, touchY;

    BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setLongClickable(true);
    }

    public final BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return map.click((int) touchX, (int) touchY) || handled;
    }

    @Override
    public boolean performLongClick(float x, float y) {
        return map.longClick((int) x, (int) y) || super.performLongClick(x, y);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }
}
