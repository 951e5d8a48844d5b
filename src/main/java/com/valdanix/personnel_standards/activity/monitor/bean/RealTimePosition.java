/*
 * Holds one person's location and status record and is sortable by the index letter that
 * parseLetter derives from staffName. The check flag marks the selected person, which
 * PersonListAdapter highlights.
 */
package com.valdanix.personnel_standards.activity.monitor.bean;

import com.wg.viewandutils.SortAtoZ.view.PinyinUtils;

import java.io.Serializable;

/**
 *
 * 安卓定位信息实体
 *
 */

public class RealTimePosition implements Serializable, Comparable<RealTimePosition> {
    public String id;              // 信息ID
    public String staffName;       // 人员名称
    public String staffPhone;      // 人员手机号
    public String staffId;         // 人员ID
    public String devicePhone;     // 定位设备SN编号
    public double lngDone;         // 纠偏经度
    public double latDone;         // 纠偏纬度
    public String address;         // 详细地址
    public String entryHereTime;   // 定位时间
    public String deptId;          // 人员所属分组的ID
    public String deptName;        // 人员所属分组的名称
    public String statusCode;      // 人员状态，0002:上岗，0003：在岗，0001：离岗
    public String statusName;      // 状态名
    public String partyPostName;   // 所属网格名
    public String deviceTypeName;  // 设备类型名称
    public String deviceTypeCode;  // 设备类型编码
    public String onWorkElementName;// 工作元素（事件、设施）名称
    public String name;            // 巡查员姓名
    public String workTypeName;    // 工种
    public String postName;        // 岗位
    public String companyName;     // 所属公司名
    public String code;            // 人员标识
    public String phone;           // 电话号码
    public String gender;          // 男、女
    public int heartRate;          // 心率
    public String steps;           // 步数
    public String orgName;         // 所属分组（上级部门）
    public String socialSecurityNo;// 人员身份证

    public String focusWorkElementIds;
    public String shiftWorkElementNames;
    public String letter;
    public boolean check;

    /**
     * Takes the first character of the string PinyinUtils returns for staffName and upper-cases
     * it. A null or empty result, or a first character outside A–Z such as a digit, yields #. For
     * example, a result starting with z gives Z, and one starting with 3 gives #.
     */
    public void parseLetter() {
        String head = PinyinUtils.getPingYin(staffName);
        String letter = "#";
        if (head != null && head.length() > 0) {
            letter = head.substring(0, 1).toUpperCase();
        }
        // 有数字和字母都属于#
        if (letter.matches("[A-Z]")) {
            this.letter = letter.toUpperCase();
        } else {
            this.letter = "#";
        }
    }

    //根据拼音排序
    @Override
    public int compareTo(RealTimePosition another) {
        // letter must be set by parseLetter first, and a null letter sorts after any non-null one.
        // Otherwise @ sorts first, # sorts last, and other letters sort alphabetically. For
        // example, # against B returns 1 and B against # returns -1. Equal letters return 0, so a
        // stable sort keeps their input order.
        int flag = 1;
        if (letter == null) {
            return another.letter == null ? 0 : flag;
        }
        if (another.letter == null) {
            return -1;
        }
        if (letter.equals(another.letter)) {
            return 0;
        }
        if (letter.equals("@") || another.letter.equals("#")) {
            return -1;
        } else if (letter.equals("#") || another.letter.equals("@")) {
            return 1;
        } else {
            return letter.compareTo(another.letter);
        }
    }
}
