package com.valdanix.entity.common;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe: 用户置顶提醒的通知（工作台横幅），每个用户一条
 */
@Table(name = "NoticeMsg")
public class NoticeMsg {

    /**
     * One row per user: saving again replaces the user's notice, and a cancel saves it with an empty id.
     */
    @Column(isId = true, autoGen = false, name = "userId")
    public String userId; //用户id

    @Column(name = "id")
    public String id; //通知的业务id

    @Column(name = "msg")
    public String msg; //通知内容

    @Column(name = "json")
    public String json; //通知消息的json
}
