/*
 * Shows the signed-in user's profile from stored preferences and handles the settings rows:
 * profile editing, password change, organisation-tree refresh, feedback, version update and
 * logout. A version check stores the server's package info in mDownLoadInfo, and the install
 * dialog and APK download read that field, so a successful check must come first. A broadcast
 * receiver is registered while the view exists; it hides the loading view that a tree refresh
 * shows and reports a failed sync. The notice dialog is built on first use and then reused, and
 * its content view comes from onActivityCreated.
 */
package com.valdanix.personnel_standards.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdanix.app.Constants;
import com.valdanix.app.MyApplication;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.common.base.CnBaseFragment;
import com.valdanix.common.entity.DownLoadInfo;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.AppUtils;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.entity.personnel.PersonalGenderMenu;
import com.valdanix.login.LoginActivity;
import com.valdanix.manager.NoticeManager;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.valdanix.personnel_standards.activity.personal.PersonalDetailActivity;
import com.valdanix.personnel_standards.activity.personal.UpdatePasswordActivity;
import com.valdanix.util.SharePreferUtil;
import com.valdanix.view.DialogNoticeView;
import com.wg.viewandutils.CustomView.MyDialog;

import io.rong.calllib.RongCallClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyselfFragment extends CnBaseFragment {

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_dept)
    private TextView tv_dept;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.iv_gender)
    private ImageView iv_gender;

    @ViewInject(R.id.tv_short_name)
    private TextView tv_short_name;


    @ViewInject(R.id.iv_short_name)
    private ImageView iv_short_name;

    @ViewInject(R.id.rl_new_message)
    private View rl_new_message;

    @ViewInject(R.id.clv_line)
    private View clv_line;

    @ViewInject(R.id.tv_version_info)
    private TextView tv_version_info;

    @ViewInject(R.id.iv_update_img)
    private ImageView iv_update_img;

    MainActivity mMainActivity;

    private DialogNoticeView mDialogNoticeView;

    private AlertDialog mNoticeAlertDialog;

    Timer mTimer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a MainActivity or this cast throws; the reference is later
        // used to trigger the organisation-tree refresh.
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myself, container, false);
        ViewUtil.inject(this, view);
        // The receiver is registered on the host activity and reacts only to this action, which
        // carries the sync outcome as a boolean extra of the same name.
        IntentFilter intentFilter = new IntentFilter("syncresult");
        getActivity().registerReceiver(myReceiver, intentFilter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            // myReceiver is assigned when the fragment is constructed and is never cleared, so
            // this unregister always runs.
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The version label is rebuilt here from the installed app; a later version check may
        // replace it with the server's version name.
        String versionName = "V " + AppUtils.getVersionName(mContext);
        tv_version_info.setText(versionName);

        tv_name.setText(SharePreferUtil.getUserName(mContext));
        tv_dept.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getDeptName(mContext), ""));
        tv_phone.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getUserPhone(mContext), ""));

        // The stored gender value picks the icon, and any value that isPersonalGenderMenu.isMan
        // rejects gets the women icon.
        boolean isMan = PersonalGenderMenu.isMan(SharePreferUtil.getGender(mContext));
        iv_gender.setImageResource(isMan ? R.mipmap.ic_man : R.mipmap.ic_women);
        initHeadView();
        // The new-message row and its divider are hidden from the start, so the notice-settings
        // branch in onClick is only reachable if they are shown again.
        rl_new_message.setVisibility(View.GONE);
        clv_line.setVisibility(View.GONE);

        // The notice view is built once and reused by the dialog. Its callback closes the dialog
        // and reloads the notice configuration, but only once the dialog exists.
        mDialogNoticeView = new DialogNoticeView(mContext, new DialogNoticeView.OnOperationCallback() {
            @Override
            public void choose() {
                if (mNoticeAlertDialog != null) {
                    mNoticeAlertDialog.dismiss();
                    NoticeManager.getInstance().initConfig(MyApplication.getInstance());
                }
            }
        });
    }

    /**
     * Shows either the stored avatar or a text badge. Runs on creation and again after the profile
     * screen returns successfully.
     */
    private void initHeadView() {
        String userHead = SharePreferUtil.getUserHeadImg(mContext);
        if (StringUtils.isEmpty(userHead)) {
            String userName = SharePreferUtil.getUserName(mContext);
            iv_short_name.setVisibility(View.GONE);
            tv_short_name.setVisibility(View.VISIBLE);
            // The badge holds the last two characters of the user name, so a three-character name
            // "ABC" shows "BC". Names of one or two characters are shown whole.
            tv_short_name.setText(userName.length() > 2 ? userName.substring(userName.length() - 2, userName.length()) : userName);
        } else {
            iv_short_name.setVisibility(View.VISIBLE);
            tv_short_name.setVisibility(View.GONE);
            VorLog.i("头像图片地址:" + RequestUrlConfig.getWebImageUrl(userHead));
            // A stored head path is turned into a full web URL and drawn center-cropped inside a
            // circle.
            BitmapUtils.display(iv_short_name, RequestUrlConfig.getWebImageUrl(userHead), BitmapUtils.optionsBuilder.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true).build());
        }
    }

    /**
     * The annotation binds this method as the click handler for the listed view ids, and the
     * switch then branches on the clicked view's id.
     */
    @Event({2131821310, 2131821307, 2131820824, 2131821302, 2131821312, 2131821305, 2131821313, 2131821317})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info://个人信息
                // Request code 10 is matched in onActivityResult, which redraws the avatar when
                // the profile screen returns RESULT_OK.
                startActivityForResult(new Intent(mContext, PersonalDetailActivity.class), 10);
                break;
            case R.id.rl_new_message://新消息通知
                // The first click builds the dialog around the shared notice view, and later
                // clicks just reshow the same instance.
                if (mNoticeAlertDialog == null) {
                    mNoticeAlertDialog = CnDialogFactory.createCustomDialog(mContext, "设置新消息通知", "", mDialogNoticeView.getView(), null);
                } else {
                    mNoticeAlertDialog.show();
                }
                break;
            case R.id.rl_update_pwd://修改密码
                startActivity(UpdatePasswordActivity.class);
                break;
            case R.id.rl_update_tree://更新组织架构
                // The loading view shown here is hidden by MyReceiver when the sync-result
                // broadcast arrives, whether the sync succeeded or failed.
                mMainOperation.showRequestView();
                mMainActivity.tryAgain = false;
                mMainActivity.getTreedata();
                break;
            case R.id.rl_upload_sugess://意见反馈
                MyDialog.show(getActivity(), "意见反馈", "我们如何改进？", "", 100, new MyDialog.ButtomClick() {
                    @Override
                    public void confirm(String inputText, AlertDialog mAlertDialog) {
                        // The dialog is closed right after the request is sent, without waiting
                        // for it; the outcome is reported only by a toast.
                        uploadAdviceReport(inputText);
                        mAlertDialog.dismiss();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.rl_update_version://版本更新
                reqGetVersionInfo();
                break;
            case R.id.btn_exit:
                // Any exception while hanging up an ongoing call is caught, so navigation to the
                // login screen and the app exit always follow.
                try {
                    RongCallClient.getInstance().hangUpCall(RongCallClient.getInstance().getCallSession().getCallId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(LoginActivity.class);
                mMainOperation.exitApp();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            initHeadView();
        }
    }

    /**
     * Set only when the server reports a higher version code. getApkSavePath and uploadApk
     * dereference it, so they rely on a prior successful check.
     */
    private DownLoadInfo mDownLoadInfo;

    private void reqGetVersionInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("appCode", Constants.APP_CODE);
        params.put("tenantCode", Constants.TENANT_CODE);
        HttpUtil.post(RequestUrlConfig.GET_VERSION_URL, params, new RequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                mMainOperation.showRequestView();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // An update is offered only when the server code is strictly greater, e.g. server
                // 12 against installed 11; an equal code takes the "latest version" branch.
                if (jsonObject.has("data") && jsonObject.optJSONObject("data").optInt("versionCode") > AppUtils.getVersionCode(mContext)) {
                    mDownLoadInfo = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), DownLoadInfo.class);
                    // This label shows the server's version name without the "V " prefix that the
                    // else branch adds.
                    tv_version_info.setText(mDownLoadInfo.versionName);
                    iv_update_img.setVisibility(View.VISIBLE);
                    showInstallDialog();
                } else {
                    String s = "当前为最新版本";
                    iv_update_img.setVisibility(View.GONE);
                    showToast(s);
                    tv_version_info.setText("V " + AppUtils.getVersionName(mContext));
                }
                // On success the loading view is hidden after either branch; on failure onFailed
                // hides it and shows the server message.
                mMainOperation.hideRequestView();
            }

            @Override
            public void onFailed(int errCode, String msg) {
                super.onFailed(errCode, msg);
                mMainOperation.hideRequestView();
                showToast(msg);
            }
        });
    }

    /**
     * If a file already sits at the computed save path, the user can install it directly or
     * download it again. Otherwise the user is asked whether to download.
     */
    private void showInstallDialog() {
        String apkUrl = getApkSavePath();
        final File apk = new File(apkUrl);
        if (apk.exists() && apk.isFile()) {
            CnDialogFactory.createCommonDialog(mContext, "安装", "直接安装", "重新下载", "存在已下载好的安装包", new OnDialogClickListener() {
                @Override
                public void onConfirmClick(String content) {
                    super.onConfirmClick(content);
                    FileUtils.openFile(mContext, apk);
                }

                @Override
                public void onCancelClick() {
                    uploadApk();
                }
            });
        } else {
            CnDialogFactory.createSimpleDialog(mContext, "是否下载安装最新apk", new OnDialogClickListener() {
                @Override
                public void onConfirmClick(String content) {
                    uploadApk();
                }
            });
        }
    }

    /**
     * 提交意见反馈
     */
    private void uploadAdviceReport(String values) {
        Map<String, Object> params = new HashMap<>();
        params.put("tenantId", Constants.TENANT_ID);
        params.put("staffId", SharePreferUtil.getStaffId(getActivity()));
        params.put("staffName", SharePreferUtil.getUserName(getActivity()));
        // The feedback time is sent as epoch milliseconds taken on the device.
        params.put("feedbackTime", System.currentTimeMillis());
        params.put("feedbackContent", values);
        HttpUtil.post(RequestUrlConfig.UPLOAD_ADVICE_REPORT_URL, params, new RequestCallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                showToast("提交成功");
            }

            @Override
            public void onFailed(int errCode, String msg) {
                super.onFailed(errCode, msg);
                showToast("提交失败");
            }
        });
    }

    private String getApkSavePath() {
        // File.getName keeps only the last path segment of the server's name, so "dir/app.apk" is
        // saved as "app.apk" under the app file directory.
        String apkName = mDownLoadInfo.getApkName();
        if (apkName != null) {
            apkName = new File(apkName).getName();
        }
        return FileUtils.getFileDir() + File.separator + apkName;
    }

    public void uploadApk() {
        String saveUrl = getApkSavePath();
        // Any earlier file at the save path is deleted first, so each download starts fresh even
        // though auto-resume is enabled.
        File deleteFile = new File(saveUrl);
        deleteFile.delete();
        Executor executor = new PriorityExecutor(2, true);
        final RequestParams params = new RequestParams(mDownLoadInfo.url);
        params.setAutoResume(true);//设置是否在下载是自动断点续传
        // Auto-rename is off, so the file lands exactly at the save path that showInstallDialog
        // checks on the next update.
        params.setAutoRename(false);//设置是否根据头信息自动命名文件
        params.setSaveFilePath(saveUrl);
        params.setExecutor(executor);//自定义线程池
        params.setCancelFast(true);//是否可以被立即停止.
        // The start and finish callbacks show and hide the loading view on the UI thread, and they
        // do nothing once the fragment has no activity. A successful download is opened straight
        // away for install.
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                FileUtils.openFile(mContext, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                VorLog.i("MyselfFragment", "---onError---" + ex.getMessage());
                showToast(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                VorLog.i("MyselfFragment", "---onCancelled---");
            }

            @Override
            public void onFinished() {
                VorLog.i("MyselfFragment", "---onFinished---");
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMainOperation.hideRequestView();
                    }
                });
            }

            @Override
            public void onWaiting() {
                VorLog.i("MyselfFragment", "---onWaiting---");
            }

            @Override
            public void onStarted() {
                VorLog.i("MyselfFragment", "---onStarted---");
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMainOperation.showRequestView("下载最新包");
                    }
                });
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Created together with the fragment, so the receiver registered in onCreateView and
     * unregistered in onDestroy is always this same instance.
     */
    MyReceiver myReceiver = new MyReceiver();

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtils.isEmpty(action)) {
                if ("syncresult".equals(action)) {
                    // A missing extra counts as a failure and shows the retry toast. The loading
                    // view is hidden in both cases.
                    boolean result = intent.getBooleanExtra("syncresult", false);
                    if (!result) {
                        showToast("同步失败,请稍候再试");
                    }
                    if (mMainOperation != null) {
                        mMainOperation.hideRequestView();
                    }
                }
            }
        }
    }
}
