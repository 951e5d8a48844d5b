/*
 * Collects LocationInfo points into one Baidu LatLngBounds.Builder, converting each point with
 * LocationTransUtils. getCenter and build both build from the builder's current contents. Points
 * can therefore still be added after a build, and later calls will include them.
 */
package com.valdanix.maps.baidu.mapstatus;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapLatLngBounds;

import java.util.List;

public class BaiduLatlngBounds implements IMapLatLngBounds<LatLngBounds> {
	LatLngBounds.Builder builder = new LatLngBounds.Builder();
	public BaiduLatlngBounds() {
		super();
	}
	@Override
	public void include(LocationInfo info) {
		builder.include(LocationTransUtils.getBaiduLatlng(info));
	}
	
	@Override
	public void include(LocationInfo... infos) {
		// An empty varargs array adds nothing.
		for (LocationInfo info : infos) {
			builder.include(LocationTransUtils.getBaiduLatlng(info));
		}
	}
	
	@Override
	public void includeAll(List<LocationInfo> infos) {
		for (LocationInfo info : infos) {
			builder.include(LocationTransUtils.getBaiduLatlng(info));
		}
	}

	@Override
	public LocationInfo getCenter() {
		// The bounds are rebuilt from every point included so far, and the Baidu center is
		// converted back into a LocationInfo.
		LatLng ll = builder.build().getCenter();
		return new LocationInfo(ll.latitude, ll.longitude);
	}
	
	@Override
	public LatLngBounds build() {
		return builder.build();
	}

}
