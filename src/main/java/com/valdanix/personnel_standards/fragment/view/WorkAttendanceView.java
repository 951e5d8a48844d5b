/*
 * Shows a department's attendance counts. xUtils injection binds the fields to the layout views in
 * the constructor. setData then fills each label from an integer field of a JSON object. The
 * department name comes from shared preferences instead of the JSON.
 */
package com.valdanix.personnel_standards.fragment.view;

import android.app.Activity;
import android.widget.TextView;

import com.valdanix.common.listener.IActivityOperationCallback;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.task.view.BaseMenuPage;
import com.valdanix.util.SharePreferUtil;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**人员统计部分
 */
public class WorkAttendanceView extends BaseMenuPage {


    @ViewInject(R.id.tv_dept_name)
    private TextView tv_dept_name;//部门名称


    @ViewInject(R.id.tv_dept_value)
    private TextView tv_dept_value;//人员数量 大数字


    @ViewInject(R.id.tv_in_post_count)
    private TextView tv_in_post_count;//在岗

    @ViewInject(R.id.tv_out_post_count)
    private TextView tv_out_post_count;//脱岗

    @ViewInject(R.id.tv_off_line_count)
    private TextView tv_off_line_count;//离线

    @ViewInject(R.id.tv_late_count)
    private TextView tv_late_count;//迟到

    @ViewInject(R.id.tv_early_count)
    private TextView tv_early_count;//早退

    @ViewInject(R.id.tv_missing_count)
    private TextView tv_missing_count;//缺勤

    @ViewInject(R.id.tv_absent_count)
    private TextView tv_absent_count;//旷工

    @ViewInject(R.id.tv_rest_count)
    private TextView tv_rest_count;//休息

    @ViewInject(R.id.tv_leave_count)
    private TextView tv_leave_count;//请假

    /**
     * 作用：人员统计部分
     * @param context 上下文对象
     * @param callback 功能描述为：activity的回调 主要用于访问子Activity之间的UI
     */
    public WorkAttendanceView(Activity context, IActivityOperationCallback callback) {
        super(context, callback);

        // Runs after super so that getView returns the inflated layout. Until then, every
        // annotated field is null.
        ViewUtil.inject(this, getView());
    }

    @Override
    public int getViewContent() {
        return R.layout.view_work_layout;
    }

    /**
     *填充数据
     * @param jsonObject 统计数据
     */
    public void setData(JSONObject jsonObject) {

        // The headline is on-post plus off-post over total. Java evaluates left to right, so the
        // two ints are added before "/" turns the result into text. For example, inPostCount 12,
        // outPostCount 3 and totalCount 20 show "15/20".
        tv_dept_value.setText(getJsonInt(jsonObject, "inPostCount") + getJsonInt(jsonObject, "outPostCount") + "/" +
                getJsonInt(jsonObject, "totalCount"));

        tv_dept_name.setText(SharePreferUtil.getDeptName(mContext));



        // Appending "" turns the count into text. TextView.setText(int) would treat the number as
        // a string resource id.
        tv_in_post_count.setText(getJsonInt(jsonObject, "inPostCount") + "");

        tv_out_post_count.setText(getJsonInt(jsonObject, "outPostCount") + "");

        tv_off_line_count.setText(getJsonInt(jsonObject, "offLineCount") + "");

        tv_late_count.setText(getJsonInt(jsonObject, "lateCount")+"");

        tv_early_count.setText(getJsonInt(jsonObject, "earlyCount")+"");

        tv_missing_count.setText(getJsonInt(jsonObject, "missingCount") + "");

        tv_absent_count.setText(getJsonInt(jsonObject, "absentCount")  + "");

        tv_rest_count.setText(getJsonInt(jsonObject, "restCount") + "");

        tv_leave_count.setText(getJsonInt(jsonObject, "leaveCount") + "");

    }

    /**
     * Returns 0 when the object is null, the key is absent or the value cannot be read as a
     * number. A missing statistic therefore shows as "0" rather than failing.
     */
    private int getJsonInt(JSONObject jsonObject, String jsonName) {
        int jsonValue = 0;

        if (jsonObject != null && jsonObject.has(jsonName)) {


            jsonValue = jsonObject.optInt(jsonName, 0);


        }

        return jsonValue;
    }
}
