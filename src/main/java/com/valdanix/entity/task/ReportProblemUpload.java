/*
 * Persists one reported problem in the ReportProblemUpload table: category and source references
 * with their names, an address, raw and corrected coordinates, a description, photos and an
 * isSubmit flag. Each instance draws a new UUID as its id. The no-argument constructor stamps time
 * with the current clock. The int constructor only sets isSubmit and leaves time at 0.
 */
package com.valdanix.entity.task;

import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.UUIDGenerator;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 报问题数据库
 *
 */
@Table(name = "ReportProblemUpload")
public class ReportProblemUpload extends BaseUpload implements Serializable {
    @Column(name = "id", isId = true)
    public String id = UUIDGenerator.getUUID();
    @Column(name = "address")
    public String address;// 地址
    @Column(name = "categoryId")
    public String categoryId;// ProblemCategory 表的 id
    @Column(name = "categoryName")
    public String categoryName;// 问题类型
    @Column(name = "categoryParamId")
    public String categoryParamId;// category_param_id
    @Column(name = "categoryParamName")
    public String categoryParamName;// category_param_name
    @Column(name = "description")
    public String description; // 问题描述
    @Column(name = "latitude")
    public double latitude;
    @Column(name = "longitude")
    public double longitude;
    @Column(name = "resourceId")
    public String resourceId;// ProblemResource 表的 id
    @Column(name = "resourceName")
    public String resourceName;// 问题来源
    @Column(name = "sourceParamId")
    public String sourceParamId;// source_param_id
    @Column(name = "sourceParamName")
    public String sourceParamName;// source_param_name
    @Column(name = "time")
    public long time;// 上报时间
    @Column(name = "photos")
    public String photos;
    /**
     * The corrected pair is stored beside the raw latitude and longitude, so both versions of the
     * position are kept.
     */
    @Column(name = "latitudeDone")
    public double latitudeDone;// 纠偏纬度
    @Column(name = "longitudeDone")
    public double longitudeDone;// 纠偏经度
    @Column(name = "isSubmit")
    public int isSubmit;// 是否提交到服务器端
    public ReportProblemUpload() {
        super();
        this.time = DateUtils.getCurrTimeMillis();
    }
    public ReportProblemUpload(int uploadStatus) {
        super();
        // time is not set here and stays 0, so callers of this form must assign a report time
        // themselves if one is needed.
        this.isSubmit = uploadStatus;
    }
}
