/*
 * Adds sender and receiver details for a notice, read from the message's notificationJson string.
 */
package com.valdanix.personnel_standards.activity.msg.entity;

import org.json.JSONObject;

public class NoticeMessage extends BaseMessage {

    public String senderId;
    public String senderName;
    public long createTime;
    public String receiverIds; //接收者ID,多个用,隔开
    public String receiverNames;

    /**
     * Must run after notificationJson is set. Any exception is caught and printed, and fields not
     * yet assigned keep their values; a missing createTime becomes 0.
     */
    public void processJsonData() {
        try {
            JSONObject jsonObject = new JSONObject(notificationJson);
            senderId = jsonObject.optString("senderId");
            senderName = jsonObject.optString("senderName");
            createTime = jsonObject.optLong("createTime");
            receiverIds = jsonObject.optString("receiverIds");
            receiverNames = jsonObject.optString("receiverNames");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
