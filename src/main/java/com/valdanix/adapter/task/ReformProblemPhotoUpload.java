/*
 * Maps a photo upload record to the ReformProblemPhotoUpload table through xUtils annotations,
 * adding a reformProblemId column to the fields inherited from BasePhotoUpload.
 */
package com.valdanix.adapter.task;

import com.valdanix.entity.task.BasePhotoUpload;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ReformProblemPhotoUpload")
public class ReformProblemPhotoUpload extends BasePhotoUpload {

	@Column(name = "reformProblemId")
	public String reformProblemId;
	
	public ReformProblemPhotoUpload() {
		super();

	}

	public ReformProblemPhotoUpload(String localPth) {
		super(localPth);

	}
}
