/*
 * Carries one leave application as public fields that Gson fills from the server's rows and that
 * is passed to other screens as a Serializable extra.
 */
package com.valdanix.personnel_standards.activity.approve.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Approve implements Serializable,Cloneable{
   public String id;
   public String staffName;
  public   String leaveTypeCode;
  public   String leaveTypeName;
  public   long startTime;
    public long endTime;
   public String photoIds;
   public String content;
   public long applyTime;
  public   String approvalStatusCode;
   public String approvalStatusName;
   public String deptName;
  public   ArrayList<ApprovalReceiver> approvalReceivers;
    public String currentReceiverName;
    /**
     * Object.clone copies fields shallowly, so a clone shares the original's approvalReceivers
     * list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
