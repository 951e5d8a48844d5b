package com.valdanix.maps.baidu.offline;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 离线地图列表。地图由在线服务提供，没有可下载的离线城市包时显示提示。
 */
public class OfflineMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("离线地图");
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无可下载的离线地图");
        setContentView(empty);
    }
}
