/*
 * Holds one notification message as public fields and can build one from a JSON object string.
 * processData reads the same keys that RemindActivity reads from each list row, and Serializable
 * lets a message travel as an Intent extra.
 */
package com.valdanix.personnel_standards.activity.msg.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessage implements Serializable {
    /**
     * These type numbers match the third field of NotificationTypeEnum, for example 2 for the two
     * ZYKH types.
     */
    public static final int MSG_TYPE_REMIND = 0; //提醒
    public static final int MSG_TYPE_NOTICE = 1; //公告
    public static final int MSG_TYPE_ZYKH = 2; //考核

    public String notificationMessageId;//消息推送ID
    public String notificationWayCode; //消息通道唯一标识
    public String notificationWayName;//消息通道名称
    public String notificationTypeCode; //消息类型标识
    public String notificationTypeName; //消息类型名称
    public String notificationJson; //消息自定义的Json
    public String notificationTitle; //消息标题
    public String notificationContent; //消息内容
    public String bussinessId; //业务ID
    /**
     * Stored as a long, with 0 when the key is absent.
     */
    public long sendTime; //发送时间
    public long readTime; //阅读时间

    /**
     * Returns null for malformed JSON, which is caught and printed, and for an empty object such
     * as {}; absent string keys become empty strings and absent times become 0.
     */
    public static BaseMessage processData(String json){
        try {
            JSONObject jObject = new JSONObject(json);
            if (jObject.length() > 0){
		            BaseMessage msg = new BaseMessage();
		            msg.notificationMessageId = jObject.optString("notificationMessageId");
		            msg.notificationWayCode = jObject.optString("notificationWayCode");
		            msg.notificationWayName = jObject.optString("notificationWayName");
		            msg.notificationTypeCode = jObject.optString("notificationTypeCode");
		            msg.notificationTypeName = jObject.optString("notificationTypeName");
		            msg.notificationJson = jObject.optString("notificationJson");
		            msg.notificationTitle = jObject.optString("notificationTitle");
		            msg.notificationContent = jObject.optString("notificationContent");
		            msg.bussinessId = jObject.optString("bussinessId");
		            msg.sendTime = jObject.optLong("sendTime",0);
		            msg.readTime = jObject.optLong("readTime",0);
		            return msg;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
