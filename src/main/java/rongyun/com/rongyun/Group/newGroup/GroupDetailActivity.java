/*
 * Shows one group's settings screen: name and header, a grid of member avatars, switches for
 * do-not-disturb and pin-to-top, and buttons to clear history, leave or disband. Members are read
 * once from the local Person table, which is then dropped, and the full list is written back to it
 * only before the complete member list is opened. The leader (leaderId equal to the stored staff
 * id) gets add and remove tiles and a disband button; everyone else gets a quit button. The add
 * and remove tiles open a contact picker for a result, and onActivityResult turns the picks into
 * comma-joined memberIds and memberNames for invisit or removeGroup. After the server confirms a
 * change, mPersons is edited and re-rendered, and the new member count is posted on the EventBus.
 */
package rongyun.com.rongyun.Group.newGroup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.Constants;
import com.app.MyApp;
import com.app.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;

import io.rong.imkit.RongIM;
import io.rong.imkit.groupmessage.BaseEvent;
import io.rong.imkit.groupmessage.EventManagerEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.DbException;

import rongyun.com.rongyun.ConversationActivity;
import rongyun.com.rongyun.Group.GroupMembersActivity;
import rongyun.com.rongyun.R;
import rongyun.com.rongyun.addressbook.AddressBookCopyQQActivity;
import rongyun.com.rongyun.bean.Person.Person;
import rongyun.com.rongyun.module.ImageOption;

public class GroupDetailActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Cap on member tiles in the grid: a list of 13 or more is cut to its first 12 and a "more"
	 * tile is added.
	 */
	private final static int MAX_MEMBER_ROWS = 12;
	
	WrapGridView mGridView;

	private GridAdapter mAdapter;

	TextView mGroupMemberSize;

	ImageView mGroupHeader;
	TextView mGroupName;
	CheckBox mSwGroupNotfaction;
	CheckBox mSwGroupTop;
	LinearLayout mGroupClean;
	Button mGroupQuit;

	/**
	 * Full member list; the adapter holds either this same list or a subList view of its first
	 * MAX_MEMBER_ROWS entries.
	 */
	List<Person> mPersons;
	Button mGroupDismiss;
	/**
	 * Delete mode: a long press on a member tile by the leader turns it on, which shows the small
	 * delete badges and makes taps ask to remove that member; tapping a tile's outer group view
	 * turns it off.
	 */
	private boolean showDelete;
	/**
	 * True only when the current user is the group leader; it decides which bottom button shows
	 * and which extra tiles the grid adds.
	 */
	private boolean isCreated;

	/**
	 * 群组Id
	 */
	String groupId;
	/**
	 * Set either by onActivityResult as comma-terminated lists (picks A1 and B2 give "A1,B2,") or
	 * by showDeleteDialog as one bare id and name; removeGroup and invisit send whatever is held
	 * here at call time.
	 */
	String memberIds;
	String memberNames;
	String allpersons;
	String leaderId;
	String title;

	@Override
	public int getContentViewById() {
		return R.layout.activity_group_detail_new;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initGrid must run before initIntent, because initIntent calls initGroupMemberData, which
		// needs mAdapter; initGrid also sets an empty mPersons, which initIntent then replaces
		// with the database rows.
		super.onCreate(savedInstanceState);
		initViews();
		initGrid();
		initIntent();
		initTop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideRequestView();
	}

	private void initViews() {
		mGridView = (WrapGridView) findViewById(R.id.gridview);
		mGroupMemberSize = (TextView) findViewById(R.id.group_member_size);

		mGroupHeader = (ImageView) findViewById(R.id.group_header);
		mGroupName = (TextView) findViewById(R.id.group_name);
		mSwGroupNotfaction = (CheckBox) findViewById(R.id.sw_group_notfaction);
		mSwGroupTop = (CheckBox) findViewById(R.id.sw_group_top);
		mGroupClean = (LinearLayout) findViewById(R.id.group_clean);
		mGroupQuit = (Button) findViewById(R.id.group_quit);
		mGroupDismiss = (Button) findViewById(R.id.group_dismiss);
		mSwGroupNotfaction.setOnCheckedChangeListener(this);
		mSwGroupTop.setOnCheckedChangeListener(this);
		mGroupQuit.setOnClickListener(this);
		mGroupDismiss.setOnClickListener(this);
		mGroupClean.setOnClickListener(this);
	}

	private void initIntent() {
		title = getIntent().getStringExtra("title");
		groupId = getIntent().getStringExtra("groupId");
		leaderId = getIntent().getStringExtra("leaderId");
		mGroupName.setText(title);
		mActionBar.setTitle(title);
		// TextUtils.equals treats two nulls as equal and null against a value as unequal, so a
		// missing leaderId only means not leader unless the stored staff id is missing too.
		if (TextUtils.equals(leaderId, SharePreferUtil.getStaffId(this))) {
			isCreated = true;
			mGroupQuit.setVisibility(View.GONE);
			mGroupDismiss.setVisibility(View.VISIBLE);
		} else {
			mGroupQuit.setVisibility(View.VISIBLE);
			mGroupDismiss.setVisibility(View.GONE);
		}

		try {
			mPersons = MyApp.mDbManager.findAll(Person.class);
			// findAll can return null when the table has no rows; an empty list keeps the sort and
			// the size label working and shows "(0)".
			if (mPersons == null) {
				mPersons = new ArrayList<Person>();
			}
			initGroupMemberData(false);
			// The table is emptied right after reading, so it only carries data handed over by a
			// preceding save such as the one in gotoGroupMemberList.
			MyApp.mDbManager.dropTable(Person.class);
			VorLog.d("qq", "sssss"  );
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		
	}

	private void initGrid() {
		mPersons = new ArrayList<Person>();
		mAdapter = new GridAdapter(mContext, null);
		mGridView.setAdapter(mAdapter);
	}

	private void initGroupMemberData(boolean showSend) {
		// Sorts mPersons in place by Person's natural order, so the adapter and the full-list
		// snapshot see the same order; showSend is true only after a server-confirmed invite or
		// removal, so the count event is not posted on first load.
		Collections.sort(mPersons);
		mAdapter.setData(mPersons);
		mGroupMemberSize.setText("全部群成员(" + mPersons.size() + ")");
		if(showSend)
		sendGroupNumber(mPersons.size());
	}
	
	private void sendGroupNumber(int num){
		// Listeners tell this event apart by its UPDATE_GROUP_MEMBER_NUM type; the member count
		// travels in mContent.
		BaseEvent  event = new BaseEvent(EventManagerEnum.UPDATE_GROUP_MEMBER_NUM.getType());
			event.mContent = num;
			EventBus.getDefault().post(event);
	}

	private void initTop() {
		RongIM rongIM = RongIM.getInstance();
		// With no RongIM instance both switches keep their unchecked layout state.
		if (rongIM != null) {
			setGroupTopStatus(rongIM);
			setGroupNotification(rongIM);
		}
	}

	private void setGroupTopStatus(RongIM rongIM) {
		rongIM.getConversation(Conversation.ConversationType.GROUP, groupId,
				new RongIMClient.ResultCallback<Conversation>() {
					@Override
					public void onSuccess(Conversation conversation) {
						// Because the listener was set in initViews, setChecked fires
						// onCheckedChanged whenever it changes the state, which writes the same
						// pin state back through OperationRong.
						if (conversation != null) {
							if (conversation.isTop()) {
								mSwGroupTop.setChecked(true);
							} else {
								mSwGroupTop.setChecked(false);
							}
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}
				});
	}

	private void setGroupNotification(RongIM rongIM) {
		rongIM.getConversationNotificationStatus(
				Conversation.ConversationType.GROUP, groupId,
				new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
					@Override
					public void onSuccess(
							Conversation.ConversationNotificationStatus conversationNotificationStatus) {
						// Only DO_NOT_DISTURB checks the switch; any other status, including null,
						// leaves it unchecked.
						if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
							mSwGroupNotfaction.setChecked(true);
						} else {
							mSwGroupNotfaction.setChecked(false);
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});
	}

	private void doWhenClearGroup() {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("确认清除群聊天记录吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("清空", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearGroupHis();
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void clearGroupHis() {
		if (RongIM.getInstance() != null) {
			// Clears the stored messages of this group's conversation and reports the outcome in a
			// toast; with no RongIM instance nothing happens and no toast is shown.
			RongIM.getInstance().clearMessages(
					Conversation.ConversationType.GROUP, groupId,
					new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean aBoolean) {
							showToast("清除成功");
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							showToast("清除失败");
						}
					});
		}
	}

	private void gotoGroupMemberList() {
		showRequestView();
		// Works on a copy, so the background thread parses and sorts without touching the list the
		// grid adapter is reading on the UI thread.
		final List<Person> persons = new ArrayList<Person>(mPersons);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (Person person : persons) {
						person.parseLetter();
					}
					Collections.sort(persons);
					// Saves the sorted snapshot to the Person table that initIntent reads and
					// drops, then opens GroupMembersActivity; the loading view shown above is
					// never hidden here, and onStop hides it once the new screen covers this one.
					MyApp.mDbManager.saveOrUpdate(persons);
					startActivity(new Intent(GroupDetailActivity.this,
							GroupMembersActivity.class));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showDeleteDialog(final Person member) {
		new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("是否删除" + member.name)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A single removal sends the bare id and name with no trailing comma,
						// overwriting any earlier picker selection.
						memberIds = member.id;
						memberNames = member.name;
						removeGroup();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	private void showExitDialog(final int type) {
		new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否退出")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							removeGroup();
						} else {
							delete();
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 将选中成员移出群组
	 */
	void removeGroup() {
		// The leader's id and name go with the request; the members to remove come from memberIds
		// and memberNames, which must be set before this call.
		showRequestView();
		Map<String, Object> hash = new HashMap<>();
		hash.put("appKey", Constants.appKey);
		hash.put("appSecret", Constants.appSecret);
		hash.put("groupId", groupId);
		hash.put("leaderId", leaderId);
		hash.put("leaderName", SharePreferUtil.getUserName(this));
		hash.put("memberIds", memberIds);
		hash.put("memberNames", memberNames);
		hash.put("tenantId", Constants.tenantId);

		HttpUtil.post(RequestUrlConfig.LEAVE_GROUP_URL, hash,
				new RequestCallBack() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						hideRequestView();

						// Matches are gathered first and removed with removeAll afterwards, since
						// removing from mPersons while looping over it would throw
						// ConcurrentModificationException.
						List<Person> removePersons = new ArrayList<Person>();
						for (Person person : mPersons) {
							if (memberIds.contains(person.id)) {
								removePersons.add(person);
							}
						}
						mPersons.removeAll(removePersons);
						// Re-sorts, refreshes the grid and count label, and posts the new count.
						initGroupMemberData(true);
					}

					@Override
					public void onFailed(int code, String error) {
						super.onFailed(code, error);
						hideRequestView();
					}
				});
	}

	/**
	 * 退出群组
	 */
	private void exitGroup() {
		showRequestView();
		Map<String, Object> hash = new HashMap<>();
		hash.put("appKey", Constants.appKey);
		hash.put("appSecret", Constants.appSecret);
		hash.put("groupId", groupId);
		// Leaving reuses the leave endpoint with the current user as the only member; on success
		// the open conversation screen, if any, is closed along with this one.
		hash.put("memberIds", SharePreferUtil.getStaffId(this));
		hash.put("memberNames", SharePreferUtil.getUserName(this));
		hash.put("tenantId", Constants.tenantId);
		HttpUtil.post(RequestUrlConfig.LEAVE_GROUP_URL, hash,
				new RequestCallBack() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						hideRequestView();
						if (ConversationActivity.mConversationActivity != null) {
							ConversationActivity.mConversationActivity.finish();
						}
						finish();
					}

					@Override
					public void onFailed(int code, String error) {
						super.onFailed(code, error);
						hideRequestView();
					}
				});
	}

	/**
	 * 解散群组
	 */
	void delete() {
		// Disbanding shows no loading view and reports its outcome only through toasts; on success
		// it closes the open conversation screen, if any, and this one.
		Map<String, Object> map = new HashMap<>();
		map.put("appKey", Constants.appKey);
		map.put("appSecret", Constants.appSecret);
		map.put("tenantId", Constants.tenantId);
		map.put("groupId", groupId);
		map.put("leaderId", leaderId);
		map.put("leaderName", SharePreferUtil.getUserName(this));
		HttpUtil.post(RequestUrlConfig.DELETE_GROUP_URL, map,
				new RequestCallBack() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						showToast("解散成功");
						if (ConversationActivity.mConversationActivity != null) {
							ConversationActivity.mConversationActivity.finish();
						}
						finish();
					}

					@Override
					public void onFailed(int code, String error) {
						super.onFailed(code, error);
						showToast("解散失败");
					}
				});

	}

	/**
	 * mNodes are the picked people; memberIds and memberNames must already hold their comma-joined
	 * ids and names, as onActivityResult sets them.
	 */
	void invisit(final List<Person> mNodes) {
		showRequestView();
		Map<String, Object> map = new HashMap<>();
		map.put("appKey", Constants.appKey);
		map.put("appSecret", Constants.appSecret);
		map.put("tenantId", Constants.tenantId);
		map.put("groupId", groupId);
		map.put("leaderId", leaderId);
		map.put("leaderName", SharePreferUtil.getUserName(this));
		map.put("memberIds", memberIds);
		map.put("memberNames", memberNames);
		HttpUtil.post(RequestUrlConfig.JOIN_GROUP_URL, map,
				new RequestCallBack() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						showToast("邀请成功");
						// The invited people are added only after the server confirms, then the
						// list is re-sorted and the count is posted.
						mPersons.addAll(mNodes);
						initGroupMemberData(true);
						hideRequestView();
					}

					@Override
					public void onFailed(int code, String error) {
						super.onFailed(code, error);
						showToast("邀请失败");
						hideRequestView();
					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both switches share this listener and are told apart by view id; each change goes
		// straight to OperationRong for this group.
		if (buttonView.getId() == R.id.sw_group_notfaction) {
			OperationRong.setConverstionNotif(mContext,
					Conversation.ConversationType.GROUP, groupId, isChecked);
		} else if (buttonView.getId() == R.id.sw_group_top) {
			OperationRong.setConversationTop(mContext,
					Conversation.ConversationType.GROUP, groupId, isChecked);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.group_clean) {
			doWhenClearGroup();
		} else if (v.getId() == R.id.group_quit) {
			// Leaving is confirmed in a dialog first, and exitGroup runs only on the positive
			// button.
			AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("确认退出群组？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitGroup();
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		} else if (v.getId() == R.id.group_dismiss) {
			// Disbanding is confirmed the same way and runs delete, which sends no loading view.
			AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("确认解散群组？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete();
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent is parsed, whatever the request code; the picker returns its
		// selection as a JSON array of Person under "invests".
		if (data != null) {
			String invests = data.getStringExtra("invests");
			final List<Person> mNodes = new Gson().fromJson(invests,
					new TypeToken<List<Person>>() {
					}.getType());
			StringBuilder mStringBuilder_ids = new StringBuilder();
			StringBuilder mStringBuilder_names = new StringBuilder();
			// Builds comma-terminated strings: picks {id "A1", name "Li"} and {id "B2", name "Wu"}
			// give "A1,B2," and "Li,Wu,".
			for (Person p : mNodes) {
				mStringBuilder_ids.append(p.id).append(",");
				mStringBuilder_names.append(p.name).append(",");
			}
			memberIds = mStringBuilder_ids.toString();
			memberNames = mStringBuilder_names.toString();
			// The result code, not the request code, picks the action: 100 invites, 101 removes,
			// and any other code only overwrites memberIds and memberNames.
			switch (resultCode) {
			case 100:
				invisit(mNodes);
				break;
			case 101:
				removeGroup();
				break;
			}
		}
	}

	/**
	 * Grid positions hold member tiles first, then the extra tiles; for a leader with 15 members
	 * the list is cut to 12, so positions 0 to 11 are members, 12 is "more", 13 is add and 14 is
	 * remove.
	 */
	private class GridAdapter extends BaseAdapter {

		private Context context;
		private List<Person> list;
		private boolean showMore;

		/**
		 * showMore is not set here; initGrid passes null, so getCount is 0 until setData supplies
		 * a list.
		 */
		public GridAdapter(Context context, List<Person> list) {
			if (list != null) {
				if (list.size() >= (MAX_MEMBER_ROWS + 1)) {
					this.list = list.subList(0, MAX_MEMBER_ROWS);
				} else {
					this.list = list;
				}
			}
			this.context = context;
		}

		private void setData(List<Person> list) {
			if (list != null) {
				if (list.size() >= (MAX_MEMBER_ROWS + 1)) {
					// subList returns a view backed by mPersons rather than a copy.
					this.list = list.subList(0, MAX_MEMBER_ROWS);
					showMore = true;
				} else {
					showMore = false;
					this.list = list;
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.social_chatsetting_gridview_item, parent, false);
			}
			View group = convertView.findViewById(R.id.group);
			ImageView iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			ImageView singleDelete = (ImageView) convertView
					.findViewById(R.id.singleDelete);
			TextView tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			// Views are recycled, so the click handlers and delete badge from an earlier position
			// are cleared before this position's role is decided.
			iv_avatar.setOnClickListener(null);
			iv_avatar.setOnLongClickListener(null);
			singleDelete.setVisibility(View.GONE);
			// The last position is checked before the second-to-last, so for a leader the remove
			// tile is always last and the add tile just before it.
			if (position == getCount() - 1 && isCreated) {
				tv_username.setText("");
				iv_avatar.setImageResource(R.mipmap.icon_btn_deleteperson);
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the leader is the only member there is no one to remove, so the
						// user is pointed to the disband button.
						if (mPersons.size() == 1) {
							showToast("请点击下面解散按钮");
						} else {
							StringBuilder sb = new StringBuilder();
							String staffId = SharePreferUtil
									.getStaffId(GroupDetailActivity.this);
							// Every member id except the user's own is passed as hasExistIds under
							// request code 101, so the picker gets the ids of the members that can
							// be removed.
							for (Person person : mPersons) {
								if (!person.id.equals(staffId)) {
									sb.append(person.id).append(",");
								}
							}
							startActivityForResult(
									new Intent(GroupDetailActivity.this,
											AddressBookCopyQQActivity.class)
											.putExtra("hasExistIds",
													sb.toString()), 101);
						}
					}
				});
			} else if (isCreated && position == getCount() - 2) {
				tv_username.setText("");
				iv_avatar.setImageResource(R.mipmap.jy_drltsz_btn_addperson);
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Remaining invites are 2000 minus the current count: 1990 members leave
						// 10, and at exactly 2000 only the limit message is shown.
						int restSize = 2000
								- mPersons.size();
						if (restSize == 0) {
							showToast(getResources().getString(
									R.string.group_max_num,
									2000));
						} else {
							showToast("该群最大还能邀请" + restSize + "人");
							StringBuilder sb = new StringBuilder();
							// All current ids, the user's own included, are passed so the picker
							// knows who is already a member; request code 100 goes with the
							// remaining count.
							for (Person person : mPersons) {
								sb.append(person.id).append(",");
							}
							startActivityForResult(
									new Intent(GroupDetailActivity.this,
											AddressBookCopyQQActivity.class)
											.putExtra("hasExistIds",
													sb.toString()).putExtra(
													"restSize", restSize), 100);
						}
					}
				});
			} else if (isCreated && showMoreItem()
					&& position == getCount() - 3) {
				iv_avatar.setImageResource(R.mipmap.member_more);
				tv_username.setText("更多");
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoGroupMemberList();
					}
				});
			} else if (!isCreated && showMoreItem()
					&& position == getCount() - 1) {
				iv_avatar.setImageResource(R.mipmap.member_more);
				tv_username.setText("更多");
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoGroupMemberList();
					}
				});
			} else {
				// The extra tiles all sit after the member tiles, so any position reaching here
				// indexes straight into list.
				final Person bean = list.get(position);
				tv_username.setText(bean.name);
				if (!TextUtils.isEmpty(bean.photoId)) {
					BitmapUtils.display(iv_avatar,
							RequestUrlConfig.IMAGE_RESOURCE_URL + bean.photoId,
							ImageOption.roundOptions);
				} else {
					iv_avatar.setImageResource(R.mipmap.default_user_photo);
				}
				// The user's own tile gets no click or long-press handler and no delete badge, so
				// nobody can open or remove themselves from the grid.
				if (!TextUtils.equals(bean.id,
						SharePreferUtil.getStaffId(mContext))) {
					iv_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (showDelete) {
								showDeleteDialog(bean);
							} else {
								// Outside delete mode a tap opens the member's profile, built from
								// id, name and photo URL, unless the member is the logged-in
								// RongIM user.
								if (RongIM.getInstance() != null
										&& !TextUtils.equals(RongIM
												.getInstance()
												.getCurrentUserId(), bean.id)) {
									UserInfo userInfo = new UserInfo(
											bean.id,
											bean.name,
											Uri.parse(RequestUrlConfig.IMAGE_RESOURCE_URL
													+ bean.photoId));
									UserDetailActivity.startUserDetail(mContext,
											userInfo);
								}
							}
						}
					});
					if (showDelete) {
						singleDelete.setVisibility(View.VISIBLE);
					}
					// Only the leader can enter delete mode, and the long-press handler is
					// attached only while delete mode is off.
					if (isCreated && !showDelete) {
						iv_avatar
								.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										showDelete = true;
										notifyDataSetChanged();
										return true;
									}
								});
					}
				}
			}
			// In delete mode every tile's outer view turns the mode off and redraws; otherwise the
			// handler is cleared so recycled views keep no stale one.
			if (showDelete) {
				group.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDelete = false;
						notifyDataSetChanged();
					}
				});
			} else {
				group.setOnClickListener(null);
			}
			return convertView;
		}

		private boolean showMoreItem() {
			return showMore;
		}

		// 群主额外显示添加、删除两个按钮，成员过多时再多一个“更多”按钮
		@Override
		public int getCount() {
			if (list != null) {
				if (isCreated) {
					// Leader: 12 shown members with the list cut give 15 positions, and 5 members
					// give 7; non-leader: 12 give 13 and 5 give 5.
					return showMoreItem() ? list.size() + 3 : list.size() + 2;
				} else {
					return showMoreItem() ? list.size() + 1 : list.size();
				}
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the list as given, without the MAX_MEMBER_ROWS cut and without updating
		 * showMore.
		 */
		public void updateListView(List<Person> list) {
			this.list = list;
			notifyDataSetChanged();
		}
	}
}
