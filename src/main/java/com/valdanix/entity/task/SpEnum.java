/*
 * Lists the review states offered in a picker: All with an empty code, then Pending, Pass and
 * NoPass, each with a display name and a memo. getSpData and getPopupInfo emit entries in
 * declaration order. getSpId and getSpMemo turn a picker position back into a code or memo;
 * position 2 gives "Pass", and any position outside 0 to 3 falls back to All.
 */
package com.valdanix.entity.task;

import com.valdanix.common.view.popup.PopupBaseInfo;

import java.util.ArrayList;
import java.util.List;

public enum SpEnum {
    /**
     * Declaration order fixes each constant's picker position, so inserting or reordering
     * constants changes what each position maps to.
     */
    All("", "全部","状态"), Pending("Pending", "待审核","待审核"),
    Pass("Pass", "已通过","已通过"), NoPass("NoPass", "未通过","未通过");

    public String status;
    public String name;
    public String memo;

    SpEnum(String str, String name,String memo) {
        this.status = str;
        this.name = name;
        this.memo = memo;
    }

    public static String[] getSpData() {
        String[] ss = new String[values().length];
        for (int i = 0; i < values().length; i++) {
            ss[i] = values()[i].name;
        }
        return ss;
    }

    public static List<PopupBaseInfo> getPopupInfo() {
        List<PopupBaseInfo> list = new ArrayList<>();
        for (SpEnum value : SpEnum.values()) {
            PopupBaseInfo info = new PopupBaseInfo();
            info.popupId = value.status;
            info.popupContent = value.name;
            list.add(info);
        }
        return list;
    }

    public static String getSpId(int position) {
        // With four constants, -1 or 4 return All's empty code instead of indexing past the array.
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

    public static String getSpMemo(int position) {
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
