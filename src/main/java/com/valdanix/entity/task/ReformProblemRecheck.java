/*
 * Holds one reform problem returned for recheck, with its times as strings and its other text
 * fields defaulting to empty strings. getSaveTime parses saveTime with the yyyy-MM-dd HH:mm:ss
 * pattern into epoch milliseconds, and equals treats two records with the same id as equal.
 */
package com.valdanix.entity.task;

import com.valdanix.common.util.DateUtils;

import java.io.Serializable;

public class ReformProblemRecheck implements Serializable {
    private static final long serialVersionUID = 5718418580050643650L;
    public String id = "";
    public String startTime;// 开始时间
    public String endTime;// 结束时间
    public String saveTime;// 上报时间
    public String recordStatus = "";// 状态枚举
    public String recordStatusName = "";// 状态名称
    public String categoryId = "";// ProblemCategory
    public String categoryName = "";// 问题类型
    public String resourceId = "";// ProblemResource
    public String resourceName = "";// 事发地点
    public String description = "";// 图片描述
    public String resourceLnglatsDone = "";
    public String photos = "";// [“/temp/20180116/7287_20180116184919013.jpg” ]

    public long getSaveTime() {
        return DateUtils.getDateByFormat(saveTime, "yyyy-MM-dd HH:mm:ss").getTime();
    }

    /**
     * 判断两个对象是否相等，id相等。
     */
    @Override
    public boolean equals(Object obj) {
        // Records with equal ids match whatever their other fields hold; anything else falls back
        // to Object's identity check.
        if (obj instanceof ReformProblemRecheck && this.id.equals(((ReformProblemRecheck) obj).id)) {
            return true;
        }
        return super.equals(obj);
    }
}
