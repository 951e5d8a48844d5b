/*
 * List adapter for reminder messages, backed by the caller's list as given. getView reuses rows
 * through a RemindViewHolder stored in the view's tag. It shows a date header only where the send
 * day differs from the previous item's. It then sets the text, badge label, badge background and
 * detail-link visibility from the notification type. Rows whose type is unknown or not handled
 * stay in the count but are set GONE.
 */
package com.valdanix.adapter.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.common.Notepad;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.msg.entity.ApprovalStatusEnum;
import com.valdanix.personnel_standards.activity.msg.entity.BaseMessage;
import com.valdanix.personnel_standards.activity.msg.entity.NotificationTypeEnum;
import com.valdanix.common.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class RemindAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list show after the next refresh.
     */
    private List<BaseMessage> data;

    public RemindAdapter(Context context, List<BaseMessage> list) {
        mContext = context;
        data = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    @Override
    public BaseMessage getItem(int position) {
        // Out-of-range positions, including -1, return null. initViewTime relies on this for the
        // first row.
        return position <= getCount() - 1 && position >= 0 ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Non-null for any position below getCount.
        BaseMessage msg = getItem(position);
        RemindViewHolder viewHolder;
        // 初始化 convertView
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_remind, null);
            viewHolder = new RemindViewHolder(convertView);
            // The tag carries the holder, so recycled rows skip re-injecting their views.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RemindViewHolder) convertView.getTag();
        }
        initViewTime(viewHolder, position);
        // A recycled view may have been set GONE for an unhandled row. Without this reset, valid
        // rows drawn into it would stay hidden.
        convertView.setVisibility(View.VISIBLE);
        // An unrecognised type code yields null and hides the row below.
        NotificationTypeEnum msgEnum = NotificationTypeEnum.getEnumByKey(msg.notificationTypeCode);
        if(msgEnum!=null) {
            switch (msgEnum) {
                case Staff_Notepad:
                    // 提醒
                    Notepad staffNotepad = JsonUtils.fromJson(msg.notificationJson, Notepad.class);
                    viewHolder.tv_values.setText(ConvertUtil.convertDefaultString(staffNotepad.note));
                    // INVISIBLE keeps the link's space so the row layout matches rows where it
                    // shows.
                    viewHolder.tv_see.setVisibility(View.INVISIBLE);
                    viewHolder.tv_interval_time.setText(DateUtils.formatTimeByMillisecond(msg.sendTime, DateUtils.dateFormatYMDHMS));
                    viewHolder.tv_type.setBackgroundResource(R.drawable.shape_border_round_blue_21dp);
                    viewHolder.tv_type.setText("提醒");
                    break;
                case STAFF_ATTENDANCE:
                    // 考勤打卡
                    viewHolder.tv_values.setText(ConvertUtil.convertDefaultString(msg.notificationContent));
                    viewHolder.tv_see.setVisibility(View.INVISIBLE);
                    viewHolder.tv_interval_time.setText(DateUtils.formatTimeByMillisecond(msg.sendTime, DateUtils.dateFormatYMDHMS));
                    viewHolder.tv_type.setBackgroundResource(R.drawable.shape_border_round_blue_21dp);
                    viewHolder.tv_type.setText("考勤打卡");
                    break;
                case STAFF_APPLICATION:
                    // 申请
                    viewHolder.tv_values.setText(ConvertUtil.convertDefaultString(msg.notificationContent));
                    // Only application messages show the detail link.
                    viewHolder.tv_see.setVisibility(View.VISIBLE);
                    viewHolder.tv_interval_time.setText(DateUtils.formatTimeByMillisecond(msg.sendTime, DateUtils.dateFormatYMDHMS));
                    String json = msg.notificationJson;
                    // A PENDING approvalStatusCode gives the approval label on a light-blue badge.
                    // Any other status, or one getByKey does not recognise, gives the result label
                    // on an orange badge.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String approvalStatusCode = jsonObject.optString("approvalStatusCode");
                        ApprovalStatusEnum statusEnum = ApprovalStatusEnum.getByKey(approvalStatusCode);
                        if (statusEnum != null && statusEnum == ApprovalStatusEnum.PENDING) {
                            viewHolder.tv_type.setText("审批");
                            viewHolder.tv_type.setBackgroundResource(R.drawable.shape_border_round_lightblue_21dp);
                        } else {
                            viewHolder.tv_type.setText("审批结果");
                            viewHolder.tv_type.setBackgroundResource(R.drawable.shape_border_round_org_21dp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        viewHolder.tv_type.setText("审批");
                    }
                    break;
                case STAFF_SOS:
                    // SOS
                    viewHolder.tv_values.setText(ConvertUtil.convertDefaultString(msg.notificationContent));
                    viewHolder.tv_see.setVisibility(View.INVISIBLE);
                    viewHolder.tv_interval_time.setText(DateUtils.formatTimeByMillisecond(msg.sendTime, DateUtils.dateFormatYMDHMS));
                    viewHolder.tv_type.setBackgroundResource(R.drawable.shape_border_round_org_21dp);

                    // Shares the orange badge with alarms; only the label text differs.
                    viewHolder.tv_type.setText("人员SOS");
                    break;
                case STAFF_ALARM:
                    //  报警
                    viewHolder.tv_values.setText(ConvertUtil.convertDefaultString(msg.notificationContent));
                    viewHolder.tv_see.setVisibility(View.INVISIBLE);
                    viewHolder.tv_interval_time.setText(DateUtils.formatTimeByMillisecond(msg.sendTime, DateUtils.dateFormatYMDHMS));
                    viewHolder.tv_type.setBackgroundResource(R.drawable.shape_border_round_org_21dp);
                    viewHolder.tv_type.setText("人员报警");
                    break;
                default:
                    // Types in the enum without a case here are hidden like unknown codes.
                    convertView.setVisibility(View.GONE);
                    break;
            }
        }else{
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class RemindViewHolder {

        @ViewInject(R.id.tv_time)
        TextView tv_time;
        @ViewInject(R.id.tv_interval_time)
        TextView tv_interval_time;
        @ViewInject(R.id.tv_type)
        TextView tv_type;
        @ViewInject(R.id.tv_values)
        TextView tv_values;
        @ViewInject(R.id.tv_see)
        TextView tv_see;

        RemindViewHolder(View view) {
            ViewUtil.inject(this, view);
        }
    }

    /**
     * 初始化viewHolder的时间显示
     */
    private void initViewTime(RemindViewHolder holder, int position) {
        // Example: if rows 0 and 1 were sent on the same day and row 2 on the next day, headers
        // show on rows 0 and 2, and row 1's header is GONE.
        BaseMessage msg = getItem(position);
        BaseMessage msgBefore = getItem(position - 1);
        // The first row has no previous item, so it always gets a header.
        if (msgBefore != null) {
            if (DateUtils.matchDataIsSameDay(msgBefore.sendTime, msg.sendTime)) {
                holder.tv_time.setVisibility(View.GONE);
            } else {
                // The header shows only month and day, so two items with the same month and day in
                // different years both show a header with the same text.
                holder.tv_time.setText(DateUtils.formatTimeByMillisecond(msg.sendTime, "MM月dd日"));
                holder.tv_time.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_time.setText(DateUtils.formatTimeByMillisecond(msg.sendTime, "MM月dd日"));
            holder.tv_time.setVisibility(View.VISIBLE);
        }
    }

}
