/*
 * Declares the handle to a marker, which IMapControler.addMarker returns. The handle reads and
 * changes the marker's position, static or animated icons, drag, perspective, visibility,
 * rotation, alpha and text fields. It also holds an extra Bundle and a model Object, and controls
 * the marker's info window. T is the type of the "bottom" value given to showInfoWindow and
 * hideInfoWindow, which the existing comments call the Y-axis offset. The three showInfoWindow
 * overloads differ in whether a custom View, a click listener or a Context is supplied.
 */
package com.valdanix.maps.imap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.listener.OnNewInfoWindowClickListener;

import java.util.List;

/**
 * Unlike the polyline, polygon and text handles, this does not extend IMapOverlay, so it has no
 * z-index getter. Its setModel also takes a Context, which IMapOverlay.setModel does not.
 */
public interface IMapMarker<T> {

	/**查询气泡是否可以被点击*/
	public boolean isInfoWindowEnable() ;


	/**显示自定义视图的信息窗口,bottom Y 轴的偏移*/
	public void showInfoWindow(T bottom, View infoView, OnNewInfoWindowClickListener listener) ;


	/**显示带按钮的信息窗口,bottom Y 轴的偏移*/
	public void showInfoWindow(Context context,T bottom, OnNewInfoWindowClickListener listener) ;


	/**显示普通的信息窗口*/
	public void showInfoWindow(Context context, T bottom);


	/**隐藏信息窗口*/
	public void hideInfoWindow(T bottom);


	/**是否显示信息窗口*/
	public boolean isInfoWindowShown() ;


	/**移除Marker*/
	public void remove() ;


	/**获取标注的坐标*/
	public LocationInfo getPosition() ;


	/**设置标注的坐标*/
	public void setPosition(LocationInfo positionLatLng) ;


	/**获取设置的图片*/
	public Integer getIcon() ;


	/**设置标注上的图片*/
	public void setIcon(Integer icon) ;


	/**获取设置的图片列表*/
	public List<Integer> getIcons() ;


	/**设置标注上的动画图片*/
	public void setIcons(List<Integer> icons) ;


	/**设置每次动画的间隔*/
	public void setPeriod(int period) ;


	/**获取设置的每次动画的间隔*/
	public int getPeriod() ;


	/**是否可以拖动的*/
	public boolean isDraggable() ;


	/**设置标注是否可以拖动*/
	public void setDraggable(boolean draggable) ;


	/**标注是否具有透视效果*/
	public boolean isPerspective() ;


	/**设置标注是否具有透视效果*/
	public void setPerspective(boolean perspective) ;


	/**是否显示*/
	public boolean isVisible() ;


	/**设置标注是否显示*/
	public void setVisible(boolean visible) ;


	/**标注的Y方向旋转*/
	public void setRotate(float rotate) ;


	/**获取Y 方向旋转的角度*/
	public float getRotate() ;


	/**获取标注额外的信息*/
	public Bundle getExtraInfo() ;


	/**设置标注额外的信息*/
	public void setExtraInfo(Bundle extraInfo) ;


	/**标注的透明度*/
	public float getAlpha() ;


	/**设置标注的透明度*/
	public void setAlpha(float alpha) ;


	/**设置标注的Title*/
	public void setTitle(String title) ;


	/**设置标注的信息*/
	public void setSnippet(String snipppet);


	/**获取设置的Title*/
	public String getTitle() ;


	/**获取设置的信息*/
	public String getSnippet() ;


	/**获取数据上的解析对象*/
	public Object getModel() ;


	/**设置标注显示到最上层*/
	public void setToTop() ;


	/**设置 数据上的解析对象*/
	public void setModel(Object model,Context context) ;
	
	
	
	/**是否启用气泡*/
	void setInfoWindowEnable(boolean boo);
	
}
