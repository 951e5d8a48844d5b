/*
 * Maps an upload record to the ReformProblemUpload table through xUtils annotations, with
 * feedback, status, photos and two pairs of coordinates stored as columns.
 */
package com.valdanix.adapter.task;

import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.entity.task.BaseUpload;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ReformProblemUpload")
public class ReformProblemUpload extends BaseUpload {

	@Column(name = "id", isId = true)
	public String id;

	@Column(name = "feedback")
	public String feedback;

	@Column(name = "reformProblemId")
	public String reformProblemId;

	@Column(name = "recordStatus")
	public String recordStatus;

	@Column(name = "photos")
	public String photos;// 照片

	@Column(name = "longitude")
	public double longitude;

	@Column(name = "latitude")
	public double latitude;

	@Column(name = "longitudeDone")
	public double longitudeDone;

	@Column(name = "latitudeDone")
	public double latitudeDone;

	public ReformProblemUpload() {
		super();
		// Each new instance gets a fresh UUID as its string primary key, so it has an id before it
		// is first saved.
		id = UUIDGenerator.getUUID();
	}


}
