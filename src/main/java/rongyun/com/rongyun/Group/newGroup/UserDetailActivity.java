/*
 * Shows one IM user, whose UserInfo arrives as a Parcelable extra, as a portrait and a name. Three
 * buttons start a private chat, a voice call or a video call with that user. Callers should use
 * startUserDetail, which stores the UserInfo under the key initIntent reads. onCreate binds the
 * views before reading the intent, because setBaseInfo writes into them. Both call paths refuse to
 * start while a call is already active or when there is no network. They then launch the call kit
 * screen through an implicit action limited to this app's package.
 */
package rongyun.com.rongyun.Group.newGroup;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.BaseActivity;
import com.valdanix.common.xutil.BitmapUtils;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import rongyun.com.rongyun.R;
import rongyun.com.rongyun.module.ImageOption;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener  {
      private UserInfo mUserInfo;
      private static final String EXTRA_USERINFO = "extra_userinfo";

      private ImageView mUserPortrait;
      private TextView mUserName;
      private Button mStartChat;
      private Button mStartVoice;
      private Button mStartvideo;

    /**
     * Launch helper that puts the UserInfo under the same extra key initIntent reads.
     */
    public static void startUserDetail(Context context, UserInfo info) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(EXTRA_USERINFO, info);
        context.startActivity(intent);
    }
    @Override
    public int getContentViewById() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("联系人详情");
        // Views must exist before initIntent fills them.
        findViews();
        initIntent();
    }
    private void findViews() {
        mUserPortrait = (ImageView)findViewById(R.id.userPortrait);
        mUserName = (TextView)findViewById(R.id.userName);
        mStartChat = (Button)findViewById(R.id.startChat);
        mStartVoice = (Button)findViewById(R.id.startVoice);
        mStartvideo = (Button)findViewById(R.id.startvideo);

        mStartChat.setOnClickListener(this);
        mStartVoice.setOnClickListener(this);
        mStartvideo.setOnClickListener(this);

    }
    private void initIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            // Without the extra, mUserInfo stays null and the name and portrait are left empty.
            mUserInfo = intent.getParcelableExtra(EXTRA_USERINFO);
            if(mUserInfo != null)
                setBaseInfo();
        }
    }
    private void setBaseInfo() {
        // The portrait is loaded only when the URI is non-null and non-empty; otherwise the
        // layout's default image stays.
        if(mUserInfo.getPortraitUri() != null && !TextUtils.isEmpty(mUserInfo.getPortraitUri().toString()))
             BitmapUtils.display(mUserPortrait,mUserInfo.getPortraitUri().toString(), ImageOption.roundOptions);
        mUserName.setText(mUserInfo.getName());
    }

    @Override
    public void onClick(View v) {
        // Matches by view identity against the three buttons bound in findViews.
        if(v == mStartChat) {
            startChat();
        } else if(v == mStartVoice) {
            startVoice();
        } else if(v == mStartvideo) {
            startVideo();
        }
    }
    private void startChat() {
        String displayName = mUserInfo.getName();

        /**
         * 启动单聊
         * @param context      应用上下文。
         * @param targetUserId 要与之聊天的用户 Id。
         * @param title        聊天的标题，如果传入空值，则默认显示与之聊天的用户名称。
         */
        RongIM.getInstance().startPrivateChat(mContext, mUserInfo.getUserId(), displayName);

        // Closes this screen so that going back from the chat skips the detail page.
        finish();
    }
    private void startVoice() {
        // An existing session whose active time is above zero means a call is already connected,
        // so a second one is not started.
        RongCallSession profile = RongCallClient.getInstance().getCallSession();
        if (profile != null && profile.getActiveTime() > 0L) {
            Toast.makeText(mContext, this.getString(io.rong.callkit.R.string.rc_voip_call_start_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        /**
         * 判断网络是否连接
         */
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Any of no active network, not connected or not available stops the call before any
        // screen opens.
        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(mContext, this.getString(io.rong.callkit.R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The call kit screen is resolved by this action string; the conversation type is passed
        // as the lowercase private type name.
        Intent intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
        intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
        intent.putExtra("targetId", mUserInfo.getUserId());
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        // The start goes through the application context, which is not an activity, so NEW_TASK is
        // required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricting resolution to this package keeps the action from opening another app's
        // screen.
        intent.setPackage(this.getPackageName());
        this.getApplicationContext().startActivity(intent);

    }
    /**
     * Same checks and extras as startVoice; only the action, for a one-to-one video call, differs.
     */
    private void startVideo() {
        RongCallSession profile = RongCallClient.getInstance().getCallSession();
        if (profile != null && profile.getActiveTime() > 0L) {
            Toast.makeText(mContext, this.getString(io.rong.callkit.R.string.rc_voip_call_start_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        /**
         * 判断网络是否连接
         */
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || !info.isAvailable()) {
            Toast.makeText(mContext, this.getString(io.rong.callkit.R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The video action string selects the call kit's video screen instead of the audio one.
        Intent intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
        intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
        intent.putExtra("targetId", mUserInfo.getUserId());
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(this.getPackageName());
        this.getApplicationContext().startActivity(intent);

    }
}
