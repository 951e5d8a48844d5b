/*
 * Groups a name, a left message, a step label, a long time and an int type, each set once by the
 * only constructor.
 */
package com.valdanix.personnel_standards.activity.approve.bean;

public class ApproveStep {
    public String name;
    public String leavemessage;
    public String dealStep;
    public long time;
    public int type;

    public ApproveStep(String name, String leavemessage, String dealStep, long time,int type) {
        this.name = name;
        this.leavemessage = leavemessage;
        this.dealStep = dealStep;
        this.time = time;
        this.type=type;
    }
}
