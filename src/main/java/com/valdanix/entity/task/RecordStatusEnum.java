/*
 * Lists the record states offered in a status picker: All with an empty code, then five workflow
 * states, each with a code, a display name and a memo. getEnumData and getPopupData emit entries
 * in declaration order. getEnumId and getEnumMemo turn a picker position back into a code or memo,
 * so position 2 gives "PendingReform".
 */
package com.valdanix.entity.task;

import com.valdanix.common.view.popup.PopupBaseInfo;

import java.util.ArrayList;
import java.util.List;

public enum RecordStatusEnum {
    /**
     * Declaration order is the position order used by every static method here, so inserting or
     * reordering constants shifts what each picker position maps to; All is always position 0.
     */
    All("", "全部","状态"), PendingSend("PendingSend", "待派发","待派发"),
    PendingReform("PendingReform", "待整改","待整改"), PendingWithdraw("PendingWithdraw", "待撤回","待撤回"),
    PendingReview("PendingReview", "待审核","待审核"), Completed("Completed", "已办结","已办结");

    public String status;
    public String name;
    public String memo;

    RecordStatusEnum(String str, String name,String memo) {
        this.status = str;
        this.name = name;
        this.memo = memo;
    }

    public static String[] getEnumData() {
        String[] ss = new String[values().length];
        for (int i = 0; i < values().length; i++) {
            ss[i] = values()[i].name;
        }
        return ss;
    }

    public static List<PopupBaseInfo> getPopupData() {
        List<PopupBaseInfo> list = new ArrayList<>();
        for (RecordStatusEnum value : RecordStatusEnum.values()) {
            PopupBaseInfo info = new PopupBaseInfo();
            info.popupId = value.status;
            info.popupContent = value.name;
            list.add(info);
        }
        return list;
    }

    public static String getEnumId(int position) {
        // With six constants, a position such as -1 or 6 falls back to All's empty code instead of
        // indexing past the array.
        if (position >= values().length || position < 0) {
            return All.status;
        }

        for (int i = 0; i < values().length; i++) {
            if (i == position) {
                return values()[i].status;
            }
        }
        return All.status;
    }

    public static String getEnumMemo(int position) {
        // Same bounds rule as getEnumId: positions outside 0 to 5 return All's memo.
        if (position >= values().length || position < 0) {
            return All.memo;
        }

        for (int i = 0; i < values().length; i++) {
            if (i == position) {
                return values()[i].memo;
            }
        }
        return All.memo;
    }
}
