package com.valdanix.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.valdanix.AppFlow;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.MapPointSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a point on the map: the long press moves the marker, "确定" returns its position. */
@RunWith(RobolectricTestRunner.class)
public class MapPointSelectTest {

    @Rule
    public final AppFlow app = new AppFlow();

    @Test
    public void longPressMovesThePointThatConfirmReturns() throws Exception {
        app.login("zhangwei", "123456");
        Intent intent = new Intent(app.current, MapPointSelectActivity.class)
                .putExtra("latitude", 36.06).putExtra("longitude", 120.38);
        Activity picker = Robolectric.buildActivity(MapPointSelectActivity.class, intent).setup().get();
        AppFlow.idle();
        MapView map = (MapView) picker.findViewById(R.id.tmp_map_view);
        LatLng pressed = map.getMap().getProjection().fromScreenLocation(new Point(40, 60));
        map.performLongClick(40, 60);

        picker.findViewById(R.id.cn_action_bar_right).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(pressed.latitude, result.getDoubleExtra("latitude", 0), 0.01);
        assertEquals(pressed.longitude, result.getDoubleExtra("longitude", 0), 0.01);
        assertEquals(true, Math.abs(result.getDoubleExtra("latitude", 0) - 36.06) > 1e-6);
    }
}
