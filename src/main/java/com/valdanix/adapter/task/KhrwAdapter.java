/*
 * Shows a list of check tasks, one row each with the task code, a status label that depends on
 * whether the current time is before the task's end time, and a nested list of that task's check
 * resources. A row's detail panel is shown or collapsed according to the task's isShow flag. Every
 * task given to the constructor, replace or addAll gets its own pair of arrow rotation animations.
 * Taps on a resource row and on a resource's address both reach the single
 * onCheckResourceClickListener, but only while the task is still open.
 */
package com.valdanix.adapter.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.wg.viewandutils.adapter.ArrayAdapter;
import com.valdanix.common.util.DateUtils;
import com.valdanix.entity.task.CheckResource;
import com.valdanix.entity.task.CheckTask;
import com.valdanix.personnel_standards.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KhrwAdapter extends ArrayAdapter<CheckTask> {

	/**
	 * May be null; every callback checks it before use.
	 */
	onCheckResourceClickListener onClickListener;
	
	public KhrwAdapter(Context ctx,ArrayList<CheckTask> l, onCheckResourceClickListener listener) {
		super(ctx, l);
		this.onClickListener = listener;
		// Tasks passed in later through replace or addAll get the same animation setup from
		// setAnimotion, so every task in the list has both animations.
		for (CheckTask checkTask : mObjects) {
			checkTask.rotate = AnimationUtils.loadAnimation(ctx, R.anim.arrow_rotate);  
			checkTask.rotate.setRepeatMode(Animation.REVERSE);  
			checkTask.rotate.setFillAfter(true);
			checkTask.rotate.setInterpolator(new LinearInterpolator());
			
			checkTask.rotate_reverse = AnimationUtils.loadAnimation(ctx, R.anim.arrow_rotate_reverse);  
			checkTask.rotate_reverse.setRepeatMode(Animation.REVERSE);  
			checkTask.rotate_reverse.setFillAfter(true);
			checkTask.rotate_reverse.setInterpolator(new LinearInterpolator());
		}
	}
	
	@Override
	public void replace(List<CheckTask> newObjects) {
		// Runs before the base class takes the list, so the tasks already have animations when
		// they are stored.
		setAnimotion(newObjects);
		super.replace(newObjects);
	}
	
	@Override
	public void addAll(Collection<? extends CheckTask> collection) {
		setAnimotion(collection);
		super.addAll(collection);
	}

	/**
	 * A null collection is skipped. Each task gets two fresh Animation instances, so tasks never
	 * share an animation object.
	 */
	private void setAnimotion(Collection<? extends CheckTask> collection){
		if (collection != null) {
			for (CheckTask checkTask : collection) {
				checkTask.rotate = AnimationUtils.loadAnimation(mContext, R.anim.arrow_rotate);  
				checkTask.rotate.setRepeatMode(Animation.REVERSE);  
				checkTask.rotate.setFillAfter(true);
				checkTask.rotate.setInterpolator(new LinearInterpolator());

				checkTask.rotate_reverse = AnimationUtils.loadAnimation(mContext, R.anim.arrow_rotate_reverse);  
				checkTask.rotate_reverse.setRepeatMode(Animation.REVERSE);  
				checkTask.rotate_reverse.setFillAfter(true);
				checkTask.rotate_reverse.setInterpolator(new LinearInterpolator());
			}
		}		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v = null;
		if (convertView == null) {
			v = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_khrw, parent,false);
			v.lv = (ListView) convertView.findViewById(R.id.item_lv);
			v.tv_title = (TextView) convertView.findViewById(R.id.item_tv_title);
			v.tv_status = (TextView) convertView.findViewById(R.id.item_tv_status);
			v.iv_arrow = (ImageView) convertView.findViewById(R.id.item_iv_arrow);
			v.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
			convertView.setTag(v);
		}else {
			v = (ViewHolder) convertView.getTag();
		}
		// The nested adapter and both click listeners capture this final item and canKh. Each bind
		// replaces them, so a recycled row acts for the task it now shows.
		final CheckTask item = getItem(position);
		v.tv_title.setText(item.code);
		
		// Compared once per bind; a row bound before the end time keeps its open status until it
		// is bound again.
		final boolean canKh = System.currentTimeMillis() < DateUtils.getDateByFormat(item.endTime,DateUtils.dateFormatYMDHMS).getTime();
		if (canKh) {
			v.tv_status.setText("可考核");
		}else{
			v.tv_status.setText("不可考核");
		}
		
		// Rows without details have the nested adapter and click listener cleared, since a
		// recycled view may still hold another task's.
		if (item.taskDetails != null && item.taskDetails.size()>0) {
			//设置listview adapter
			final KhrwItemAdapter adapter = new KhrwItemAdapter(mContext, item.taskDetails,new KhrwItemAdapter.onNavListener() {
				
				@Override
				public void onNav(CheckResource resource, LatLng myLoationInfo) {
					// Navigation is reported with type 2 and the location from the nested adapter.
					if(!canKh){
						Toast.makeText(mContext, "超过考核时间，不可考核，请核实手机时间！", Toast.LENGTH_SHORT).show();
					}else{
						if (onClickListener != null) {
							onClickListener.onClick(item, resource, 2,myLoationInfo);
						}
					}
				}
			});
			v.lv.setAdapter(adapter);
			// Sizes the nested ListView to fit all its rows, so it does not scroll inside the
			// outer list.
			setListViewHeight(v.lv);
			
			//设置listview点击事件
			v.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
					if(!canKh){
						Toast.makeText(mContext, "超过考核时间，不可考核，请核实手机时间！", Toast.LENGTH_SHORT).show();
					}else{
						if (onClickListener != null) {
							// A plain row tap is reported with type 1 and no location.
							onClickListener.onClick(item, adapter.getItem(pos), 1,null);
						}
					}
				}
			});
		} else {
			v.lv.setAdapter(null);
			v.lv.setOnItemClickListener(null);
		}

		// A MeasureSpec of 0 is UNSPECIFIED with size 0, so the panel measures at its full natural
		// height.
		v.ll.measure(0, 0); //强制调用onMeasure()方法
		
		if (item.isShow) {
			((LinearLayout.LayoutParams)v.ll.getLayoutParams()).bottomMargin = 0;
			v.ll.setVisibility(View.VISIBLE);
		}else{
			((LinearLayout.LayoutParams)v.ll.getLayoutParams()).bottomMargin = v.ll.getMeasuredHeight() * -1;
			v.ll.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		private ImageView iv_arrow;
		private TextView tv_title;
		private TextView tv_status;
		private ListView lv;
		LinearLayout ll;
	}
	
    /**
     * Returns true as soon as any task has a non-empty taskDetails list. An empty or null list
     * returns false.
     */
    public boolean hasResource(){
    	if(mObjects != null && mObjects.size() > 0){
    		for (CheckTask task :  mObjects) {
    			if (task.taskDetails != null && task.taskDetails.size() >0) {
    				return true;
				}
			}
    	}
    	return false;
    }
	
	
	private void setListViewHeight(ListView lv) {
		// 获取ListView对应的Adapter  
		ListAdapter listAdapter = lv.getAdapter();  
		if (listAdapter != null) {  
			int totalHeight = 0;  
			// Each row is inflated fresh with a null convertView and measured unconstrained, so
			// the total reflects every row's content height.
			int count = listAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, lv);  
				listItem.measure(0, 0);  // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
			}  

			ViewGroup.LayoutParams params = lv.getLayoutParams();  
			// Adds one divider between each pair of rows. For example, three 50 px rows with a 2
			// px divider give 150 + 2 × 2 = 154 px.
			params.height = totalHeight + (lv.getDividerHeight() * (count - 1));  
			lv.setLayoutParams(params);  
		}
	}

	
	//计算listview显示所有数据需要的高度
	private int getListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();  
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			
			totalHeight += listItem.getMeasuredHeight();
		}
		
		return totalHeight;
	}
	
	/**
	 * The type argument is 1 for a resource row tap, with a null latLng, or 2 for an address tap,
	 * with the location passed on from KhrwItemAdapter.
	 */
	public static interface onCheckResourceClickListener{
		void onClick(CheckTask task,CheckResource resource,int type,LatLng latLng);
	}
}
