/*
 * A detail panel for one RealTimePosition that the user can drag between a collapsed height of
 * 108dp and an expanded height measured from its content. setData fills the labels and clears
 * maxHeight, so the next onMeasure measures the expanded height again. While the finger moves,
 * onTouchEvent updates moveHeight, and onMeasure uses it as the exact height. On release,
 * smoothnessView animates initHeight toward either the expanded or the collapsed height. onMeasure
 * reads initHeight whenever no drag is in progress.
 */
package com.valdanix.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseView;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DensityUtils;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.attendance.AttendanceDetailActivity;
import com.valdanix.personnel_standards.activity.event.EventManegeActivity;
import com.valdanix.personnel_standards.activity.monitor.bean.RealTimePosition;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserDetailView extends CnBaseView {

	@ViewInject(R.id.iv_pop_show)
	private ImageView iv_pop_show;
	
	@ViewInject(R.id.tv_person)
	private TextView tv_person;
	@ViewInject(R.id.tv_person_online)
	private TextView tv_person_online;
	@ViewInject(R.id.tv_person_type_value)
	private TextView tv_person_type_value;
	
	@ViewInject(R.id.tv_department_value)
	private TextView tv_department_value;
	@ViewInject(R.id.tv_position_value)
	private TextView tv_position_value;
	@ViewInject(R.id.tv_work_area_value)
	private TextView tv_work_area_value;
	@ViewInject(R.id.tv_walk_step_value)
	private TextView tv_walk_step_value;
	
	@ViewInject(R.id.tv_heart_rate_value)
	private TextView tv_heart_rate_value;
	
	@ViewInject(R.id.ll_operation_layout2)
	private View ll_operation_layout2;
	
	private RealTimePosition mRealTimePosition;
	
	public UserDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An empty click listener marks the view clickable. Because of that, super.onTouchEvent
		// consumes ACTION_DOWN, and the MOVE and UP events of the same gesture keep reaching
		// onTouchEvent below.
		setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Both the event buttons and the calendar buttons forward the position last passed to setData
	 * under the "IntentModel" extra. Only the target activity differs between them.
	 */
	@Event(value = { R.id.tv_calendar, R.id.tv_calendar2, R.id.tv_event, R.id.tv_event2 })
	private void onClickView(View view) {
		switch (view.getId()) {
			case R.id.tv_event:
			case R.id.tv_event2: {
				Intent mIntent = new Intent(getContext(), EventManegeActivity.class);
				mIntent.putExtra("IntentModel", mRealTimePosition);
				getContext().startActivity(mIntent);
			}
			break;
			case R.id.tv_calendar:
			case R.id.tv_calendar2: {
				Intent mIntent = new Intent(getContext(), AttendanceDetailActivity.class);
				mIntent.putExtra("IntentModel", mRealTimePosition);
				getContext().startActivity(mIntent);
			}
			break;
		}
		
	}
	
	/**
	 * info must not be null, since its fields are read directly. Setting maxHeight to 0 before
	 * requestLayout makes onMeasure measure the new content again. Steps fall back to "0" when
	 * missing, while heartRate is concatenated exactly as it is.
	 */
	public synchronized void setData(RealTimePosition info) {
		maxHeight = 0;
		mRealTimePosition = info;
		tv_person.setText(ConvertUtil.convertDefaultString(info.staffName));
		tv_person_online.setText(ConvertUtil.convertDefaultString(info.statusName));
		tv_person_type_value.setText(ConvertUtil.convertDefaultString(info.workTypeName));

		tv_department_value.setText(ConvertUtil.convertDefaultString(info.deptName));
		tv_position_value.setText(ConvertUtil.convertDefaultString(info.address));
		tv_work_area_value.setText(ConvertUtil.convertDefaultString(info.onWorkElementName));
		tv_walk_step_value.setText(ConvertUtil.convertDefaultString(info.steps,"0")+"步");
		
		tv_heart_rate_value.setText(info.heartRate+"次/分钟");
		
		requestLayout();
	}
	
	public RealTimePosition getData() {
		return mRealTimePosition;
	}
	
	protected int getContentViewId() {
		return R.layout.pop_history_peron_info;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		ViewUtil.inject(this, view);
	}
	

	private float mClickHeight;
	private float moveHeight;
	/**
	 * Collapsed height in dp. smoothnessView converts it again each time it collapses the panel.
	 */
	private int mTopHeight = 108;
	private boolean isFullScreen = false;
	/**
	 * This holds the resting height in pixels, not only the starting height. smoothnessView
	 * rewrites it on every animation tick, and onMeasure uses it whenever isRefresh is false.
	 */
	private int initHeight = DensityUtils.dp2px(getContext(), mTopHeight);
	/**
	 * The thresholds are percentages of maxHeight. An expanded panel collapses if released below
	 * 90%. A collapsed panel expands if released above 20%.
	 */
	private static final int maxFullProgress = 90;
	private static final int maxProgress = 20;

	/**
	 * True only between the first ACTION_MOVE and ACTION_UP. It switches onMeasure from initHeight
	 * to moveHeight.
	 */
	private boolean isRefresh;
	/**
	 * Zero means "not measured yet". It is reset by setData and filled on the next onMeasure.
	 */
	private int maxHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Computed once per setData: the first child is measured at this view's width with an
		// unconstrained height, then 40dp is subtracted, giving the expanded height.
		if (maxHeight == 0) {
			// If there is no child, the parent's offered height is used as the expanded height.
			maxHeight = MeasureSpec.getSize(heightMeasureSpec);
			if (getChildCount()>0) {
				View view = getChildAt(0);
				view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				maxHeight = view.getMeasuredHeight() - DensityUtils.dp2px(getContext(), 40);
			}
		}
		
		if(isRefresh){
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec((int)moveHeight, MeasureSpec.EXACTLY));
		}else{
			super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(initHeight, MeasureSpec.EXACTLY));
		}
		 
		// The second operation row is hidden only once the panel has settled exactly at the
		// expanded height.
		ll_operation_layout2.setVisibility(initHeight==maxHeight?View.GONE:View.VISIBLE);
	}

	/**
	 * This picks the arrow icon while dragging. With maxHeight 1000, an expanded panel dragged to
	 * 850 is at 85%, below 90, so it shows ic_pop_down. A collapsed panel at 250 is at 25%, above
	 * 20, so it shows ic_pop_up.
	 */
	private void changeViewStatus(float moveHeight) {
		if(isFullScreen){
			float showHeight = (moveHeight*100f)/maxHeight;
			
			if(showHeight < maxFullProgress){
				iv_pop_show.setImageResource(R.mipmap.ic_pop_down);
			}else{
				iv_pop_show.setImageResource(R.mipmap.ic_pop_up);
			}
			
		}else{
			float showHeight = (moveHeight*100)/maxHeight;
			
			if(showHeight > maxProgress || moveHeight < initHeight){
				iv_pop_show.setImageResource(R.mipmap.ic_pop_up);
			}else{
				iv_pop_show.setImageResource(R.mipmap.ic_pop_down);
			}
		}
	}

	private void changeViewStatus(boolean isFullScreen) {
		if(isFullScreen){
			iv_pop_show.setImageResource(R.mipmap.ic_pop_down);
		}else{
			iv_pop_show.setImageResource(R.mipmap.ic_pop_up);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each gesture starts from the current resting height and the Y coordinate of the
			// touch-down point.
			moveHeight = initHeight;
			mClickHeight = event.getY();

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			isRefresh = true;

			float nowClick = event.getY();
			float space = mClickHeight - nowClick;
			// Moving the finger up makes Y smaller, so space becomes positive and the panel grows.
			// The result is then clamped to the range 0 to maxHeight.
			moveHeight = moveHeight + space;
			if(maxHeight < moveHeight){
				moveHeight = maxHeight;
			}
			if(moveHeight < 0){
				moveHeight = 0;
			}
			changeViewStatus(moveHeight);
			requestLayout();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			isRefresh = false;
			// 还原
			if (moveHeight > (isFullScreen?maxFullProgress:maxProgress) * maxHeight / 100) {
				isFullScreen = true;
				smoothnessView((int)moveHeight, maxHeight);
			} else {
				isFullScreen = false;
				smoothnessView((int)moveHeight, DensityUtils.dp2px(getContext(), mTopHeight));
			}
			changeViewStatus(isFullScreen);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The animation lasts 200 ms in 10 ms ticks, giving 20 steps of at least 8px each. Going from
	 * 300 to 1000 moves 35px per tick. Going from 900 to 1000 gives 100/20 = 5, which is raised to
	 * 8, so it takes 13 ticks, and the last one is clamped to 1000.
	 */
	private void smoothnessView(int beginHeight, final int endHeight) {
		final int time = 200;
		final int count = time/10;
		final int minIntervalHeight = 8;
		final boolean isAdd = endHeight > beginHeight;
		int height = isAdd ? endHeight - beginHeight : beginHeight - endHeight;
		final int intervalHeight = height/count  < minIntervalHeight? minIntervalHeight : height/count;
		// Starting from the release height makes the animation continue from where the finger left
		// the panel.
		initHeight = beginHeight;
		
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				boolean isEnd = false;
				if (isAdd) {
					initHeight += intervalHeight;
					if (initHeight > endHeight) {
						initHeight = endHeight;
						isEnd = true;
					}
				} else {
					initHeight -= intervalHeight;
					
					if (initHeight < endHeight) {
						initHeight = endHeight;
						isEnd = true;
					}
				}
				// Each tick only changes initHeight. The visible height changes when onMeasure
				// runs again.
				requestLayout();
				
				if (!isEnd) {
					postDelayed(this, 10);
				}
				
			}
		}, 10);
		
	}

}
