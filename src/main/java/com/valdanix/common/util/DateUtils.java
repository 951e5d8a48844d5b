package com.valdanix.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateUtils {

    public static final String dateFormatH = "HH";
    public static final String dateFormatHM = "HH:mm";
    public static final String dateFormatHMS = "HH:mm:ss";
    public static final String dateFormatYM = "yyyy-MM";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDHM_CN = "yyyy年MM月dd日 HH:mm";
    public static final String dateFormatYMD_P = "yyyy.MM.dd";
    public static final String dateFormatYMD_HM_P = "yyyy.MM.dd HH:mm";
    public static final String dateFormatYMD_S2 = "yyyy/MM/dd";

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** 当前时间毫秒数 */
    public static long getCurrTimeMillis() {
        return System.currentTimeMillis();
    }

    /** 按格式输出毫秒时间 */
    public static String formatTimeByMillisecond(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /** 按格式输出当前时间 */
    public static String getCurrentDateByFormat(String format) {
        return formatTimeByMillisecond(getCurrTimeMillis(), format);
    }

    /** 按格式解析时间字符串，解析失败返回null */
    public static Date getDateByFormat(String dateStr, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 按格式解析时间字符串为毫秒数，解析失败返回0 */
    public static long date2longTime(String dateStr, String format) {
        Date date = getDateByFormat(dateStr, format);
        return date == null ? 0 : date.getTime();
    }

    /** 日期(yyyy-MM-dd)是星期几 */
    public static String date2Week(String dateStr) {
        Date date = getDateByFormat(dateStr, dateFormatYMD);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 今天零点的毫秒数 */
    public static long getMorningCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 今天已过去的秒数 */
    public static long getCurrentHMSTime() {
        return (getCurrTimeMillis() - getMorningCurrentTime()) / 1000;
    }

    /** 两个时间是否为同一天 */
    public static boolean matchDataIsSameDay(long time1, long time2) {
        return formatTimeByMillisecond(time1, dateFormatYMD).equals(formatTimeByMillisecond(time2, dateFormatYMD));
    }

    /** 两个时间相差的整天数 */
    public static int getDifferenceDay(long startTime, long endTime) {
        return (int) ((endTime - startTime) / DAY);
    }

    /** 两个时间相差的月数 */
    public static int getDifferenceMonth(long startTime, long endTime) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
    }

    /** 时间描述：今天显示时分，昨天显示"昨天 时分"，其余显示年月日时分 */
    public static String formatDateStr2Desc(String dateStr, String format) {
        Date date = getDateByFormat(dateStr, format);
        if (date == null) {
            return dateStr;
        }
        long time = date.getTime();
        long morning = getMorningCurrentTime();
        if (time >= morning && time < morning + DAY) {
            return "今天 " + formatTimeByMillisecond(time, dateFormatHM);
        }
        if (time >= morning - DAY && time < morning) {
            return "昨天 " + formatTimeByMillisecond(time, dateFormatHM);
        }
        return formatTimeByMillisecond(time, "yyyy-MM-dd HH:mm");
    }
}
