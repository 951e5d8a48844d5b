/*
 * Maps a show-type constant to a SublimeOptions object that activates the date picker, the time
 * picker or both, and sets which picker appears first. It returns the options paired with a flag
 * that is true when any activation bit was set. Any value other than the three constants falls to
 * the default branch, which is configured exactly like the date-plus-time case. The class is
 * package-private, so only code in this package can call it.
 */
package com.valdanix.manager.date;

import android.util.Pair;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;

/**年月日默认显示块*/
class OptionsConfig {

    /** 年月日*/
    public static final int Show_Type_YMD = 754;
    /**年月日 时分秒*/
    public static final int Show_Type_YMDHMS = 691;
    /** 时分秒*/
    public static final int Show_Type_HMS = 699;

    /**
     * 获取相应显示类型的options
     */
    protected static Pair<Boolean,SublimeOptions> getOptions(int showType){
        int multiSelectDisplayOptionFlags = 0;
        boolean hasDisplayFlags = true;
        SublimeOptions options = new SublimeOptions();
        // Each branch sets the activation bits and the starting picker. For example, 691 turns on
        // both pickers and opens on the date page, while 699 turns on only the time picker and
        // opens on it.
        switch (showType) {
            case Show_Type_YMD:
                multiSelectDisplayOptionFlags = SublimeOptions.ACTIVATE_DATE_PICKER;
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
                break;

            case Show_Type_HMS:
                multiSelectDisplayOptionFlags = SublimeOptions.ACTIVATE_TIME_PICKER;
                options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER);
                break;
            case Show_Type_YMDHMS:
                multiSelectDisplayOptionFlags = SublimeOptions.ACTIVATE_DATE_PICKER |
                        SublimeOptions.ACTIVATE_TIME_PICKER;
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
                break;
            default:
                multiSelectDisplayOptionFlags = SublimeOptions.ACTIVATE_DATE_PICKER |
                        SublimeOptions.ACTIVATE_TIME_PICKER;
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
                break;
        }
        // The activation bits are applied only after the switch, so every branch reaches this
        // single call.
        options.setDisplayOptions(multiSelectDisplayOptionFlags);
        // This is derived from the bits just applied rather than from the show type, so it stays
        // correct if a branch ever leaves the bits at zero.
        hasDisplayFlags = multiSelectDisplayOptionFlags != 0;
        return new Pair<>(hasDisplayFlags,options);
    }
}
