package rongyun.com.rongyun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.Constants;
import com.app.MyApp;
import com.app.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.Event;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

import rongyun.com.rongyun.Group.bean.Group;
import rongyun.com.rongyun.Group.newGroup.GroupDetailActivity;
import rongyun.com.rongyun.SendMethod.SendMethod;
import rongyun.com.rongyun.bean.Person.Person;

/**
 * 会话页面：由 rong://包名/conversation/private|group?targetId=&title= 打开，显示消息，发送文字；群组可进入群设置
 */
public class ConversationActivity extends BaseActivity {

    /** 当前打开的会话页，退出或解散群组时关闭 */
    public static ConversationActivity mConversationActivity;

    private static final int MESSAGE_COUNT = 100;

    Conversation.ConversationType mConversationType;
    String mTargetId;
    String mTitle;
    ListView mListView;
    EditText mInput;
    final List<Message> mMessages = new ArrayList<>();
    MessageAdapter mAdapter;

    @Override
    public int getContentViewById() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConversationActivity = this;
        Uri uri = getIntent().getData();
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        mTargetId = uri.getQueryParameter("targetId");
        mTitle = uri.getQueryParameter("title");
        mActionBar.setTitle(mTitle);
        if (mConversationType == Conversation.ConversationType.GROUP) {
            mActionBar.setRight2Text("群设置");
        }
        mListView = (ListView) findViewById(R.id.conversation_list);
        mInput = (EditText) findViewById(R.id.conversation_input);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        findViewById(R.id.conversation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        EventBus.getDefault().register(this);
        loadMessages();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        actionBar.setListener(new DefaultActionBarListener() {
            @Override
            public void clickRight2(View v) {
                super.clickRight2(v);
                openGroupDetail();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mConversationActivity == this) {
            mConversationActivity = null;
        }
    }

    /**
     * 加载最近的消息并清除未读
     */
    private void loadMessages() {
        RongIM.getInstance().getLatestMessages(mConversationType, mTargetId, MESSAGE_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        mMessages.clear();
                        mMessages.addAll(messages);
                        Collections.reverse(mMessages);
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(mMessages.size() - 1);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        showToast("获取消息失败");
                    }
                });
        RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        if (message.getConversationType() == mConversationType && TextUtils.equals(message.getTargetId(), mTargetId)) {
            showMessage(message);
            RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        }
    }

    private void showMessage(Message message) {
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
    }

    private void sendText() {
        String text = mInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        SendMethod.sendTextMessage(mTargetId, mConversationType, text, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                mInput.setText("");
                showMessage(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                showToast("发送失败");
            }
        });
    }

    /**
     * 群设置：取群主与群成员，成员暂存数据库后打开群设置页
     */
    void openGroupDetail() {
        showRequestView();
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", Constants.appKey);
        params.put("appSecret", Constants.appSecret);
        params.put("tenantId", Constants.tenantId);
        params.put("memberId", SharePreferUtil.getStaffId(this));
        HttpUtil.post(RequestUrlConfig.GET_GROUP_LIST_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray data = jsonObject.optJSONArray("data");
                List<Group> groups = new Gson().fromJson(data == null ? "[]" : data.toString(), new TypeToken<List<Group>>() {
                }.getType());
                for (Group group : groups) {
                    if (TextUtils.equals(group.id, mTargetId)) {
                        openGroupDetail(group.leaderId);
                        return;
                    }
                }
                hideRequestView();
                showToast("您已不在该群组中");
            }

            @Override
            public void onFailed(int code, String error) {
                hideRequestView();
                showToast("获取群组信息失败");
            }
        });
    }

    private void openGroupDetail(final String leaderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", Constants.appKey);
        params.put("appSecret", Constants.appSecret);
        params.put("tenantId", Constants.tenantId);
        params.put("groupId", mTargetId);
        HttpUtil.post(RequestUrlConfig.GET_GROUP_MEMBERS_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideRequestView();
                JSONArray data = jsonObject.optJSONArray("data");
                List<Person> persons = new Gson().fromJson(data == null ? "[]" : data.toString(), new TypeToken<List<Person>>() {
                }.getType());
                try {
                    MyApp.mDbManager.dropTable(Person.class);
                    MyApp.mDbManager.saveOrUpdate(persons);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(mContext, GroupDetailActivity.class).putExtra("title", mTitle)
                        .putExtra("groupId", mTargetId).putExtra("leaderId", leaderId));
            }

            @Override
            public void onFailed(int code, String error) {
                hideRequestView();
                showToast("获取群成员失败");
            }
        });
    }

    private String senderName(Message message) {
        UserInfo info = message.getContent().getUserInfo();
        if (info == null || TextUtils.isEmpty(info.getName())) {
            info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        }
        return info == null || TextUtils.isEmpty(info.getName()) ? message.getSenderUserId() : info.getName();
    }

    private static String text(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof VoiceMessage) {
            return "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof RichContentMessage) {
            return ((RichContentMessage) content).getTitle() + "\n" + ((RichContentMessage) content).getContent();
        }
        return "";
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Message getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_conversation_message, parent, false);
            }
            final Message message = getItem(position);
            TextView sender = (TextView) convertView.findViewById(R.id.message_sender);
            TextView content = (TextView) convertView.findViewById(R.id.message_content);
            sender.setText(senderName(message));
            content.setText(text(message.getContent()));
            ((LinearLayout) convertView).setGravity(message.getMessageDirection() == Message.MessageDirection.SEND
                    ? Gravity.RIGHT : Gravity.LEFT);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if ((listener == null || !listener.onMessageClick(mContext, v, message))
                            && message.getContent() instanceof VoiceMessage) {
                        AudioPlayManager.getInstance().startPlay(mContext, ((VoiceMessage) message.getContent()).getUri(), null);
                    }
                }
            });
            return convertView;
        }
    }
}
