/*
 * Links a server photo id to a local file path; the constructor derives name from the path through
 * FileUtils.getFileNameByPath.
 */
package com.valdanix.entity.task;

import com.valdanix.common.util.FileUtils;

/**
 * Describe:  用于关联本地图片
 */
public class PhotoLocalData
{

	public PhotoLocalData(String id ,String localPath){
		this.id = id;
		this.localPath = localPath;
		this.name=FileUtils.getFileNameByPath(localPath);
	}
	public String id; //图片服务器返回id
	public String localPath; //图片本地地址
	public String name;//图片文件名
}
