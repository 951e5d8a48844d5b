/*
 * Shows one staff member's address-book details and offers message, call and attendance actions
 * for that person. onCreate reads the shown person's id, name and a button flag from the intent,
 * loads the stored DeviceType for the separate staffId extra to decide whether the ll block stays
 * visible, then starts two asynchronous POST requests. One request fills mPerson and the profile
 * text views; the other fills devicePhone and tv_setting_phone. onViewClicked depends on both
 * results and on mDeviceType: a "Bracelet" code switches messaging to the task screen and calling
 * to a chooser dialog, while other codes use RongCloud chat and VoIP.
 */
package com.valdanix.personnel_standards.activity.addressbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.login.bean.DeviceType;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.attendance.AttendanceDetailActivity;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;
import com.valdanix.personnel_standards.activity.monitor.task.ReleaseTaskActivity;
import com.valdanix.common.util.JsonUtils;

import io.rong.callkit.RongCallAction;
import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;

public class AddressBookDetailActivity extends BaseActivity {
    @Bind(R.id.tv_short_name)   TextView mTvShortName;
    @Bind(R.id.tv_tv_company)   TextView mTvTvCompany;
    @Bind(R.id.tv_no)           TextView mTvNo;
    @Bind(R.id.tv_work_type)    TextView mTvWorkType;
    @Bind(R.id.tv_tv_department)TextView mTvTvDepartment;
    @Bind(R.id.tv_join_time)    TextView mTvJoinTime;
    @Bind(R.id.tv_social_account)TextView mTvSocialAccount;
    @Bind(R.id.tv_check_work)   TextView mTvCheckWork;
    @Bind(R.id.tv_name)         TextView mTvName;
    @Bind(R.id.tv_phone)        TextView mTvPhone;
    @Bind(R.id.activity_address_book_detail)  ScrollView mActivityAddressBookDetail;
    /**
     * Id of the person shown, taken from the IntentModel extra; sent as staffId in both requests
     * and used as the chat and call target.
     */
    public String id;
    /**
     * Filled only by the detail callback and null until that response arrives; the call and
     * attendance branches read it in that state too.
     */
    RealTimePosition mPerson;
    /**
     * Defaults to false when the extra is absent, which hides the attendance view.
     */
    boolean isShowButton;
    public String address;
    public String name;
    /**
     * Bracelet number from the user-detail response; optString turns a missing key into an empty
     * string.
     */
    String devicePhone;
    @Bind(R.id.ll)
    RelativeLayout ll;
    @Bind(R.id.tv_partyPostName)
    TextView mTvPartyPostName;
    @Bind(R.id.tv_postName)
    TextView mTvPostName;
    @Bind(R.id.tv_setting_phone)
    TextView  tv_setting_phone;
    /**
     * Local database row for the staffId extra; null when no row matches or the query throws.
     */
    DeviceType mDeviceType;

    @Override
    public int getContentViewById() {
        return R.layout.activity_address_book_detail;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two different extras are read: IntentModel identifies the person shown, while staffId
        // only keys the DeviceType lookup below.
        id = getIntent().getStringExtra("IntentModel");
        String staffId = getIntent().getStringExtra("staffId");
        name = getIntent().getStringExtra("name");
        isShowButton = getIntent().getBooleanExtra("isShowButton", false);
        if (!isShowButton) {
            mTvCheckWork.setVisibility(View.GONE);
        }

        try {
            // findFirst returns null when no row has this staffId. A DbException is only printed,
            // which leaves mDeviceType null and ll still visible.
            mDeviceType = mDbManager.selector(DeviceType.class).where("staffId", "=", staffId).findFirst();
            if (mDeviceType == null || mDeviceType.deviceTypeCode == null) {
                ll.setVisibility(View.GONE);
            } else {
                // ll is also hidden when the shown person is the logged-in staff member, found by
                // comparing id with the stored staff id.
                if (StringUtils.isEmpty(mDeviceType.deviceTypeCode) || id.equals(SharePreferUtil.getStaffId(this))) {
                    ll.setVisibility(View.GONE);
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The two requests run independently and may answer in either order; each callback writes
        // only its own fields and views.
        getPersonDetail(id);
        getPersonPhone(id);
    }

    @OnClick({R.id.tv_send_message, R.id.tv_call_phone, R.id.tv_check_work})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_message: {
                // For a Bracelet device, messaging opens the task screen with the staff id and
                // name. Any other code starts a RongIM private chat with id as the target and name
                // as the title.
                if (mDeviceType.deviceTypeCode.equals("Bracelet")) {
                    startActivity(new Intent(this, ReleaseTaskActivity.class).putExtra("staffId", id).putExtra("staffName", name));
                    return;
                }
                RongIM.getInstance().startPrivateChat(this, id, name);
                break;
            }
            case R.id.tv_call_phone: {
                // This tests the text view, not devicePhone; once getPersonPhone has answered, the
                // view holds either the number or the placeholder.
                if (TextUtils.isEmpty(tv_setting_phone.getText().toString())) {
                    showToast("暂无手环电话");
                    return;
                }
                if (mDeviceType.deviceTypeCode.equals("Bracelet")) {
                    /* 拨打电话*/
                    String phone = null;
                    // Until the detail request answers, phone stays null and only devicePhone can
                    // be offered.
                    if (mPerson != null) {
                        phone = mPerson.staffPhone;
                    }
                    // The dialog opens when at least one number exists. For example, a null phone
                    // with a non-empty devicePhone gives a dialog with only the bracelet row.
                    if (StringUtils.isEmptyWithNull(phone) && StringUtils.isEmptyWithNull(devicePhone)) {
                        Toast.makeText(this, "该用户没有联系号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showPhone(this, phone, devicePhone);
                } else {
                    // Non-bracelet devices get a RongCloud one-to-one audio call. setPackage keeps
                    // the implicit intent inside this app, and NEW_TASK is needed because the
                    // activity is started from the application context.
                    Intent intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
                    intent.putExtra("conversationType", "private"); // 会话类型
                    intent.putExtra("targetId", id); // 目标用户的 Id
                    intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(getPackageName());
                    getApplicationContext().startActivity(intent);
                }
                break;
            }
            case R.id.tv_check_work: {
                // putExtra accepts mPerson only because RealTimePosition is Serializable or
                // Parcelable; it is null if the detail request has not answered.
                startActivity(new Intent(this, AttendanceDetailActivity.class).putExtra("IntentModel", mPerson));
                break;
            }
        }
    }

    /**
     * 根据id查询人员详情
     *
     * @param id id
     */
    void getPersonDetail(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("staffId", id);
        // On failure only the base callback runs, so mPerson stays null and the views keep their
        // layout text.
        HttpUtil.post(RequestUrlConfig.GET_PERSON_DETAIL_URL, map, new RequestCallBack() {
            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                JSONObject mJSONObject = jsonObject.optJSONObject("data");
                mPerson = JsonUtils.fromJson(mJSONObject.toString(), RealTimePosition.class);
                // The detail fields are copied into the staff fields that the call branch reads,
                // e.g. staffPhone, which the dialog offers as the personal number.
                mPerson.staffId = mPerson.id;
                mPerson.staffName = mPerson.name;
                mPerson.staffPhone = mPerson.phone;
                mPerson.deptName = mPerson.orgName;
                // A gender of null is treated as not "女". The icon is added only for "女", and no icon
                // is set otherwise.
                if ("女".equals(mPerson.gender)) {
                    // Bounds must be set first, because setCompoundDrawables draws nothing for a
                    // drawable without bounds; the minimum size keeps the icon at its natural
                    // dimensions.
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_women);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    mTvName.setCompoundDrawables(null, null, rightDrawable, null);
                }
                mTvTvCompany.setText(ConvertUtil.convertDefaultString(mPerson.companyName));
                mTvNo.setText(ConvertUtil.convertDefaultString(mPerson.code));
                // The avatar text is the last two characters before the first full-width, then
                // ASCII, opening bracket in the intent name. For example, "ABCD（x）" is cut to
                // "ABCD" and shows "CD".
                if (name.contains("（")) {
                    int index = name.indexOf("（");
                    String newName = name.substring(0, index);
                    mTvShortName.setText(ConvertUtil.convertDefaultString(newName.substring(newName.length() - 2, newName.length())));
                } else if (name.contains("(")) {
                    int index = name.indexOf("(");
                    String newName = name.substring(0, index);
                    mTvShortName.setText(ConvertUtil.convertDefaultString(newName.substring(newName.length() - 2, newName.length())));
                } else {
                    // With no bracket, the server's name is used instead of the intent name, so
                    // the avatar text and the title can come from different sources.
                    mTvShortName.setText(ConvertUtil.convertDefaultString(mPerson.name.substring(mPerson.name.length() - 2, mPerson.name.length())));
                }

                mTvName.setText(ConvertUtil.convertDefaultString(mPerson.name));

                mTvWorkType.setText(ConvertUtil.convertDefaultString(mPerson.workTypeName));
                mTvTvDepartment.setText(ConvertUtil.convertDefaultString(mPerson.orgName));
                mTvPhone.setText(ConvertUtil.convertDefaultString(mPerson.staffPhone));
                mTvPostName.setText(ConvertUtil.convertDefaultString(mPerson.postName));
                mTvPartyPostName.setText(ConvertUtil.convertDefaultString(mPerson.partyPostName));
                mTvJoinTime.setText(ConvertUtil.convertDefaultString(mPerson.entryHereTime));
                mTvSocialAccount.setText(ConvertUtil.convertDefaultString(mPerson.socialSecurityNo));
            }
        });
    }
    /**
     * Fetches the bracelet number from a second endpoint with the same tenant and staff
     * parameters. This callback is the only place that sets devicePhone.
     */
    void getPersonPhone(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", Constants.TENANT_ID);
        map.put("staffId", id);
        HttpUtil.post(RequestUrlConfig.GET_USER_DETAIL, map, new RequestCallBack() {
            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
            }
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                JSONObject mJSONObject = jsonObject.optJSONObject("data");
                // optString never returns null, so after this line devicePhone is either the
                // number or an empty string.
                devicePhone = mJSONObject.optString("devicePhone");
                // 占位文字只用于显示，不作为号码拨打
                String shownPhone = devicePhone;
                if(StringUtils.isEmptyWithNull(shownPhone)){
                    shownPhone="暂无数据";
                }
                tv_setting_phone.setText(ConvertUtil.convertDefaultString(shownPhone));

            }
        });
    }

    /**
     * Builds a two-row number chooser: phone1 is the personal number and phone2 the bracelet
     * number. Each row is hidden when its number is empty, and the divider is hidden together with
     * the first row.
     */
    void showPhone(Context context, final String phone1, final String  phone2) {
        View v = LayoutInflater.from(context).inflate(R.layout.alertdialog_phone, null);
        TextView tv_phone1 = (TextView) v.findViewById(R.id.tv_phone1);
        TextView tv_phone2 = (TextView) v.findViewById(R.id.tv_phone2);
        View line = v.findViewById(R.id.line);
        if(StringUtils.isEmptyWithNull(phone1)){
            tv_phone1.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            tv_phone1.setText("手机号码："+phone1);
        }
        if(StringUtils.isEmptyWithNull(phone2)){
            tv_phone2.setVisibility(View.GONE);
        }else{
            tv_phone2.setText("手环号码："+phone2);
        }
        tv_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone1)) {
                    Toast.makeText(context,"该用户没有手机号码",Toast.LENGTH_SHORT).show();
                }else{
                    callphone(context,phone1);
                }
            }
        });

        tv_phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone2)) {
                    Toast.makeText(context,"该用户没有手环号码",Toast.LENGTH_SHORT).show();
                }else{
                    callphone(context,phone2);
                }
            }
        });
        // The window tweaks come after show(), so they apply to the displayed dialog: alpha 0.9
        // makes it slightly translucent, and the rounded white drawable replaces the default
        // background.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).setTitle("请点击号码选择").setView(v)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_white_12dp));
        window.setAttributes(lp);
    }

    /**
     * ACTION_CALL dials at once without the dialer's confirmation, so the app needs the CALL_PHONE
     * permission; an empty number shows a toast instead.
     */
    void callphone(Context context,String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "该用户没有相应号码", Toast.LENGTH_SHORT).show();
        }
    }
}
