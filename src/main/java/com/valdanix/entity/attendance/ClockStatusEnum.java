/*
 * Maps clock-in status keys to display text and a parsed display color. Both static lookups scan
 * values() and compare keys case-sensitively, and each falls back to a fixed result when nothing
 * matches.
 */
package com.valdanix.entity.attendance;

import android.graphics.Color;

import com.valdanix.common.util.StringUtils;

public enum ClockStatusEnum
{
    /**
     * LATE, EARLY and MISSING share one color, and NORMAL and LEAVE share another; the first
     * argument is the key that the lookups match.
     */
    NORMAL("Normal", "正常", Color.parseColor("#5FA1FF")),//数据库存储的key 正常
    LATE("Late", "迟到", Color.parseColor("#F92D14")),//数据库存储的key 迟到
    EARLY("Early", "早退", Color.parseColor("#F92D14")),//数据库存储的key 早退
    MISSING("Missing", "缺卡", Color.parseColor("#F92D14")),//数据库存储的key 缺卡
    LEAVE("Leave", "请假", Color.parseColor("#5FA1FF"));//数据库存储的key 请假

    private final String key;
    private final String value;
    private final int color;

    ClockStatusEnum(String key, String value, int color)
    {
        this.key = key;
        this.value = value;
        this.color = color;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Returns the matching constant's color, or NORMAL's color when StringUtils.isEmpty flags the
     * key or no key matches; "Late" gives LATE's color, while "late" falls back to NORMAL.
     */
    public static int getColorByKey(String key)
    {
        if (!StringUtils.isEmpty(key))
        {
            for (ClockStatusEnum entity : ClockStatusEnum.values())
            {
                if (key.equals(entity.getKey()))
                    return entity.color;
            }
        }
        return NORMAL.color;
    }

    /**
     * Runs the same search as getColorByKey, but an empty or unmatched key gives "" rather than a
     * default status.
     */
    public static String getValueByKey(String key)
    {
        if (!StringUtils.isEmpty(key))
        {
            for (ClockStatusEnum entity : ClockStatusEnum.values())
            {
                if (key.equals(entity.getKey()))
                    return entity.getValue();
            }
        }
        return "";
    }
}
