package com.valdanix.common.util;

import java.math.BigDecimal;

/**
 * 转换工具类
 */
public class ConvertUtil {

    /** 为空时返回空串 */
    public static String convertDefaultString(String value) {
        return convertDefaultString(value, "");
    }

    /** 为空(null、空串或"null")时返回默认值 */
    public static String convertDefaultString(String value, String defaultValue) {
        return StringUtils.isEmptyWithNull(value) ? defaultValue : value;
    }

    /** 保留指定位数小数，四舍五入 */
    public static BigDecimal reserveDecimalsFormat(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }
}
