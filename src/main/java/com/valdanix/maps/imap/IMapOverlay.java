/*
 * Declares the members shared by the polyline, polygon and text handles: z-order, an extra-info
 * Bundle, a model Object, visibility and removal.
 */
package com.valdanix.maps.imap;

import android.os.Bundle;

public interface IMapOverlay {


	/**获取标注的层级*/
	public float getZIndex() ;
	
	/**获取标注额外的信息*/
	public Bundle getExtraInfo() ;

	/**获取数据上的解析对象*/
	public Object getModel() ;

	/**设置标注的额外信息*/
	public void setExtraInfo(Bundle extraInfo) ;

	/**设置标注的层级*/
	public void setZIndex(float zIndex) ;
	
	/**
	 * Takes a plain Object with no Context, and getModel hands back an Object, so callers must
	 * cast.
	 */
	public void setModel(Object object) ;
	
	public boolean isVisible() ;
	
	public void remove() ;
	
	public void setVisible(boolean boo) ;
	
}
