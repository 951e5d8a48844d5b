/*
 * Lists map shape kinds, each with a lowercase key, a Chinese display value, and a flag that is
 * true only for polygon, rectangle and circle.
 */
package com.valdanix.personnel_standards.activity.monitor.bean;

/**
 * 地图画图形类型的枚举
 *
 */
public enum ShapeTypeEnum {

    /**
     * 点
     */
    POINT("point", "点", false),
    /**
     * 多折线
     */
    LINE("line", "多折线", false),
    /**
     * 多边形
     */
    POLYGON("polygon", "多边形", true),
    /**
     * 矩形
     */
    RECTANGLE("rectangle", "矩形", true),
    /**
     * 圆形
     */
    CIRCLE("circle", "圆形", true);

    /**
     * key值
     */
    private String key;
    private String value;
    private boolean isCover;

    ShapeTypeEnum(String key, String value, boolean isCover) {
        this.key = key;
        this.value = value;
        this.isCover = isCover;
    }

    /**
     * Finds the constant whose key equals type, case-sensitively, and returns its flag. Null or
     * unknown keys return false. For example, circle gives true, while line or Circle gives false.
     */
    public static boolean isCover(String type) {
        for (ShapeTypeEnum info : ShapeTypeEnum.values()) {
            if (info.getKey().equals(type)) {
                return info.isCover;
            } else
                continue;
        }
        return false;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
