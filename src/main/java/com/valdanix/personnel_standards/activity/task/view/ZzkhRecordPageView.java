package com.valdanix.personnel_standards.activity.task.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valdanix.adapter.task.PointAdapter;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.task.CheckPoint;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.CheckPointZzkhActivity;
import com.valdanix.personnel_standards.activity.task.OperationConfirmOrderActivity;
import com.valdanix.service.UploadDataService;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 自主考核记录页：本地保存的记录（修改、提交、删除），服务器上本人的考核记录（开整改单），与我相关（我为责任人）的记录。
 * 三个菜单依次对应 PointAdapter 的 Show_Style_Zzkh_Local_Record、Show_Style_Zzkh_Service_Record、Show_Style_Zzkh_Service_Me。
 */
public class ZzkhRecordPageView extends BaseMenuPage implements PointAdapter.OnItemOperationCallBack {

    private static final int REQUEST_CODE_UPDATE = 10;
    private static final int[] MENU_IDS = {R.id.tv_record_local, R.id.tv_record_mine, R.id.tv_record_me};

    private final PointAdapter[] mAdapters = new PointAdapter[MENU_IDS.length];
    private ListView mListView;
    private TextView mEmpty;
    private int mCurrent;

    public ZzkhRecordPageView(Activity context, IActivityOperationCallback callback) {
        super(context, callback);
        mListView = (ListView) getView().findViewById(R.id.mListView);
        mEmpty = (TextView) getView().findViewById(R.id.tv_empty);
        for (int i = 0; i < MENU_IDS.length; i++) {
            mAdapters[i] = new PointAdapter(mContext, i + 1, this);
            final int menu = i;
            getView().findViewById(MENU_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMenu(menu);
                }
            });
        }
        selectMenu(0);
    }

    @Override
    public int getViewContent() {
        return R.layout.view_zzkh_record;
    }

    @Override
    public void setShowStatus(boolean isShow) {
        super.setShowStatus(isShow);
        if (isShow) {
            loadRecords();
        }
    }

    private void selectMenu(int menu) {
        mCurrent = menu;
        for (int i = 0; i < MENU_IDS.length; i++) {
            getView().findViewById(MENU_IDS[i]).setSelected(i == menu);
        }
        mListView.setAdapter(mAdapters[menu]);
        loadRecords();
    }

    /** 本地记录取未提交的自主考核记录（无任务），服务器记录取第一页。 */
    private void loadRecords() {
        final PointAdapter adapter = mAdapters[mCurrent];
        if (mCurrent == 0) {
            try {
                adapter.addAll(mDbManager.selector(CheckPoint.class).where("isSubmit", "=", 0).and("taskMainId", "=", null).findAll());
            } catch (DbException e) {
                e.printStackTrace();
            }
            showEmptyIfNeed();
            return;
        }
        Map<String, Object> params = mCurrent == 1
                ? getRequestMap("saveUserId", SharePreferUtil.getUserId(mContext), "pageNo", 1, "pageSize", 50)
                : getRequestMap("responsibleUserId", SharePreferUtil.getStaffId(mContext), "pageNo", 1, "pageSize", 50);
        HttpUtil.post(mCurrent == 1 ? RequestUrlConfig.GET_RECORD_ZZKH_URL : RequestUrlConfig.GET_RECORD_ZZKH_ABOUT_ME_URL,
                params, new RequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONObject data = result.optJSONObject("data");
                        List<CheckPoint> points = JsonUtils.fromJson(data == null ? null : data.optString("rows"),
                                new TypeToken<List<CheckPoint>>() {});
                        adapter.addAll(points);
                        showEmptyIfNeed();
                    }

                    @Override
                    public void onFailed(int statuCode, String errorStr) {
                        showToast(errorStr);
                    }
                });
    }

    private void showEmptyIfNeed() {
        mEmpty.setVisibility(mAdapters[mCurrent].getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_UPDATE && resultCode == Activity.RESULT_OK) {
            loadRecords();
        }
    }

    @Override
    public void confirmPosition(int position) {
        // a tap on the row's action bar itself does nothing here
    }

    @Override
    public void zgd(int position) {
        mContext.startActivity(new Intent(mContext, OperationConfirmOrderActivity.class)
                .putExtra("IntentModel", mAdapters[mCurrent].getItem(position)));
    }

    @Override
    public void confirmRecord(int position) {
        try {
            mDbManager.update(CheckPoint.class, WhereBuilder.b("id", "=", mAdapters[0].getItem(position).id), new KeyValue("isSubmit", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        showToast("数据已在后台提交");
        mContext.startService(new Intent(mContext, UploadDataService.class));
        loadRecords();
    }

    @Override
    public void update(int position) {
        mContext.startActivityForResult(new Intent(mContext, CheckPointZzkhActivity.class)
                .putExtra("IntentModel", mAdapters[0].getItem(position)), REQUEST_CODE_UPDATE);
    }

    @Override
    public void showImages(List<String> imageUrl) {
        // the record rows show their first photo only; no gallery is opened from this page
    }
}
