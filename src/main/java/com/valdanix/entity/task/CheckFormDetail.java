/*
 * Inspection form stored in the xUtils table CheckFormDetail, holding the section, project,
 * people, task link and its inspection points. Each instance starts with its own id and
 * mainPhoneUUID, the current time as checkTime, and type "0". setTaskId keeps type in step with
 * whether a task is linked.
 */
package com.valdanix.entity.task;

import android.text.TextUtils;

import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.UUIDGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe: 考核单实体类  服务器上这里对应的是考核任务点的数据实体
 */
@Table(name = "CheckFormDetail")
public class CheckFormDetail implements Serializable
{

    private static final long serialVersionUID = -6441804139155431538L;

    /**
     * 考核形式常量
     */
    public interface FORMTYPE
    {
        String TYPE_TASK = "0"; //工单任务
        String TYPE_AUTONOMY = "1"; //自主考核
        /**
         * Set only by assigning type directly; setTaskId never chooses this value.
         */
        String TYPE_RECHECK = "2";//复考,自主考核基础上规划出来的
    }

    @Column(name = "id", isId = true)
    public String id = UUIDGenerator.getUUID();
    //主要手机终端uuid对应web端的taskMainId
    @Column(name = "mainPhoneUUID")
    public String mainPhoneUUID = UUIDGenerator.getUUID();

    //标段或路段id
    @Column(name = "tenderId")
    public String tenderId;
    //标段或路段名称
    @Column(name = "tenderName")
    public String tenderName;

    //所属项目ID
    @Column(name = "projectId")
    public String projectId;
    //执行个人ID
    @Column(name = "userId")
    public String userId;
    //考核时间
    @Column(name = "checkTime")
    public String checkTime = DateUtils.getCurrentDateByFormat(DateUtils.dateFormatYMDHMS);


    //主要人员id
    @Column(name = "responsibleUserId")
    public String responsibleUserId;

    //主要人员名称  这里采的责任人字段对应主要人员字段
    @Column(name = "responsibleUserName")
    public String responsibleUserName;

    //(0:工单任务单,1:自主考核,2:复查)
    @Column(name = "type")
    public String type = "0";


    @Column(name = "taskId")
    public String taskId;


    //人员id  这里特指的为主要部门的id
    @Column(name = "staffId")
    public String staffId;

    @Column(name = "resourceId")
    public String resourceId;

    //考核点（最多可有4个点）
    @Column(name = "points")
    public List<CheckPoint> points = new ArrayList<>();

    public List<CheckPoint> getPoints()
    {
        return points;
    }

    /**
     * Stores the given list itself, null included, and getFirstPoint then treats null as having no
     * points.
     */
    public void setPoints(List<CheckPoint> points)
    {
        this.points = points;
    }

    /**
     * A null or empty task id makes the form self-initiated ("1"), and any other id makes it a
     * task form ("0"). Assigning taskId directly skips this step and leaves type unchanged.
     */
    public void setTaskId(String taskid)
    {
        this.taskId = taskid;
        if (TextUtils.isEmpty(taskid))
        {
            this.type = FORMTYPE.TYPE_AUTONOMY;
        } else
        {
            this.type = FORMTYPE.TYPE_TASK;
        }
    }

    /**
     * Returns null when the list is null or empty, otherwise the element at index 0.
     */
    public CheckPoint getFirstPoint()
    {
        if (this.points != null && points.size() > 0)
            return points.get(0);
        else
        {
            return null;
        }
    }

}
