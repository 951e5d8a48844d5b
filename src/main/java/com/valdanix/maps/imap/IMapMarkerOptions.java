/*
 * Declares a chainable builder for marker settings: each setter returns IMapMarkerOptions so calls
 * can be chained, and build(Context) turns the collected values into the platform marker options
 * of type T. The builder itself, not T, is what IMapControler.addMarker takes.
 */
package com.valdanix.maps.imap;

import android.content.Context;
import android.os.Bundle;

import com.valdanix.maps.bean.LocationInfo;

import java.util.List;

/**
 * Setters return the raw IMapMarkerOptions, so a chain loses T. zIndex takes an int while
 * getZIndex returns a float.
 */
public interface IMapMarkerOptions<T> {

	/**设置标注的锚点*/
	public IMapMarkerOptions anchor(float anchorU, float anchorV) ;


	/**
	 * Reads back an anchor value passed to anchor(anchorU, anchorV).
	 */
	public float getAnchorX()  ;


	public float getAnchorY()  ;


	/**
	 * 设置标注的图标
	 */
	public IMapMarkerOptions icon(int bitmap) ;


	/**
	 * Returns int, whereas IMapMarker.getIcon returns Integer, so a marker's icon can be null but
	 * an option's icon cannot.
	 */
	public int getIcon() ;


	/**
			 * 设置标注的图标
			 * 
			 * @param icons
			 *            图标着的 bitmap 集合
			 */
	public IMapMarkerOptions icons(List<Integer>  icons) ;


	public List<Integer>  getIcons() ;


	/**
	 * 设置组合图标的动画帧间隔时间，单位毫秒。
	 */
	public IMapMarkerOptions period(int period) ;


	public int getPeriod() ;


	/**
	 * 设置标注的位置
	 */
	public IMapMarkerOptions position(LocationInfo latLng) ;


	public LocationInfo getPosition() ;


	/**
	 * 设置marker是否从近大远小显示 默认为false.
	 * 
	 */
	public IMapMarkerOptions perspective(boolean persp) ;


	/**
	 * 设置标注的旋转角度
	 */
	public IMapMarkerOptions rotate(float rotate) ;


	/**获取旋转的角度*/
	public float getRotate() ;


	/**
	 * 设置标注的标题
	 */
	public IMapMarkerOptions title(String title) ;


	/**
	 * 设置标注的信息
	 */
	public IMapMarkerOptions snippet(String snippet) ;	


	/**
	 * 设置是否可拖动marker。
	 * 
	 */
	public IMapMarkerOptions draggable(boolean draggable) ;


	/**设置标注的透明度*/
	public IMapMarkerOptions alpha(float alpha) ;

	/**获取标注半透明 0---1*/
	public float getAlpha() ;


	/**设置图覆盖物的层级。*/
	public IMapMarkerOptions zIndex(int zIndex) ;

	/**获取标注的层级*/
	public float getZIndex() ;


	/**获取标注的额外信息*/
	public Bundle getExtraInfo() ;

	/**生成IMapMarkerOptions*/
	public T build(Context context) ;

}
