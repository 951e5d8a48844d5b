/*
 * Drives the login screen: it prefills the account and, when remember-password is on, the password
 * from shared preferences, lets the user toggle the remember and auto-login flags, and posts the
 * trimmed credentials to the login endpoint. A successful reply is copied into preferences and a
 * LoginUser row, a push alias is registered, then a second request fetches gender before the main
 * screen opens and, unless Constants.isHide() is true, the chat client connects with the stored IM
 * token or a newly requested one. When the login call fails with code -98, a stored LoginUser row
 * matching the account and password hash lets the user in offline. The fields mLoginUser, staffId,
 * name, photoId and token carry state between these callbacks, so reqGetUserDetailInfo and
 * updataPersonToken rely on the online success path of reqLogin having set them first.
 */
package com.valdanix.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.valdanix.app.Constants;
import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.personnel.PersonalGenderMenu;
import com.valdanix.login.bean.LoginUser;
import com.valdanix.personnel_standards.MainActivity;
import com.valdanix.personnel_standards.R;
import com.valdanix.service.UploadLocationService;
import com.valdanix.util.SharePreferUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_user_account)
    private EditText et_user_account;

    @ViewInject(R.id.et_user_password)
    private EditText et_user_password;

    @ViewInject(R.id.tv_remember_pwd)
    private TextView tv_remember_pwd;

    @ViewInject(R.id.tv_auto_login)
    private TextView tv_auto_login;

    @ViewInject(R.id.tv_version_code)
    private TextView tv_version_code;

    /**
     * Current state of the remember-password toggle; loaded from preferences in initView, flipped
     * on each tap, and written back to preferences only after a login succeeds, online or offline.
     */
    private boolean isRememberPwd;

    /**
     * Current state of the auto-login toggle; this screen only loads, displays and stores it, and
     * it also decides whether the password is kept in preferences.
     */
    private boolean isAutoLogin;

    /**
     * Entity built in the online success path and reused by the gender and token callbacks to
     * update the same database row; it stays null until that path runs, and the offline path uses
     * a separate local variable of the same name.
     */
    LoginUser mLoginUser;
    @Override
    public int getContentViewById() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        initView();
        // Each creation of the login screen stops UploadLocationService; calling stopService on a
        // service that is not running has no effect.
        stopService(new Intent(mContext, UploadLocationService.class));
    }

    private void initView() {
        mActionBar.setVisibility(View.GONE);
        tv_version_code.setText("技术支持：示例软件工作室");

        //获取是否记住密码
        isRememberPwd = SharePreferUtil.isRemeberPassward(LoginActivity.this);
        isAutoLogin = SharePreferUtil.isAutoLogin(LoginActivity.this);
        //登录账号记住
        et_user_account.setText(SharePreferUtil.getUserAccount(mContext));
        //登录密码记住
        et_user_password.setText(isRememberPwd ? SharePreferUtil.getUserPassword(mContext) : "");

        // The icons are drawn after both flags are loaded, because each check method picks its
        // drawable from the current flag value.
        checkRememberImg();
        checkAutoLoginImg();
    }

    /**
     * xUtils binds this handler to the three listed views; the two toggles only flip a flag and
     * redraw its icon, and nothing is saved until a login succeeds.
     */
    @Event(value = {R.id.tv_remember_pwd, R.id.tv_auto_login, R.id.btn_login})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remember_pwd:
                isRememberPwd = !isRememberPwd;
                checkRememberImg();
                break;
            case R.id.tv_auto_login:
                isAutoLogin = !isAutoLogin;
                checkAutoLoginImg();
                break;

            case R.id.btn_login:
                //用户登录
                loginRequest();
                break;
            default:
                break;
        }
    }

    private void checkRememberImg() {
        Drawable drawable;
        if (isRememberPwd) {
            drawable = getResources().getDrawable(R.mipmap.ic_selected);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size before it is placed left of the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_remember_pwd.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_not_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_remember_pwd.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void checkAutoLoginImg() {
        Drawable drawable;
        if (isAutoLogin) {
            drawable = getResources().getDrawable(R.mipmap.ic_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_auto_login.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Same selected or not-selected icon pair as checkRememberImg, applied to the
            // auto-login text view.
            drawable = getResources().getDrawable(R.mipmap.ic_not_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_auto_login.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Both fields are trimmed before the emptiness check, so input of only spaces counts as empty
     * and the trimmed values are what reach the server; the account is checked first, so with both
     * fields empty only the account message shows.
     */
    private void loginRequest() {
        final String account = et_user_account.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast("账号不能为空！");
            return;
        }

        final String pwd = et_user_password.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            showToast("密码不能为空！");
            return;
        }

        reqLogin(account, pwd);
    }

    /**
     * 请求服务器登录，登录成功后获取人员详细信息；网络异常时尝试本地离线登录
     */
    private void reqLogin(final String account, final String pwd) {
        // regId is the stored push registration id and tenantCode a fixed constant; both go with
        // every login request alongside the credentials.
        Map<String, Object> params = new HashMap<>();
        params.put("userName", account);
        params.put("password", pwd);
        params.put("regId", SharePreferUtil.getPushId(mContext));
        params.put("tenantCode", Constants.TENANT_CODE);
        HttpUtil.post(RequestUrlConfig.LOGIN, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A reply without a data object is treated as a failure to load user info, and
                // nothing is saved or opened.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String userId = data.optString("userId");
                    // staffId, name, photoId and token go into fields rather than locals because
                    // the callback of reqGetUserDetailInfo later reads them to connect the chat
                    // client.
                    staffId = data.optString("staffId");
                    name = data.optString("name");
                    String phone = data.optString("phone");
                    String orgId = data.optString("orgId");
                    String orgName = data.optString("orgName");
                    String departmentId = data.optString("departmentId");
                    String departmentName = data.optString("departmentName");
                    photoId = data.optString("photoId");
                    token = data.optString("imToken");
                    //用户id
                    SharePreferUtil.saveUserId(getApplicationContext(), userId);
                    //员工id
                    SharePreferUtil.saveStaffId(getApplicationContext(), staffId);
                    //用户账号
                    SharePreferUtil.saveUserAccount(getApplicationContext(), account);

                    SharePreferUtil.saveUserName(getApplicationContext(), name);

                    // The password is kept only for the refill and the auto login that the user chose.
                    SharePreferUtil.saveUserPassword(getApplicationContext(), isRememberPwd || isAutoLogin ? pwd : "");

                    SharePreferUtil.saveUserPhone(mContext, phone);

                    SharePreferUtil.saveUserOrgId(mContext, orgId);
                    SharePreferUtil.saveUserOrgName(mContext, orgName);
                    SharePreferUtil.saveUserDeptId(mContext, departmentId);
                    SharePreferUtil.saveUserDeptName(mContext, departmentName);
                    SharePreferUtil.saveRemeberPassward(mContext, isRememberPwd);
                    SharePreferUtil.saveAutoLogin(mContext, isAutoLogin);
                    SharePreferUtil.saveUserHeadImg(mContext, photoId);
                    try {
                        // The row stores LoginUser.hashPassword(account, pwd) instead of the
                        // password, and the offline branch recomputes the same hash to find it, so
                        // both places must call it with the same arguments.
                        mLoginUser = new LoginUser(staffId, userId, account, name,
                                LoginUser.hashPassword(account, pwd), phone, orgId, orgName,
                                departmentId, departmentName,
                                photoId,
                                token);
                        // Deleting by staffId before saveOrUpdate leaves one row per staff member;
                        // a database error is only printed and the login carries on.
                        mDbManager.deleteById(LoginUser.class, staffId);
                        mDbManager.saveOrUpdate(mLoginUser);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The alias is read from the staff id saved to preferences just above, so this
                    // call must stay after saveStaffId.
                    saveIMSecondName();
                    //保存token
                    SharePreferUtil.saveToken(mContext, token);
                    // The main screen opens only from this follow-up request's success callback,
                    // so if it fails the user stays on the login screen with a toast.
                    reqGetUserDetailInfo();

                } else {
                    showToast("获取人员信息失败");
                }
                hideRequestView();
            }

            @Override
            public void onFailed(int stateCode, String error) {
                super.onFailed(stateCode, error);
                // Only failure code -98 tries the local database; any other code shows the server
                // message, or a default text when that message is empty or null.
                if (stateCode == -98) {
                    try {
                        // The lookup matches both the account and the hashed password, so a wrong
                        // password, or an account with no stored row, finds nothing and the error
                        // toast is shown.
                        LoginUser mLoginUser = (LoginUser) mDbManager.selector(LoginUser.class).where("userAccount", "=", account).and("userPassword", "=", LoginUser.hashPassword(account, pwd)).findFirst();
                        if (null != mLoginUser) {
                            //用户id
                            SharePreferUtil.saveUserId(getApplicationContext(), mLoginUser.userId);
                            //员工id
                            SharePreferUtil.saveStaffId(getApplicationContext(), mLoginUser.staffId);
                            //用户账号
                            SharePreferUtil.saveUserAccount(getApplicationContext(), mLoginUser.userAccount);

                            SharePreferUtil.saveUserName(getApplicationContext(), mLoginUser.userName);

                            // The saved password follows the current toggles, the same rule as the
                            // online path.
                            SharePreferUtil.saveUserPassword(getApplicationContext(), isRememberPwd || isAutoLogin ? pwd : "");

                            SharePreferUtil.saveUserPhone(mContext, mLoginUser.phone);

                            SharePreferUtil.saveUserOrgId(mContext, mLoginUser.orgId);
                            SharePreferUtil.saveUserOrgName(mContext, mLoginUser.orgName);

                            SharePreferUtil.saveUserDeptId(mContext, mLoginUser.departmentId);
                            SharePreferUtil.saveUserDeptName(mContext, mLoginUser.departmentName);
                            SharePreferUtil.saveRemeberPassward(mContext, isRememberPwd);
                            SharePreferUtil.saveAutoLogin(mContext, isAutoLogin);
                            SharePreferUtil.saveUserHeadImg(mContext, mLoginUser.userHeadImg);
                            // Offline login restores the stored IM token and gender from the row,
                            // but does not connect the chat client, register the push alias or
                            // fetch details.
                            SharePreferUtil.saveToken(mContext, mLoginUser.imToken);
                            SharePreferUtil.saveGender(mContext, PersonalGenderMenu.getType(mLoginUser.gender));
                            // Marks the session offline and shows the offline notice before the
                            // main screen opens and this screen closes.
                            setLoginType(false);
                            startActivity(MainActivity.class);
                            finish();
                        } else {
                            showToast(StringUtils.isEmptyWithNull(error) ? "账号或密码错误" : error);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                        showToast("查询本地帐号异常");
                    }
                } else {
                    showToast(StringUtils.isEmptyWithNull(error) ? "账号或密码错误" : error);
                }
                hideRequestView();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 注册极光推送别名
     */
    private void saveIMSecondName() {
        // The callback stores whether the alias was set, true only for result code 0.
        JPushInterface.setAlias(mContext, SharePreferUtil.getStaffId(mContext), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String arg1, Set<String> arg2) {
                VorLog.i("注册极光推送别名成功");
                SharePreferUtil.saveInitPushIdStatus(mContext, code == 0);
            }
        });
    }

    /**
     * 设置在线登录状态
     *
     * @param isCommonLogin true 为在线登录，false 为离线登录
     */
    private void setLoginType(boolean isCommonLogin) {
        if (!isCommonLogin) {
            showToast("此为离线登录");
        }
        // This preference flag is what separates online from offline sessions; the online path
        // passes true only after the detail request succeeds.
        SharePreferUtil.saveLoginStatus(mContext, isCommonLogin);
    }
    /**
     * Filled by the success callback of reqLogin and read by reqGetUserDetailInfo for the chat
     * connection.
     */
    String photoId,name;
    String staffId;
    String token;
    /**
     * 请求人员详细信息(有性别信息)
     */
    private void reqGetUserDetailInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("staffId", SharePreferUtil.getStaffId(mContext));
        HttpUtil.post(RequestUrlConfig.GET_PERSONAL_DETAIL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Gender is written only when the reply carries it; mLoginUser is set here because
                // this request is sent only from the online success path of reqLogin.
                if (data != null && data.has("gender")) {
                    String gender = data.optString("gender");
                    mLoginUser.gender = gender;
                    try {
                        mDbManager.saveOrUpdate(mLoginUser);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    SharePreferUtil.saveGender(mContext, PersonalGenderMenu.getType(gender));
                }
                if(!Constants.isHide()){
                    // A token that is empty or the literal text null counts as missing and a new
                    // one is requested; otherwise the stored token is used directly. Either way
                    // the main screen opens without waiting for the chat connection.
                    if (TextUtils.isEmpty(token) || token.equals("null"))
                        getToken(staffId, name, RequestUrlConfig.getWebImageUrl(photoId));
                    else
                        LoginRongYun(token, staffId, name, RequestUrlConfig.getWebImageUrl(photoId));
                }
                //更改登录状态 true为在线登录
                setLoginType(true);
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailed(int stateCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * Requests a new IM token for the staff id, then stores it on the server through
     * updataPersonToken and connects with it.
     */
    void getToken(final String staffid, final String userName, final String portraitUri) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", staffid);
        map.put("tenantId", Constants.TENANT_ID);
        map.put("name", userName);
        map.put("portraitUri", portraitUri);
        map.put("appKey", com.app.Constants.appKey);
        HttpUtil.post(RequestUrlConfig.GET_Token_URL, map, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String token = jsonObject.optJSONObject("data").optString("token");
                try {
                    // The token is URL-encoded only for the update request; the chat connection
                    // below uses the raw token.
                    updataPersonToken(URLEncoder.encode(token,"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LoginRongYun(token, staffid, userName, portraitUri);
            }

            @Override
            public void onFailed(int stateCode, String errorMsg) {
                showToast("获取token失败");
            }
        });
    }

    /**
     * Sends the already URL-encoded token under the stored user id and name, and on success copies
     * that same encoded value into mLoginUser and its database row.
     */
    void updataPersonToken(final String token) {

        Map<String, Object> map = new HashMap<>();
        map.put("userId", SharePreferUtil.getUserId(mContext));
        map.put("userName", SharePreferUtil.getUserName(mContext));
        map.put("imToken", token);
        HttpUtil.post(RequestUrlConfig.UPDATE_TOKEN_URL, map, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                VorLog.d("update token  ok");
                //更新数据库中的token
                try {
                    mLoginUser.imToken = token;
                    mDbManager.saveOrUpdate(mLoginUser);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int stateCode, String errorMsg) {
                VorLog.d("update token  error");
            }
        });
    }

    /**
     * On a successful connection the current chat user is set from the staff id, name and photo
     * URL; a connection error or a rejected token only shows a toast.
     */
    void LoginRongYun(final String token, final String userId, final String userName, final String userPhoto) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                UserInfo mUserInfo = new UserInfo(userId, userName, Uri.parse(userPhoto));
                RongIM.getInstance().setCurrentUserInfo(mUserInfo);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showToast("通讯功能初始化失败");
            }

            @Override
            public void onTokenIncorrect() {
                showToast("通讯Token验证失败");
            }
        });
    }
}
