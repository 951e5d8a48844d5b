/*
 * Password-change screen: tapping the update button validates the three input fields, then posts
 * the old and new passwords to the server. The old password is checked locally by hashing it with
 * the saved account and looking for a matching LoginUser row for the saved staff id. On server
 * success the callback writes the new hash into that row and updates the password kept in
 * preferences, then closes the screen. ViewUtil.inject in onCreate binds the fields and the click
 * handler, so it must run before any click reaches onClick.
 */
package com.valdanix.personnel_standards.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.login.bean.LoginUser;
import com.valdanix.personnel_standards.R;
import com.valdanix.util.SharePreferUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UpdatePasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_o_input)
    private EditText et_o_input;

    @ViewInject(R.id.et_n_input)
    private EditText et_n_input;

    @ViewInject(R.id.et_c_input)
    private EditText et_c_input;

    @Override
    public int getContentViewById() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        mActionBar.setTitle("密码修改");
    }


    @Event({R.id.btn_update})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                if (checkPwd()) {
                    reqModifyPwd();
                }
                break;
        }

    }

    /**
     * Checks run in order and stop at the first failure, showing one toast, so only a fully valid
     * form returns true. Input is trimmed first: " 12345 " counts as five characters and is
     * rejected by the length rule, while "abc123" passes it.
     */
    private boolean checkPwd() {
        hideKeyboard(et_o_input);
        String pwdOld = et_o_input.getText().toString().trim();

        if (StringUtils.isEmpty(pwdOld)) {
            showToast("旧密码不能为空");
        } else if (!isUserPassword(pwdOld)) {
            showToast("旧密码不正确，请修改");
        } else {
            String pwdNew = et_n_input.getText().toString().trim();
            if (StringUtils.isEmpty(pwdNew)) {
                showToast("新密码不能为空");
            } else if (pwdOld.equals(pwdNew)) {
                showToast("新密码与旧密码不能相同，请修改");
            } else if (pwdNew.length() < 6) {
                showToast("新密码不能少于6位，请修改");
            } else {
                String cPwdNew = et_c_input.getText().toString().trim();
                if (StringUtils.isEmpty(cPwdNew)) {
                    showToast("确认密码不能为空");
                } else if (!cPwdNew.equals(pwdNew)) {
                    showToast("确认密码和新密码不相同");
                } else {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Whether the password is the logged-in user's, whose row keeps it hashed.
     */
    private boolean isUserPassword(String pwd) {
        try {
            // The row matches only if both the staff id and the stored hash of account plus typed
            // password agree, so findFirst returning null means a wrong password or no row.
            return mDbManager.selector(LoginUser.class).where("staffId", "=", SharePreferUtil.getStaffId(mContext))
                    .and("userPassword", "=", LoginUser.hashPassword(SharePreferUtil.getUserAccount(mContext), pwd)).findFirst() != null;
        } catch (DbException e) {
            e.printStackTrace();
            // A database error counts as a mismatch, so the user sees the wrong-old-password
            // toast.
            return false;
        }
    }

    private void reqModifyPwd() {

        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getUserId(mContext));

        // Both fields are read again here rather than passed from checkPwd. pwdNew is final
        // because the callback captures it.
        String pwdOld = et_o_input.getText().toString().trim();
        final String pwdNew = et_n_input.getText().toString().trim();

        params.put("oldPassword", pwdOld);
        params.put("newPassword", pwdNew);

        HttpUtil.post(RequestUrlConfig.UPDATE_PASSWORD_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                showToast("修改成功");
                try {
                    // Storing the new hash lets the next isUserPassword check accept the new
                    // password. A failure here is only logged, and the screen still closes.
                    mDbManager.update(LoginUser.class, WhereBuilder.b("staffId", "=", SharePreferUtil.getStaffId(UpdatePasswordActivity.this)), new KeyValue("userPassword", LoginUser.hashPassword(SharePreferUtil.getUserAccount(mContext), pwdNew)));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The typed new password is kept only when remember-password or auto-login is set.
                // Otherwise the stored value is cleared to an empty string.
                SharePreferUtil.saveUserPassword(mContext, SharePreferUtil.isRemeberPassward(mContext) || SharePreferUtil.isAutoLogin(mContext) ? pwdNew : "");
                finish();
            }

            @Override
            public void onFailed(int code, String error) {

                // On failure the screen stays open with the server's message, so the user can
                // retry.
                showToast(error);
            }
        });
    }

}
