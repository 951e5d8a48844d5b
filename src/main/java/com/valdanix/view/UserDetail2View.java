/*
 * Shows one person's live record (status, name, work type, department, work area, steps, heart
 * rate, device, and an address found by reverse geocoding) in a bottom panel that can be dragged
 * between a collapsed and an expanded height. initView binds the fields and click handler by
 * injection. setData then fills the texts and starts the geocode, whose callback writes the
 * address later. The height lives in onMeasure: while dragging it uses moveHeight, which
 * onTouchEvent updates. Otherwise it uses initHeight, which smoothnessView steps toward the target
 * after release. The action buttons read the record, so setData has to run before any of them is
 * clicked.
 */
package com.valdanix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valdanix.common.base.CnBaseView;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DensityUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.attendance.AttendanceDetailActivity;
import com.valdanix.personnel_standards.activity.event.EventManegeActivity;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;
import com.valdanix.personnel_standards.activity.monitor.task.ReleaseTaskActivity;

import io.rong.imkit.RongIM;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserDetail2View extends CnBaseView implements OnGetGeoCoderResultListener{

    @ViewInject(R.id.tv_person)
    private TextView tv_person;

    @ViewInject(R.id.tv_person_type_value)
    private TextView tv_person_type_value;

    @ViewInject(R.id.tv_department_value)
    private TextView tv_department_value;

    @ViewInject(R.id.tv_work_area_value)
    private TextView tv_work_area_value;

    @ViewInject(R.id.tv_walk_step_value)
    private TextView tv_walk_step_value;

    @ViewInject(R.id.tv_heart_rate_value)
    private TextView tv_heart_rate_value;

    @ViewInject(R.id.ll_operation_layout2)
    private View ll_operation_layout2;

    @ViewInject(R.id.tv_position_value)
    private TextView tv_position_value;

    @ViewInject(R.id.tv_person_online)
    private TextView tv_person_online;

    @ViewInject(R.id.tv_deviceTypeCode)
    private TextView tv_deviceTypeCode;

    @ViewInject(R.id.iv_pop_show)
    private ImageView iv_pop_show;

    /**
     * Set by setData and read by every action button and by getData.
     */
    private RealTimePosition mRealTimePosition; //当前用户信息

    /**
     * mClickHeight is the y of the last touch event; moveHeight is the panel height during a drag,
     * in pixels.
     */
    private float mClickHeight;
    private float moveHeight;

    /**
     * Zero means not yet worked out; onMeasure sets it once and then keeps it.
     */
    private int maxHeight;
    /**
     * Collapsed height in dp, turned into pixels with dp2px each time it is used.
     */
    private int mTopHeight = 124;
    /**
     * True from the first MOVE until UP; it makes onMeasure use moveHeight instead of initHeight.
     */
    private boolean isRefresh;

    /**
     * Result of the last release; it chooses both the release threshold and the icon rule.
     */
    private boolean isFullScreen = false;

    /**
     * the max full progress in percent.
     */
    private static final int maxFullProgress = 90;

    //展示上面
    private static final int maxProgress = 40;

    /**
     * A new GeoCoder is made on each setData call, with this view as its listener.
     */
    GeoCoder mSearch = null;

    Context context;

    public UserDetail2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initHeight starts at the collapsed height, so the first measure shows the panel
        // collapsed.
        initHeight = DensityUtils.dp2px(getContext(), mTopHeight);
        // The empty listener makes the view clickable, so super.onTouchEvent accepts the DOWN
        // event and this view goes on receiving MOVE and UP for the drag.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Each action has two button ids, one per button row, and both ids lead to the same branch.
     */
    @Event(value = {R.id.tv_phone, R.id.tv_task, R.id.tv_calendar, R.id.tv_event, R.id.ll_goto_position, R.id.tv_phone2, R.id.tv_task2, R.id.tv_calendar2, R.id.tv_event2}, type = View.OnClickListener.class)
    private void onClickView(View view) {

        switch (view.getId()) {
            case R.id.tv_phone:
            case R.id.tv_phone2:
                // The chooser opens if at least one of the two numbers is present; showPhone hides
                // whichever is missing.
                if (StringUtils.isEmptyWithNull(mRealTimePosition.staffPhone) && StringUtils.isEmptyWithNull(mRealTimePosition.devicePhone)) {
                    Toast.makeText(getContext(), "该用户没有联系号码", Toast.LENGTH_SHORT).show();
                } else {
                    showPhone(getContext(), mRealTimePosition.staffPhone, mRealTimePosition.devicePhone);
                }
                break;
            case R.id.tv_calendar:
            case R.id.tv_calendar2:
                getContext().startActivity(new Intent(getContext(), AttendanceDetailActivity.class).putExtra("IntentModel", mRealTimePosition));
                break;
            case R.id.tv_event:
            case R.id.tv_event2:
                getContext().startActivity(new Intent(getContext(), EventManegeActivity.class).putExtra("IntentModel", mRealTimePosition));
                break;
            case R.id.tv_task:
            case R.id.tv_task2:
                // With no device type it shows a toast; for "Bracelet" it opens the task screen
                // with staff id and name; any other type opens a private chat with the same id and
                // name.
                if (StringUtils.isEmpty(mRealTimePosition.deviceTypeCode)) {
                    Toast.makeText(getContext(), "该用户没有绑定设备", Toast.LENGTH_SHORT).show();
                } else {
                    if (mRealTimePosition.deviceTypeCode.equals("Bracelet")) {
                        getContext().startActivity(new Intent(getContext(), ReleaseTaskActivity.class).putExtra("staffId", mRealTimePosition.staffId).putExtra("staffName", mRealTimePosition.staffName));
                    } else {
                        RongIM.getInstance().startPrivateChat(getContext(), mRealTimePosition.staffId, mRealTimePosition.staffName);
                    }
                }
                break;
            case R.id.ll_goto_position:
                // The listener is optional and set through setListener.
                if (mOnOperationListener != null) {
                    mOnOperationListener.gotoPosition();
                }
                break;
            default:
                break;
        }
    }

    private OnOperationListener mOnOperationListener;

    public void setListener(OnOperationListener listener) {
        mOnOperationListener = listener;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code shows the fixed no-data text instead of an address.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            tv_position_value.setText(ConvertUtil.convertDefaultString(result.getAddress()));
        } else {
            tv_position_value.setText("暂无");
        }
    }

    public interface OnOperationListener {
        void gotoPosition();
    }

    /**
     * Text fields are filled at once, but the address only arrives later through
     * onGetReverseGeoCodeResult, so until then tv_position_value keeps the text it had before.
     */
    public synchronized void setData(RealTimePosition info) {
        mRealTimePosition = info;
        tv_person_online.setText(ConvertUtil.convertDefaultString(mRealTimePosition.statusName));
        tv_person.setText(ConvertUtil.convertDefaultString(mRealTimePosition.staffName));
        tv_person_type_value.setText(ConvertUtil.convertDefaultString(mRealTimePosition.workTypeName));
        tv_department_value.setText(ConvertUtil.convertDefaultString(mRealTimePosition.deptName));

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        // The position is built latitude first from latDone and lngDone.
        LatLng latLng = new LatLng(mRealTimePosition.latDone, mRealTimePosition.lngDone);
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(latLng);
        mSearch.reverseGeoCode(op);

        tv_work_area_value.setText(ConvertUtil.convertDefaultString(mRealTimePosition.onWorkElementName));
        tv_walk_step_value.setText(ConvertUtil.convertDefaultString(mRealTimePosition.steps) + "步");
        tv_heart_rate_value.setText(ConvertUtil.convertDefaultString(mRealTimePosition.heartRate + "次/分钟"));
        // An empty device type name shows a fixed unbound label.
        tv_deviceTypeCode.setText(StringUtils.isEmpty(mRealTimePosition.deviceTypeName) ? "未绑定" : mRealTimePosition.deviceTypeName);

    }

    public RealTimePosition getData() {
        return mRealTimePosition;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.pop_peron_info;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds the @ViewInject fields and the @Event handler; setData and onMeasure use those
        // fields, so this must have run first.
        ViewUtil.inject(this, view);
    }

    /**
     * 高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs once. The first child is measured with an unspecified height to get its full
        // natural height, and 40 dp is taken off it to give the expanded height. With no child,
        // maxHeight stays at the spec height.
        if (maxHeight == 0) {
            maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                /**
                 * measured child`s height->ll_operation_layout(icon) + ll_person_info(base info)
                 */
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                /**
                 * get measured height
                 */
                maxHeight = child.getMeasuredHeight() - DensityUtils.dp2px(getContext(), 40);

            }
        }
        // Forces an exact height: moveHeight while the finger drags, or initHeight at rest or
        // during a settle. The bottom icon row is then hidden only when initHeight equals
        // maxHeight.
        if (isRefresh){
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) moveHeight, MeasureSpec.EXACTLY));
        }else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(initHeight, MeasureSpec.EXACTLY));
        }
        /**
         * when reach to the max height,hide the bottom icons.
         */
        ll_operation_layout2.setVisibility(initHeight == maxHeight ? View.GONE : View.VISIBLE);
    }

    /**
     * Picks the drag icon. When expanded, the down icon shows below 90 percent of maxHeight. When
     * collapsed, the up icon shows above 40 percent or below initHeight. With maxHeight 1000 and a
     * collapsed panel, dragging to 450 is 45 percent and shows the up icon.
     */
    private void changeViewStatus(float moveHeight) {
        if (isFullScreen) {
            iv_pop_show.setImageResource(100 * moveHeight / maxHeight < maxFullProgress ? R.mipmap.ic_pop_down : R.mipmap.ic_pop_up);
        } else {
            iv_pop_show.setImageResource(100 * moveHeight / maxHeight > maxProgress || moveHeight < initHeight ? R.mipmap.ic_pop_up : R.mipmap.ic_pop_down);
        }
    }

    /**
     * After release the icon follows the final state only: down when expanded, up when collapsed.
     */
    private void changeViewStatus(boolean isFullScreen) {
        iv_pop_show.setImageResource(isFullScreen ? R.mipmap.ic_pop_down : R.mipmap.ic_pop_up);
    }

    /**
     * Height used when not dragging; smoothnessView changes it step by step and onMeasure applies
     * it.
     */
    private int initHeight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag starts from the settled height initHeight, not from any earlier moveHeight.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moveHeight = initHeight;
            mClickHeight = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // From here onMeasure switches to moveHeight. Moving the finger up 30 px, from y 500
            // to 470, adds 30 to the height.
            isRefresh = true;
            float y = event.getY();
            // Each MOVE adds only the offset since the previous event, so the height follows the
            // finger, clamped to 0..maxHeight.
            moveHeight = moveHeight + mClickHeight - y;
            mClickHeight = y;
            if (maxHeight < moveHeight) {
                /**
                 * limit top
                 */
                moveHeight = maxHeight;
            }
            if (moveHeight < 0) {
                /**
                 * limit bottom
                 */
                moveHeight = 0;
            }
            /**
             * change icon status
             */
            changeViewStatus(moveHeight);
            // The height is only applied in onMeasure, so each move needs a new layout pass.
            requestLayout();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isRefresh = false;
            // The threshold is 90 percent of maxHeight when leaving the expanded state and 40
            // percent when leaving the collapsed one. With maxHeight 1000, a collapsed panel let
            // go at 450 (above 400) expands to 1000, and an expanded one let go at 850 (below 900)
            // collapses.
            if (moveHeight > (isFullScreen ? maxFullProgress : maxProgress) * maxHeight / 100) {
                isFullScreen = true;
                smoothnessView((int) moveHeight, maxHeight);
            } else {
                isFullScreen = false;
                // The collapsed target is worked out again from mTopHeight.
                smoothnessView((int) moveHeight, DensityUtils.dp2px(getContext(), mTopHeight));
            }
            changeViewStatus(isFullScreen);
        }
        // Returns the superclass result, which stays true while the view is clickable, so the
        // gesture keeps coming here.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Kept so the next release can cancel a settle that is still running.
     */
    private Runnable mSmoothRunnable;

    /**
     * Moves initHeight from beginHeight to endHeight in 10 ms steps. Each step is the distance
     * over 20, but never less than 8 px. From 372 to 1000 the distance is 628, so steps are 31 px
     * and the 21st step clamps to 1000. A 41 px distance uses 8 px steps and ends on the sixth.
     */
    private void smoothnessView(final int beginHeight, final int endHeight) {
        int time = 200;
        int count = time / 10;
        int minIntervalHeight = 8;
        boolean isAdd = endHeight > beginHeight;
        int height = isAdd ? endHeight - beginHeight : beginHeight - endHeight;
        /**
         * the interval height of every 10ms.
         * minIntervalHeight 8:make the view is tense run
         */
        final int intervalHeight = height / count < minIntervalHeight ? minIntervalHeight : height / count;
        // Starts the settle at the height where the finger let go, so the switch from moveHeight
        // back to initHeight after UP causes no jump.
        initHeight = beginHeight;
        final boolean addFlag = isAdd;
        // A settle still running from an earlier release stops, so only one loop moves the height.
        removeCallbacks(mSmoothRunnable);
        // The first step runs 10 ms after release, on the view's message queue.
        postDelayed(mSmoothRunnable = new Runnable() {
            @Override
            public void run() {
                boolean isEnd = false;
                if (addFlag) {
                    initHeight = initHeight + intervalHeight;
                    if (initHeight > endHeight) {
                        initHeight = endHeight;
                        isEnd = true;
                    }
                } else {
                    initHeight = initHeight - intervalHeight;
                    if (initHeight < endHeight) {
                        initHeight = endHeight;
                        isEnd = true;
                    }
                }
                // Each step needs a new measure, because onMeasure is where initHeight is applied.
                requestLayout();
                invalidate();
                // Posts itself again until the clamp to endHeight ends the loop; equal begin and
                // end heights end on the first step.
                if (!isEnd) {
                    postDelayed(this, 10);
                }
            }
        }, 10);
    }

    /**
     * Builds a dialog listing the phone and the bracelet number. A missing number's row is hidden,
     * and the divider is hidden together with the first row. Tapping a row calls that number, and
     * the negative button closes the dialog.
     */
    void showPhone(Context context, final String phone1, final String phone2) {
        View v = LayoutInflater.from(context).inflate(R.layout.alertdialog_phone, null);
        TextView tv_phone1 = v.findViewById(R.id.tv_phone1);
        TextView tv_phone2 = v.findViewById(R.id.tv_phone2);
        View line = v.findViewById(R.id.line);
        if (StringUtils.isEmptyWithNull(phone1)) {
            tv_phone1.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tv_phone1.setText("手机号码：" + phone1);
        }
        if (StringUtils.isEmptyWithNull(phone2)) {
            tv_phone2.setVisibility(View.GONE);
        } else {
            tv_phone2.setText("手环号码：" + phone2);
        }
        tv_phone1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks again with TextUtils before dialing and shows a toast for an empty
                // number.
                if (TextUtils.isEmpty(phone1)) {
                    Toast.makeText(getContext(), "该用户没有手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    callphone(phone1);
                }
            }
        });
        tv_phone2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone2)) {
                    Toast.makeText(getContext(), "该用户没有手环号码", Toast.LENGTH_SHORT).show();
                } else {
                    callphone(phone2);
                }
            }
        });
        AlertDialog mAlertDialog = new AlertDialog.Builder(context)
                .setTitle("请点击号码选择")
                .setView(v)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // The window is changed after show(), giving it 0.9 alpha and a rounded white background.
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_round_white_12dp));
        window.setAttributes(lp);
    }

    /**
     * ACTION_CALL dials straight away without a confirmation screen, and Android only allows it
     * when the app holds the CALL_PHONE permission.
     */
    void callphone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
        } else {
            Toast.makeText(getContext(), "该用户没有相应号码", Toast.LENGTH_SHORT).show();
        }
    }
}
