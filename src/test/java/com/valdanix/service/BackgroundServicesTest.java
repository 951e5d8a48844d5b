package com.valdanix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.app.MyApp;
import com.google.gson.JsonObject;
import com.valdanix.AppFlow;
import com.valdanix.entity.attendance.ScheduleInfo;
import com.valdanix.entity.location.LocationBean;
import com.valdanix.stubserver.Store;
import com.valdanix.stubserver.StubServer;
import com.wg.viewandutils.treeNode.Node;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The background services and receivers, started by the app's own screens as it runs. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    @Rule
    public final AppFlow app = new AppFlow();

    private final Application context = RuntimeEnvironment.getApplication();

    private void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The location server's stored position of s1 near this point, or null. */
    private static JsonObject storedPosition(double latitude, double longitude) {
        for (JsonObject p : StubServer.store().where("positions", "staffId", "s1")) {
            if (Math.abs(Double.parseDouble(Store.str(p, "latitude")) - latitude) < 1e-4
                    && Math.abs(Double.parseDouble(Store.str(p, "longitude")) - longitude) < 1e-4) {
                return p;
            }
        }
        return null;
    }

    private static LocationBean stored(double latitude) throws Exception {
        List<LocationBean> beans = MyApp.mDbManager.findAll(LocationBean.class);
        for (LocationBean bean : beans == null ? new ArrayList<LocationBean>() : beans) {
            if (Math.abs(bean.latitude - latitude) < 1e-4) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void positionsReachTheLocationServerAreRemovedOnceAcknowledgedAndALostLinkIsRetried() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        long fixed = System.currentTimeMillis();
        locate(35.96, 120.18);
        app.login("zhangwei", "123456");
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return stored(35.96) != null;
            }
        });
        // the location server is down when the service starts; it connects once the server is back
        StubServer.stop();
        ServiceController<UploadLocationService> service =
                Robolectric.buildService(UploadLocationService.class, AppFlow.started(UploadLocationService.class.getName())).create();
        Thread.sleep(1000);
        StubServer.start();
        AppFlow.passTimeUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedPosition(35.96, 120.18) != null && stored(35.96) == null;
            }
        });
        assertEquals(fixed, Store.num(storedPosition(35.96, 120.18), "time"), 60000);

        // the link is lost while a new position is taken; it waits, and goes once the server is back
        StubServer.stop();
        locate(35.97, 120.19);
        AppFlow.passTimeUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return stored(35.97) != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNotNull(stored(35.97));
        StubServer.start();
        AppFlow.passTimeUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedPosition(35.97, 120.19) != null && stored(35.97) == null;
            }
        });
        service.destroy();
    }

    @Test
    public void thePersonAndRoadTreesAreFetchedAndStored() throws Exception {
        app.toLogin();
        AppFlow.runService(UpdateTreeService.class.getName());
        AppFlow.runService(UpdateAreaTreeService.class.getName());
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return MyApp.mDbManager.selector(Node.class).where("isPersonTree", "=", true).and("nodeType", "=", "staff").count() == 4
                        && MyApp.mDbManager.selector(Node.class).where("isPersonTree", "=", false).and("deptName", "=", "一中队")
                        .and("nodeType", "=", "road").count() == 2;
            }
        });
        Node staff = MyApp.mDbManager.findById(Node.class, "s3");
        assertEquals("d3", staff.pId);
        assertEquals(Store.str(StubServer.store().first("deviceTypes", "staffId", "s3"), "deviceTypeCode"), staff.deviceTypeCode);
        Node road = MyApp.mDbManager.findById(Node.class, "r3");
        assertEquals(Store.str(StubServer.store().byId("roads", "r3"), "paramsDone"), road.lngLatDones);
    }

    @Test
    public void aClockTakenOfflineIsSentWhenTheNetworkIsBack() throws Exception {
        app.login("zhangwei", "123456");
        long now = System.currentTimeMillis();
        JsonObject shift = new JsonObject();
        shift.addProperty("id", "sc-offline");
        shift.addProperty("staffId", "s1");
        shift.addProperty("shiftStartTime", now);
        shift.addProperty("shiftEndTime", now + 8 * 3600 * 1000L);
        StubServer.store().add("schedules", shift);
        // the clock-in that the attendance screen kept while there was no network
        ScheduleInfo clock = new ScheduleInfo();
        clock.myId = "offline-1";
        clock.shiftId = "sc-offline";
        clock.staffId = "s1";
        clock.clockInTime = now;
        MyApp.mDbManager.saveOrUpdate(clock);

        shadowOf(context).clearStartedServices();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppFlow.idle();
        assertNotNull(AppFlow.started(UploadLocationService.class.getName()));
        AppFlow.runService(UploadScheduelnfoService.class.getName());
        AppFlow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return MyApp.mDbManager.selector(ScheduleInfo.class).count() == 0;
            }
        });
        assertEquals(now, Store.num(StubServer.store().byId("schedules", "sc-offline"), "clockInTime"));
    }
}
