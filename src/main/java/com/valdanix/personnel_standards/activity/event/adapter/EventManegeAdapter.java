/*
 * Supplies the event timeline list: getItemViewType maps each event's type code, and for
 * attendance its clock code, to an integer, and getView hands the row to the matching Deal helper
 * with the list's last index. The adapter also registers itself with DealAttendanceWarm so that
 * class can ask for a redraw through refreshDate.
 */
package com.valdanix.personnel_standards.activity.event.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valdanix.personnel_standards.activity.event.bean.Event;
import com.wg.viewandutils.adapter.ArrayAdapter;

import java.util.List;

public class EventManegeAdapter extends ArrayAdapter<Event> implements DealAttendanceWarm.Refresh{
	
	public EventManegeAdapter(Context ctx, List<Event> l) {
		super(ctx, l);
		// The field is static, so the most recently constructed adapter is the one refreshed.
		DealAttendanceWarm.mRefresh=this;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Unmatched event codes keep -2; getView returns an empty View for them, so an
		// unknown type shows a blank row.
		int type=-2;
		Event mevent=getItem(position);
		// The type code is compared first, so clockTypeCode is read only for StaffAttendance
		// events; those with In give -1, Out gives 0 below, and any other clock code stays -2.
		if (mevent.eventTypeCode.equals("StaffAttendance")&&mevent.eventJson.clockTypeCode.equals("In")) {
			type=-1;
		}
		if (mevent.eventTypeCode.equals("StaffAttendance")) {
			if (mevent.eventJson.clockTypeCode.equals("Out")) {
				type=0;
			}
		}else if (mevent.eventTypeCode.equals("StaffAlarm")) {
			type=1;
		}else if (mevent.eventTypeCode.equals("StaffPhoto")) {
			type=2;
		}else if (mevent.eventTypeCode.equals("StaffText")) {
			type=3;
		}else if (mevent.eventTypeCode.equals("11")) {
			type=4;
		}else if (mevent.eventTypeCode.equals("StaffCall")) {
			type=5;
		}else if (mevent.eventTypeCode.equals("StaffSOS")) {
			type=6;
		}else if (mevent.eventTypeCode.equals("StaffVoice")) {
			type=7;
		}
		
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 10;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Event mevent=getItem(position);
		int type=getItemViewType(position);
		if (type==-1) {
			// Each helper gets mObjects.size()-1 as lastPosition; with 3 events that is 2, so the
			// third row hides its lower connector.
			convertView=DealAttendanceUp.getView(mevent, position, mObjects.size()-1,convertView, mInflater);
		}else if (type==0) {
			convertView=DealAttendanceDown.getView(mevent, position, mObjects.size()-1, convertView, mInflater);
		}else if (type==1) {
			convertView=DealAttendanceWarm.getView(mContext ,  mevent, position, mObjects.size()-1,convertView, mInflater);
		}else if (type==2) {
			convertView=DealPhoto.getView(mevent, position, mObjects.size()-1,convertView, mInflater);
		}else if (type==3) {
			convertView=DealMessage.getView(mevent, position, mObjects.size()-1,convertView, mInflater);
		}else if (type==4) {
			convertView=DealLeaveMessage.getView(mevent, position, mObjects.size()-1,convertView, mInflater);
		}else if (type==5) {
			convertView=DealTelTalk.getView(mevent, position, mObjects.size()-1,convertView, mInflater);
		}else if (type==6) {
			convertView=DealSosMessage.getView(mevent, position, mObjects.size()-1,convertView, mInflater);
		}else if (type==7) {
			convertView=DealVoice.getView(mevent, position, mObjects.size()-1,convertView, mInflater);
		}else {
			// The recycled view is ignored here and a fresh empty View is returned.
			convertView=new View(mContext);
		}
		return convertView;
	}
	
	@Override
	public void refreshDate() {
		notifyDataSetChanged();
	}

}
