/*
 * Shows a list of tree Node entries as rows, each with a short text label cut from the node's name
 * and with the row's image hidden. getView reuses rows through a MeetingHolder kept in the row
 * tag, and setDate swaps the list that getCount and getItem read.
 */
package com.valdanix.personnel_standards.activity.copysend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.personnel_standards.R;
import com.wg.viewandutils.treeNode.Node;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter {
	Context context;
	public ArrayList<Node> meetingMembers = new ArrayList<Node>();

	/**
	 * @param context
	 *            会议页的上下文
	 */
	public MemberListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list by reference; passing null makes getCount report zero rows.
	 */
	public void setDate(ArrayList<Node> meetingMembers) {
		this.meetingMembers = meetingMembers;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeetingHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_little_member, null);
			holder = new MeetingHolder();
			holder.state = (TextView) convertView.findViewById(R.id.tv_member_state);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			// The holder stored here is read back in the else branch when the list hands in a
			// recycled row.
			convertView.setTag(holder);
		} else {
			holder = (MeetingHolder) convertView.getTag();
		}
		// A null entry leaves the row's text and visibility as its last binding set them.
		if (getItem(position) != null) {
			holder.state.setVisibility(View.VISIBLE);
			holder.imageView1.setVisibility(View.GONE);
			String name = getItem(position).name;

			// The full-width parenthesis is tested first, so for "AB(CD（E" the cut is at the
			// full-width one, giving "AB(CD" and the label "CD".
			if (name.contains("（")) {
				int index = name.indexOf("（");
				String newName = name.substring(0, index);
				holder.state.setText((newName.length() > 2 ? newName.substring(newName.length() - 2, newName.length()) : newName));
			} else if (name.contains("(")) {
				int index = name.indexOf("(");
				String newName = name.substring(0, index);
				holder.state.setText((newName.length() > 2 ? newName.substring(newName.length() - 2, newName.length()) : newName));
			} else {
				holder.state.setText((name.length() > 2 ? name.substring(name.length() - 2, name.length()) : name));
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return meetingMembers == null ? 0 : meetingMembers.size();
	}

	@Override
	public Node getItem(int position) {
		return meetingMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	class MeetingHolder {
		ImageView imageView1;

		TextView name;
		TextView state;
	}

}
