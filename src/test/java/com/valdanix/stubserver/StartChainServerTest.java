package com.valdanix.stubserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.manager.UtilManager;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * A paged list of the replacement servers through the app's HttpUtil: the resource pages of the
 * base-data sync (the login and the sync's first page are the start tests' path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartChainServerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void resourcePagesHoldTheRowsOfTheirPage() throws Exception {
        UtilManager.init().initPhotoSelect(RuntimeEnvironment.getApplication(), 1, true);
        Map<String, Object> params = new HashMap<>();
        params.put("lastSyncTime", 0);
        params.put("pageNo", 2);
        params.put("pageSize", 2);
        final JSONObject[] reply = new JSONObject[1];
        HttpUtil.post(RequestUrlConfig.GET_TASK_SOURCE_OBJECT_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[0] = json;
            }
        });
        long end = System.nanoTime() + 15000000000L;
        while (reply[0] == null && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject page = reply[0].getJSONObject("data");
        assertEquals(3, page.getInt("total"));
        assertEquals(1, page.getJSONArray("rows").length());
        assertEquals("垃圾中转站", page.getJSONArray("rows").getJSONObject(0).getString("categoryName"));
    }
}
