/*
 * Holds one Baidu MapStatusUpdate so that generic map code can pass it around as an
 * IMapStatusUpdate.
 */
package com.valdanix.maps.baidu.mapstatus;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.valdanix.maps.imap.IMapStatusUpdate;

public class BaiduMapStatusUpdate implements IMapStatusUpdate<MapStatusUpdate>{
	MapStatusUpdate bean;
	
	/**
	 * Being private, this constructor allows no instance without a wrapped update.
	 */
	private BaiduMapStatusUpdate(){
		super();
	}
	public BaiduMapStatusUpdate(MapStatusUpdate bean) {
		super();
		this.bean = bean;
	}	
	@Override
	public MapStatusUpdate intstance() {
		return bean;
	}
}
