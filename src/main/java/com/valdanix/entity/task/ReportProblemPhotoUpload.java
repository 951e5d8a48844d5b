/*
 * Extends the photo-upload row with a reportProblemId column that links each photo to a reported
 * problem; the one-argument constructor passes the local path to BasePhotoUpload.
 */
package com.valdanix.entity.task;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 上报的问题图片上传数据库
 *
 */
@Table(name = "ReportProblemPhotoUpload")
public class ReportProblemPhotoUpload extends BasePhotoUpload {
    @Column(name = "reportProblemId")
    public String reportProblemId;

    public ReportProblemPhotoUpload() {
        super();
    }

    public ReportProblemPhotoUpload(String localPth) {
        super(localPth);
    }
}
