/*
 * Carries a reform-problem list request: the page number, 20 rows per page by default, and a
 * saveTime.
 */
package com.valdanix.entity.task;

/**
 * 请求报问题
 *
 */
public class ReformProblemListRequest extends ABaseRequestBean {
    public String receiveUserId;
    public String tenantId;
    public int pageSize = 20;
    public int pageNo = 1;
    public long saveTime;

    public ReformProblemListRequest(int pageNo, long time) {
        this.pageNo = pageNo;
        this.saveTime = time;
    }
}
