/*
 * Static helpers that fix a GridView or ListView to the full height of its content by measuring
 * adapter items with unspecified size. A further helper formats a number of seconds as mm:ss.
 */
package com.wg.viewandutils.AbsListView.Util.View;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigDecimal;

/**
 * 1：ListView动态设置高度 避免出现一个item只有一行数据显示不全的情况
 * 
 */

public class GeneralUtils {
	/**
	 * GridView动态设置高度 避免出现一个item只有一行数据显示不全的情况
	 */
	public static void setPullLvHeight(GridView pull,int numColumns,int verticalSpacing, BaseAdapter adapter) {
		int totalHeight = 0;
		int start = 0;
		int loopCount=0;
		// This is the row count, rounded up. For example, 7 items in 3 columns give 3 rows.
		// numColumns must not be zero, or the division throws.
		if(adapter.getCount()%numColumns>0){
			start = adapter.getCount()/numColumns+1;
			loopCount = adapter.getCount()/numColumns+1;
		}else {
			start = adapter.getCount()/numColumns;
			loopCount = adapter.getCount()/numColumns;
		}
		// Items 0 through rows-1 are measured, and each one's height stands in for the height of a
		// row.
		for (int i = 0; i < start; i++) {
			View listItem = adapter.getView(i, null, pull);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		// Spacing is added only between rows, so n rows add n-1 gaps.
		params.height = totalHeight + (loopCount - 1)*verticalSpacing;
		pull.setLayoutParams(params);
	}
	/**
	 * 动态设置listfiv高度
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers are counted between items only, giving count-1 gaps.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params ;
		layoutParams.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
	/**
	 * The input is treated as seconds. Whole days and hours are removed, and only minutes and
	 * rounded seconds are returned. For example, 3725 gives 1 hour, which is dropped, then 2
	 * minutes and 5 seconds, so the result is "02:05".
	 */
	public static String starttime(long starttime) {
		BigDecimal s=new BigDecimal(starttime);
		BigDecimal sd=new BigDecimal(60*60*24);
		double s1=s.divide(sd, 1000, BigDecimal.ROUND_HALF_UP).doubleValue(); 
		double staytimes=Math.floor(s1);
		s1=s1-staytimes;
		staytimes=s1*24;
		double stayhours=Math.floor(staytimes);
		staytimes=staytimes-stayhours;
		staytimes=staytimes*60;
		double staymins=Math.floor(staytimes);
		staytimes=staytimes-staymins;
		staytimes=staytimes*60;
		double staysecond=Math.round(staytimes);
		StringBuilder builder = new StringBuilder();
		if (staymins < 10) {
			builder.append("0").append((int)staymins).append(":");
		} else {
			builder.append((int)staymins).append(":");
		}
		if (staysecond < 10) {
			builder.append("0").append((int)staysecond);
		} else {
			builder.append((int)staysecond);
		}
		return builder.toString();

	}
}
