/*
 * Notification channels, app or SMS, each with the key as stored and a display name.
 */
package com.valdanix.entity.remind;

import com.valdanix.common.util.StringUtils;

/**
 * Describe: 通知方式枚举
 */

public enum NotificationWayEnum
{
    APP("APP", "应用"),//数据库存储的key
    SMS("SMS", "短信");//数据库存储的key

    public final String key;
    public final String value;

    private NotificationWayEnum(String key, String value)
    {
        this.key = key;
        this.value = value;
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
     * 根据key值获取对应的枚举
     */
    public static NotificationWayEnum getByKey(String key)
    {
        // An empty or unmatched key returns null rather than a default constant, so callers must
        // check for null. Matching is case-sensitive, so "sms" also gives null.
        if (!StringUtils.isEmpty(key))
        {
            for (NotificationWayEnum nwe : NotificationWayEnum.values())
                if (nwe.getKey().equals(key))
                    return nwe;
        }
        return null;
    }
}
