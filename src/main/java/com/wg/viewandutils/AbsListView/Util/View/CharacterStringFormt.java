package com.wg.viewandutils.AbsListView.Util.View;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框字符过滤：不接受表情符号（服务端无法保存）
 */
public class CharacterStringFormt {

    public static void setEtFilter(EditText et) {
        InputFilter[] old = et.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean removed = false;
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        removed = true;
                    } else {
                        sb.append(source, i, i + len);
                    }
                    i += len;
                }
                return removed ? sb.toString() : null;
            }
        };
        et.setFilters(filters);
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)     // 表情、图形符号
                || (cp >= 0x2600 && cp <= 0x27BF)   // 杂项符号、装饰符号
                || cp == 0xFE0F || cp == 0x200D;    // 表情的变体选择符、连接符
    }
}
