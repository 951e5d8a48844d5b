package com.valdanix.entity.common;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe:   设为工作页提醒的通知：每个用户一条，取消时清空 id
 */
@Table(name = "NoticeMsg")
public class NoticeMsg {

    @Column(isId = true, autoGen = false, name = "userId")
    public String userId; //用户id

    @Column(name = "id")
    public String id; //通知的业务id

    @Column(name = "json")
    public String json; //通知内容 json

    @Column(name = "msg")
    public String msg; //通知文字
}
