/*
 * Holds one text entry's tag, size, color, style and text, with the tag alone serving as identity,
 * so equal tags mark the same entry.
 */
package com.valdanix.common.view.text;

import com.valdanix.common.util.StringUtils;

/**
 * @类名: TextCustomViewInfo
 */
public class TextCustomViewInfo {
    public String tag;
    public int textSize;
    public int textColor;
    public int textStyle;
    public String text;

    public TextCustomViewInfo(String tag, int textSize, int textColor, int textStyle, String text) {
        this.tag = tag;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textStyle = textStyle;
        this.text = text;
    }

    /**
     * The tag is not copied; callers only pass an entry with an equal tag.
     */
    public void replaceInfo(TextCustomViewInfo info) {
        this.textSize = info.textSize;
        this.textColor = info.textColor;
        this.textStyle = info.textStyle;
        this.text = info.text;
    }

    @Override
    public boolean equals(Object o) {
        // Both tags must be non-empty: two entries tagged "a" are equal, while an empty-tagged
        // entry equals nothing, itself included.
        return o instanceof TextCustomViewInfo && !StringUtils.isEmpty(tag) && !StringUtils.isEmpty(((TextCustomViewInfo) o).tag) && tag.equals(((TextCustomViewInfo) o).tag);
    }
}
