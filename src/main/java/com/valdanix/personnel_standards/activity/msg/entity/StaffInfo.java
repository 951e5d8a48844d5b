/*
 * Describes a staff member and the ways they are notified; each new instance starts with exactly
 * one APP way whose pushId is the fixed string PUSH_REGISTRATION_ID.
 */
package com.valdanix.personnel_standards.activity.msg.entity;

import com.valdanix.entity.remind.NotificationWayEnum;

import java.util.ArrayList;
import java.util.List;

public class StaffInfo {

    public String staffId;
    public String staffName;
    public List<NotificationWays> notificationWays;

    public StaffInfo(String staffId, String staffName) {
        this.staffId = staffId;
        this.staffName = staffName;
        notificationWays = new ArrayList<>();
        notificationWays.add(new NotificationWays(NotificationWayEnum.APP.key, "PUSH_REGISTRATION_ID"));
    }
}
