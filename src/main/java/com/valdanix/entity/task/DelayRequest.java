/*
 * Request to postpone a task or inspection point, with a reason and a new time. The inherited save
 * fields are filled only when createBaseData is called.
 */
package com.valdanix.entity.task;

/**
 * Describe: 任务单，考核点的延期申请实体
 */

public class DelayRequest extends BaseUpload
{

    public DelayRequest(String objectId, String objectType, String delayReason, long delayTime)
    {
        this.objectId = objectId;
        this.objectType = objectType;
        this.delayReason = delayReason;
        this.delayTime = delayTime;
    }

    public String objectId;
    public String objectType;
    public String delayReason;
    public long delayTime;
}
