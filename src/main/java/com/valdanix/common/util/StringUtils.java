package com.valdanix.common.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /** null或空串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** null、空串或"null" */
    public static boolean isEmptyWithNull(String str) {
        return isEmpty(str) || "null".equals(str);
    }

    /** 距离(米)显示：小于0(未知)为空串，不足1千米显示米，否则显示千米 */
    public static String formartDistance(double distance) {
        if (distance < 0) {
            return "";
        }
        if (distance < 1000) {
            return (int) distance + "m";
        }
        return ConvertUtil.reserveDecimalsFormat(distance / 1000, 2).toPlainString() + "km";
    }
}
