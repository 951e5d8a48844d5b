/*
 * Holds one chat entry: its type (0 or 1 picks the row layout in SendTaskAdapter), text,
 * attachment path and millisecond time.
 */
package com.valdanix.personnel_standards.activity.monitor.task.bean;

/**
 * @类名：Message.java
 */
public class Message {

	public int type;

	public String context;// 内容

	public String fileUrl;// 附件路径

	public long time;// 时间

	public Message(int type, String context, String fileUrl, long time) {
		this.type = type;
		this.context = context;
		this.fileUrl = fileUrl;
		this.time = time;
	}

}
