/*
 * Stores login, identity and alert settings as key-value pairs in a private SharedPreferences file
 * named by the static TAG. Each getter reads one key with a fixed default. Each saver opens a
 * fresh editor, writes one key and calls commit(), which writes synchronously and returns whether
 * the write succeeded. The getDefault methods use the app's default preferences file instead and
 * ignore TAG.
 */
package com.valdanix.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreferUtil {

    /**
     * setTag redirects every later read and write to a different file, which affects all callers
     * because TAG is static. Values already saved under the old name stay in that file and are no
     * longer seen, so set the tag before any access.
     */
    private static String TAG="default_code";
    public static void setTag(String tag){
        TAG=tag;
    }

    /**
     * Each call returns a new editor, so every save commits only its own key. To write several
     * keys together, put them all on one editor from here and commit once.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return preferences.edit();
    }

    public static SharedPreferences getSharedPreferences(Context context){
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Reads and writes here use the package's default preferences file, which is separate from the
     * TAG file. Keys saved through getEditor are not visible here.
     */
    public static SharedPreferences.Editor getDefaultEditor(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.edit();
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    private static final String NET_WORK_DIFFERENCE_VALUE = "NetWorkDifferenceValue";
    /**
     * Returns 0 until setNetWorkDifferenceValue has committed a value to the current TAG file.
     */
    public static long getNetWorkDifferenceValue(Context context) {
        return getSharedPreferences(context).getLong(NET_WORK_DIFFERENCE_VALUE, 0);
    }
    public static boolean setNetWorkDifferenceValue(Context context, long value) {
        return getEditor(context).putLong(NET_WORK_DIFFERENCE_VALUE, value).commit();
    }



    private static final String AUTO_LOGIN = "AutoLogin";
    /**
     * Defaults to false when unsaved. The remember-password, shake and ringing flags below default
     * to true instead.
     */
    public static boolean isAutoLogin(Context context) {
        return getSharedPreferences(context).getBoolean(AUTO_LOGIN, false);
    }

    public static boolean saveAutoLogin(Context context, boolean isAutoLogin) {
        return getEditor(context).putBoolean(AUTO_LOGIN, isAutoLogin).commit();
    }


    private static final String REMEMBER_PASSWORD = "RememberPassword";


    public static boolean isRemeberPassward(Context context) {
        return getSharedPreferences(context).getBoolean(REMEMBER_PASSWORD, true);
    }

    public static boolean saveRemeberPassward(Context context, boolean isRemeberPassward) {
        return getEditor(context).putBoolean(REMEMBER_PASSWORD, isRemeberPassward).commit();
    }



    private static final String USER_ACCOUNT = "UserAccount";

    /**
     * A missing key yields an empty string; the other identity getters below behave the same way.
     */
    public static String getUserAccount(Context context) {
        return getSharedPreferences(context).getString(USER_ACCOUNT, "");
    }

    public static boolean saveUserAccount(Context context, String account) {
        return getEditor(context).putString(USER_ACCOUNT, account).commit();
    }


    private static final String USER_PASSWORD = "UserPassword";

    public static String getUserPassword(Context context) {
        return getSharedPreferences(context).getString(USER_PASSWORD, "");
    }

    public static boolean saveUserPassword(Context context, String password) {
        return getEditor(context).putString(USER_PASSWORD, password).commit();
    }

    private static final String USER_NAME = "UserName";

    public static String getUserName(Context context) {
        return getSharedPreferences(context).getString(USER_NAME, "");
    }

    public static boolean saveUserName(Context context, String userName) {
        return getEditor(context).putString(USER_NAME, userName).commit();
    }



    /**
     * Unlike its neighbours, this key is in lower camel case. Saved data is tied to this exact
     * string, so renaming it would lose stored user ids.
     */
    private static final String USER_ID = "userId";

    public static String getUserId(Context context) {
        return getSharedPreferences(context).getString(USER_ID, "");
    }

    public static boolean saveUserId(Context context, String userId) {
        return getEditor(context).putString(USER_ID, userId).commit();
    }



    private static final String STAFF_ID = "StaffId";

    public static String getStaffId(Context context) {
        return getSharedPreferences(context).getString(STAFF_ID, "");
    }

    public static boolean saveStaffId(Context context, String staffId) {
        return getEditor(context).putString(STAFF_ID, staffId).commit();
    }


    private static final String TENANT_ID = "TenantId";

    public static String getTenantId(Context context) {
        return getSharedPreferences(context).getString(TENANT_ID, "");
    }

    public static boolean saveTenantId(Context context, String tenantId) {
        return getEditor(context).putString(TENANT_ID, tenantId).commit();
    }


    private static final String SHAKE = "shake";

    public static boolean isShake(Context context) {
        return getSharedPreferences(context).getBoolean(SHAKE, true);
    }
    public static boolean saveShakeStatus(Context context, boolean isShake) {
        return getEditor(context).putBoolean(SHAKE, isShake).commit();
    }



    private static final String RINGING = "ringing";

    public static boolean isRinging(Context context) {
        return getSharedPreferences(context).getBoolean(RINGING, true);
    }
    public static boolean saveRingingStatus(Context context, boolean isRinging) {
        return getEditor(context).putBoolean(RINGING, isRinging).commit();
    }

}
