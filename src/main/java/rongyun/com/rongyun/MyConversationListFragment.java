package rongyun.com.rongyun;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseFragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rongyun.com.rongyun.bean.Person.UnReadBean;

/**
 * 消息页：当前用户的会话列表（uri 的参数指定显示的会话类型），点击进入会话；未读数变化时发送 UnReadBean 给主页角标
 */
public class MyConversationListFragment extends CnBaseFragment implements IUnReadMessageObserver {

    private Uri mUri;
    private ListView mListView;
    private ArrayAdapter<Conversation> mAdapter;
    private final List<Conversation> mConversations = new ArrayList<>();

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_conversation);
        mListView.setEmptyView(view.findViewById(R.id.tv_conversation_empty));
        mAdapter = new ArrayAdapter<Conversation>(mContext, android.R.layout.simple_list_item_2, android.R.id.text1, mConversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                Conversation conversation = getItem(position);
                ((TextView) item.findViewById(android.R.id.text1)).setText(getTitle(conversation)
                        + (conversation.getUnreadMessageCount() > 0 ? " (" + conversation.getUnreadMessageCount() + ")" : ""));
                ((TextView) item.findViewById(android.R.id.text2)).setText(getLatest(conversation));
                return item;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = mConversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), getTitle(conversation));
            }
        });
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
    }

    @Override
    public void onCountChanged(int count) {
        EventBus.getDefault().post(new UnReadBean(count > 0));
        refresh();
    }

    private void refresh() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                mConversations.clear();
                for (Conversation conversation : conversations) {
                    if (isShown(conversation.getConversationType())) {
                        mConversations.add(conversation);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** uri 中列出的会话类型才显示；未设置 uri 时全部显示 */
    private boolean isShown(Conversation.ConversationType type) {
        return mUri == null || mUri.getQueryParameter(type.getName()) != null;
    }

    private String getTitle(Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(conversation.getTargetId());
            return group == null ? conversation.getTargetId() : group.getName();
        }
        UserInfo userInfo = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return userInfo == null ? conversation.getTargetId() : userInfo.getName();
    }

    private String getLatest(Conversation conversation) {
        if (conversation.getLatestMessage() == null) {
            return "";
        }
        if (conversation.getLatestMessage().getContent() instanceof TextMessage) {
            return ((TextMessage) conversation.getLatestMessage().getContent()).getContent();
        }
        return "[消息]";
    }
}
