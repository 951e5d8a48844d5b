/*
 * Stores app and user settings in Android SharedPreferences through the inherited
 * getSharedPreferences and getEditor helpers. Every key constant has a getter and a saver. The
 * getter returns a fixed default while the key is unset. The saver writes with commit() and
 * returns whether the write succeeded. getDeptName and getDeptId build on these getters,
 * preferring the org value and falling back to the dept value.
 */
package com.valdanix.util;

import android.content.Context;

import com.valdanix.common.entity.menu.PersonalGenderMenu;
import com.valdanix.common.util.StringUtils;

/**
 * 项目的sp类
 */
public class SharePreferUtil extends com.valdanix.common.util.SharePreferUtil {

    /**
     * 最后的渠道
     */
    public final static String LAST_CHANNEL = "channel";
    /**
     * 登陆状态
     */
    public final static String LOGIN_STATUS = "loginStatus";
    /**
     * pushID
     */
    public final static String PUSH_ID = "PushId";
    /**
     * imToken
     */
    public final static String IM_TOKEN = "TOKEN";
    /**
     * 用户orgID
     */
    public final static String USER_ORG_ID = "UserOrgId";
    /**
     * 用户org名字
     */
    public final static String USER_ORG_NAME = "UserOrgName";
    /**
     * 用户deptID
     */
    public final static String USER_DEPT_ID = "UserDeptId";
    /**
     * 用户dept名字
     */
    public final static String USER_DEPT_NAME = "UserDeptName";
    /**
     * 用户电话
     */
    public final static String USER_PHONE = "UserPhone";
    /**
     * 用户性别
     */
    public final static String USER_GENDER = "UserGender";
    /**
     * 用户头像
     */
    public final static String USER_HEAD_IMG = "userHeadImg";
    /**
     * init push id 状态
     */
    public final static String InitPushIdStatus = "InitPushIdStatus";
    /**
     * 震动的状态
     */
    public final static String SHAKE= "shake";
    /**
     * 响铃状态
     */
    public final static String RINGING = "ringing";
    /**
     * 常用提醒短语
     */
    public final static String REMIND_NOTICE = "remindNotice";
    /**
     * 数据库版本
     */
    public final static String DATABASE_VERSION = "database_version";

    /**
     * Only delegates to the parent constructor. Every member declared here is static, so an
     * instance adds no state.
     */
    public SharePreferUtil() {
        super();
    }

    /**
     * Returns "" until saveChannel stores a value.
     */
    public static String getChannel(Context context) {
        String channel = getSharedPreferences(context).getString(LAST_CHANNEL, "");
        return channel;
    }

    /**
     * commit() writes synchronously on the calling thread and returns false if the write failed.
     * Every save method here follows this pattern, so a caller can check the result.
     */
    public static boolean saveChannel(Context context, String channel) {
        return getEditor(context).putString(LAST_CHANNEL, channel).commit();
    }

    /**
     * Reads "" until savePushId is called. Whether initialising the push id succeeded is kept
     * separately under InitPushIdStatus.
     */
    public static String getPushId(Context context) {
        String pushId = getSharedPreferences(context).getString(PUSH_ID, "");
        return pushId;
    }

    public static boolean savePushId(Context context, String pushId) {
        return getEditor(context).putString(PUSH_ID, pushId).commit();
    }

    /**
     * Defaults to true, so with no saved status the user counts as a common login until
     * saveLoginStatus stores false.
     */
    public static boolean isCommonLogin(Context context) {
        boolean is = getSharedPreferences(context).getBoolean(LOGIN_STATUS, true);
        return is;
    }

    public static boolean saveLoginStatus(Context context, boolean isLogin) {
        return getEditor(context).putBoolean(LOGIN_STATUS, isLogin).commit();
    }

    /**
     * The stored key is the text "TOKEN", which differs from the constant name IM_TOKEN, so the
     * value is reached only through that constant.
     */
    public static String getToken(Context context) {
        return getSharedPreferences(context).getString(IM_TOKEN, "");
    }

    public static boolean saveToken(Context context, String imToken) {
        return getEditor(context).putString(IM_TOKEN, imToken).commit();
    }

    /**
     * Org and dept ids and names default to "". That empty value is what the isEmptyWithNull
     * fallbacks in getDeptName and getDeptId test for.
     */
    public static String getUserOrgId(Context context) {
        return getSharedPreferences(context).getString(USER_ORG_ID, "");
    }

    public static boolean saveUserOrgId(Context context, String orgId) {
        return getEditor(context).putString(USER_ORG_ID, orgId).commit();
    }

    public static String getUserOrgName(Context context) {
        return getSharedPreferences(context).getString(USER_ORG_NAME, "");
    }

    public static boolean saveUserOrgName(Context context, String orgName) {
        return getEditor(context).putString(USER_ORG_NAME, orgName).commit();
    }

    public static String getUserDeptId(Context context) {
        return getSharedPreferences(context).getString(USER_DEPT_ID, "");
    }

    public static boolean saveUserDeptId(Context context, String deptId) {
        return getEditor(context).putString(USER_DEPT_ID, deptId).commit();
    }

    public static String getUserDeptName(Context context) {
        return getSharedPreferences(context).getString(USER_DEPT_NAME, "");
    }

    public static boolean saveUserDeptName(Context context, String deptName) {
        return getEditor(context).putString(USER_DEPT_NAME, deptName).commit();
    }

    public static String getUserPhone(Context context) {
        return getSharedPreferences(context).getString(USER_PHONE, "");
    }

    public static boolean saveUserPhone(Context context, String phone) {
        return getEditor(context).putString(USER_PHONE, phone).commit();
    }

    /**
     * An unset gender falls back to the type of PersonalGenderMenu.Man rather than to 0.
     */
    public static int getGender(Context context) {
        return getSharedPreferences(context).getInt(USER_GENDER, PersonalGenderMenu.Man.type);
    }

    public static boolean saveGender(Context context, int gender) {
        return getEditor(context).putInt(USER_GENDER, gender).commit();
    }

    public static String getUserHeadImg(Context context) {
        return getSharedPreferences(context).getString(USER_HEAD_IMG, "");
    }

    public static boolean saveUserHeadImg(Context context, String headImg) {
        return getEditor(context).putString(USER_HEAD_IMG, headImg).commit();
    }

    /**
     * Shake and ringing both read as on until a false value is saved with saveShakeStatus or
     * saveRingingStatus.
     */
    public static boolean isShake(Context context) {
        return getSharedPreferences(context).getBoolean(SHAKE, true);
    }

    public static boolean saveShakeStatus(Context context, boolean shake){
        return getEditor(context).putBoolean(SHAKE, shake).commit();
    }

    public static boolean isRinging(Context context) {
        return getSharedPreferences(context).getBoolean(RINGING, true);
    }

    public static boolean saveRingingStatus(Context context, boolean ringing){
        return getEditor(context).putBoolean(RINGING, ringing).commit();
    }

    /**
     * init push id 状态是否成功
     */
    public static boolean isInitPushIdSuccess(Context context) {
        // Defaults to false, so push id initialisation counts as not yet successful until
        // saveInitPushIdStatus stores true.
        return getSharedPreferences(context).getBoolean(InitPushIdStatus, false);
    }

    /**
     * 保存init push id 是否成功
     */
    public static boolean saveInitPushIdStatus(Context context, boolean isSuccess) {
        return getEditor(context).putBoolean(InitPushIdStatus, isSuccess).commit();
    }

    /**
     * The org name wins. The dept name is read only when the org name is empty or null under
     * isEmptyWithNull. For example, org name "" and dept name "Sales" returns "Sales", and when
     * both are unset the result is "".
     */
    public static String getDeptName(Context context) {
        String result = "";
        result = SharePreferUtil.getUserOrgName(context);
        if (StringUtils.isEmptyWithNull(result)) {
            result = SharePreferUtil.getUserDeptName(context);
        }
        return result;
    }

    /**
     * Applies the same fallback as getDeptName to the ids: the org id first, then the dept id if
     * the org id is empty.
     */
    public static String getDeptId(Context context) {
        String result = "";
        result = SharePreferUtil.getUserOrgId(context);
        if (StringUtils.isEmptyWithNull(result)) {
            result = SharePreferUtil.getUserDeptId(context);
        }
        return result;
    }

    /**
     * Returns "" until saveRemindNotice stores a value. The stored text keeps whatever format it
     * was given.
     */
    public static String getRemindNotice(Context context) {
        return getSharedPreferences(context).getString(REMIND_NOTICE, "");
    }

    public static boolean saveRemindNotice(Context context, String notice){
        return getEditor(context).putString(REMIND_NOTICE, notice).commit();
    }

    /**
     * Reads 0 until saveDbVersion stores a version.
     */
    public static int getDbVersion(Context context){
        return getSharedPreferences(context).getInt(DATABASE_VERSION, 0);
    }

    public static boolean saveDbVersion(Context context, int version) {
        return getEditor(context).putInt(DATABASE_VERSION, version).commit();
    }

}
