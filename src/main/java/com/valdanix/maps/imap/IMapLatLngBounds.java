/*
 * Collects LocationInfo points through the include methods and builds a platform bounds value of
 * type T; getCenter gives the centre of the included shape.
 */
package com.valdanix.maps.imap;

import com.valdanix.maps.bean.LocationInfo;

import java.util.List;

public interface IMapLatLngBounds<T> {

	/**包含LatLng点*/
	public void include(LocationInfo latLng)	;

	public void include(LocationInfo... latLng) ; 
	
	public void includeAll(List<LocationInfo> tmpList) ;
	
	
	/**构造IMapLatLngBounds*/
	public T build() ;

	/**获取包含的形状的中心点*/
	public LocationInfo getCenter() ;
	
}
