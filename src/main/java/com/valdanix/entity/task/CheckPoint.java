/*
 * Inspection point stored in the xUtils table CheckPoint, holding the location, description,
 * score, category and source, the responsible person and the photo list text. It extends
 * BaseUpload, so createBaseData adds the saving user, department, tenant and time, and the whole
 * object can be sent as JSON.
 */
package com.valdanix.entity.task;

import com.valdanix.common.util.UUIDGenerator;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe:  考核单下的考核点实体类
 */
@Table(name = "CheckPoint")
public class CheckPoint extends BaseUpload implements Serializable
{
    private static final long serialVersionUID = 5996759779075242075L;

    //考核点uuid
    @Column(name = "id", isId = true)
    public String id;

    @Column(name = "createType")
    public String createType; //创建类型

    //责任人
    @Column(name = "responsibleUserId")
    public String responsibleUserId;
    //任务id
    @Column(name = "taskMainId")
    public String taskMainId;
    //标准类型id
    @Column(name = "standardTypeId")
    public String standardTypeId;

    //考核大类id
    @Column(name = "categoryId")
    public String categoryId;

    //现场描述
    @Column(name = "description")
    public String description;
    //地理坐标
    @Column(name = "locationAddress")
    public String locationAddress;

    //纬度
    @Column(name = "latitude")
    public String latitude;
    //经度
    @Column(name = "longitude")
    public String longitude;
    //是否提交
    @Column(name = "isSubmit")
    public int isSubmit;

    //若考核点需求整改，是否生成问题单
    @Column(name = "formToProblem")
    public boolean formToProblem;
    @Column(name = "responsibleUserName")
    public String responsibleUserName;


    @Column(name = "resourceId")
    public String resourceId;
    @Column(name = "resourceName")
    public String resourceName;


    //考核分数
    @Column(name = "checkScore")
    public String checkScore;
    //考核原因
    @Column(name = "checkReason")
    public String checkReason;
    //地理坐标(加密，城管平台)
    @Column(name = "latitudeDone")
    public String latitudeDone;
    //经度(加密，城管平台)
    @Column(name = "longitudeDone")
    public String longitudeDone;


    /**
     * 问题类别
     */
    @Column(name = "categoryParamId")
    public String categoryParamId;
    @Column(name = "categoryParamName")
    public String categoryParamName;
    /**
     * 问题来源
     */
    @Column(name = "sourceParamId")
    public String sourceParamId;
    @Column(name = "sourceParamName")
    public String sourceParamName;

    @Column(name = "ruleId")
    public String ruleId;//规则类型id
    @Column(name = "time")
    public long time;//时间


    //图片urllist字符串
    @Column(name = "photos")
    public String photos;

    /**
     * Gives each new point its own id from UUIDGenerator.
     */
    public CheckPoint()
    {
        this.id = UUIDGenerator.getUUID();
    }

    /**
     * Sets only isSubmit; this path does not call UUIDGenerator, so id stays null until it is
     * assigned.
     */
    public CheckPoint(int isSubmit)
    {
        this.isSubmit = isSubmit;
    }
}
