package com.valdanix.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字样式工具
 */
public class TextUtil {

    /**
     * The text with every occurrence of part drawn in color (a colour value, not a resource id).
     */
    public static SpannableString getCustomTextStyle(String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        if (part == null || part.isEmpty()) {
            return span;
        }
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
