/*
 * Converts lists to JSON with Gson and parses photo lists back. getPhotosJsonStrByPhotoList
 * reduces each CheckPointPhoto to a PhotoLocalData holding only its photo id and local path, then
 * hands the list to getJsonStrByList.
 */
package com.valdanix.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.common.util.DateUtils;
import com.valdanix.entity.task.CheckPointPhoto;
import com.valdanix.entity.task.PhotoLocalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目相关的帮助类静态类
 */
public class DataUtils extends DateUtils {

	/**
	 * 将列表转为json字符串
	 */
	public static String getJsonStrByList(List data) {
        Gson gson = new Gson();
        String result = gson.toJson(data);
		return result;
	}

	/**
	 * 从json字符串获取照片列表
	 */
	public static List<PhotoLocalData> getPhotoListByJson(String jsonStr) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the ArrayList<PhotoLocalData> element type that
		// erasure would drop, so Gson builds PhotoLocalData objects instead of maps.
		return gson.fromJson(jsonStr, new TypeToken<ArrayList<PhotoLocalData>>() {
		}.getType());
	}

	/**
	 * 保存照片信息，仅保存本地的id和路径，解析只能得到照片手机id和本地路径
	 */
	public static String getPhotosJsonStrByPhotoList(List<CheckPointPhoto> data) {
		List<PhotoLocalData> list = new ArrayList<>();
		// A null input gives an empty list, which serialises as "[]".
		if (data != null) {
			for (CheckPointPhoto photo : data) {
				list.add(new PhotoLocalData(photo.photoId, photo.localPath));
			}
		}
		return getJsonStrByList(list);
	}

}
