/*
 * Holds one approval receiver's staff, department, memo, status and approval time as public
 * fields, and can be serialized or shallow-copied through clone.
 */
package com.valdanix.personnel_standards.activity.approve.bean;

import java.io.Serializable;

public class ApprovalReceiver implements Serializable,Cloneable{
   public String staffId;
    public String staffName;
    public String deptId;
    /**
     * Only id starts non-null, as an empty string. The constructor leaves id and the department,
     * memo, business system and order fields at their initial values.
     */
    public String id="";
    public String deptName;
    public String memo;
    public long approvalTime;
    public String businessSystemId;
    public String approvalStatusName;
    public String approvalStatusCode;
    public String staffOrder;

    public ApprovalReceiver(String staffId, String staffName, long approvalTime, String approvalStatusName,String approvalStatusCode) {
        this.staffName = staffName;
        this.staffId = staffId;
        this.approvalTime = approvalTime;
        this.approvalStatusName = approvalStatusName;
        this.approvalStatusCode =approvalStatusCode;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
