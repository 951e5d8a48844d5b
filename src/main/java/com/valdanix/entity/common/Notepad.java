/*
 * Notepad entry stored in the xUtils table Notepad, holding title, text, photo and voice ids, the
 * last-change time and a sent-to-server flag. Each new instance gets its own primary-key id from
 * UUIDGenerator.
 */
package com.valdanix.entity.common;

import com.valdanix.common.util.UUIDGenerator;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe:   记事本实体类
 */

@Table(name = "Notepad")
public class Notepad implements Serializable
{

    @Column(isId = true, name = "id")
    public String id = UUIDGenerator.getUUID();

    @Column(name = "userId")
    public String userId; //上传人id

    @Column(name = "title")
    public String title;//标题

    @Column(name = "note")
    public String note; //内容

    @Column(name = "lastChangedTime")
    public long lastChangedTime; //最后修改时间

    @Column(name = "photoIds")
    public String photoIds; //图片id

    @Column(name = "localPhotoIds")
    public String localPhotoIds; //本地图片id

    @Column(name = "voiceId")
    public String voiceId; //语音Id

    /**
     * False by default, so a newly created note counts as not yet sent.
     */
    @Column(name = "isSend")
    public boolean isSend; //是否发送服务器


    //UI的界面
    public boolean isCheck; //是否选中
}
