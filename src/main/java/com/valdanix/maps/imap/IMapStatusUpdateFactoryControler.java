/*
 * Declares factory methods that make IMapStatusUpdate values for centring on a LocationInfo, with
 * or without a zoom level, and for zooming and scrolling. Callers then pass these values to
 * IMapControler.animateMapStatus.
 */
package com.valdanix.maps.imap;

import android.graphics.Point;

import com.valdanix.maps.bean.LocationInfo;

public interface IMapStatusUpdateFactoryControler{


	public IMapStatusUpdate newLatLngZoom(LocationInfo mStartLatLng, float zoomLevel) ;
	
	public IMapStatusUpdate newLatLng(LocationInfo mStartLatLng);
	
	public IMapStatusUpdate zoomTo(float zoomLevel) ;
	
	/**
	 * Takes pixel offsets, not map coordinates.
	 */
	public IMapStatusUpdate scrollBy(float xPixel, float yPixel) ;
	
	public IMapStatusUpdate zoomIn() ;
	
	public IMapStatusUpdate zoomOut() ;
	
	public IMapStatusUpdate zoomBy(float amount) ;
	
	public IMapStatusUpdate zoomBy(float amount, Point focus);
}
