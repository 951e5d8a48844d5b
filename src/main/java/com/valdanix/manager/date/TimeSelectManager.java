/*
 * Shows a SublimePickerFragment as a dialog in one of three modes. Each public method only picks a
 * show type, and the shared helper gets the options from OptionsConfig, puts them in the
 * fragment's arguments and shows the fragment. The boolean half of the returned pair is not used
 * here.
 */
package com.valdanix.manager.date;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Pair;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.valdanix.personnel_standards.fragment.SublimePickerFragment;

public class TimeSelectManager {


    /**
     * 年月日
     */
    public static void showYMDPageView(FragmentManager fragmentManager,SublimePickerFragment pickerFrag) {
        showDateTimeDalog(fragmentManager,pickerFrag,OptionsConfig.Show_Type_YMD);
    }

    /**
     * 年月日 时分秒
     */
    public static void showYmdHmsPageView(FragmentManager fragmentManager,SublimePickerFragment pickerFrag) {
        showDateTimeDalog(fragmentManager,pickerFrag,OptionsConfig.Show_Type_YMDHMS);
    }

    /**
     * 时分秒
     */
    public static void showHmsPageView(FragmentManager fragmentManager,SublimePickerFragment pickerFrag) {
       showDateTimeDalog(fragmentManager,pickerFrag,OptionsConfig.Show_Type_HMS);
    }

    /**
     * 时间选择
     * @param showType  显示类型
     */
    private static void showDateTimeDalog(FragmentManager fragmentManager, SublimePickerFragment pickerFrag, int showType){
        // Only the options half of the pair is used in this method.
        Pair<Boolean, SublimeOptions> optionsPair = OptionsConfig.getOptions(showType);
        Bundle bundle = new Bundle();
        // The options reach the fragment only through its arguments, under this key string.
        bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
        // An Android Fragment rejects setArguments once it is active, so passing a fragment that
        // is already showing can throw here.
        pickerFrag.setArguments(bundle);

        // The style must be set before show so that the dialog is created without a title bar.
        pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
        // Add it to a dialog and show it
        pickerFrag.show(fragmentManager, "SUBLIME_PICKER");
    }
}
