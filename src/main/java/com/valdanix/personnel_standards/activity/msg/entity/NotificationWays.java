package com.valdanix.personnel_standards.activity.msg.entity;

/**
 * A delivery channel code together with the push id used on that channel.
 */
public class NotificationWays {

	/**{@value code 编码}**/
	public String code;
	/**{@value pushId 推送id,人员推送id}**/
	public String pushId;

	public NotificationWays(String code, String pushId) {
		this.code = code;
		this.pushId = pushId;
	}
}
