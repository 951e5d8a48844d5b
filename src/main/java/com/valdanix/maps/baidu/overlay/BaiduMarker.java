/*
 * Adapts a Baidu SDK Marker to IMapMarker, forwarding position, icon, rotation, visibility and
 * similar properties to the wrapped marker. The snippet, the icon ids and the info-window flags
 * are kept only in this object. Showing an info window runs through three overloads. The context
 * form delegates to the listener form, which inflates a layout and fills in the title and snippet.
 * It then hands the view to the last form, which builds the InfoWindow, shows it on the map and
 * sets infoWindowShown. infoWindowEndable gates all three overloads.
 */
package com.valdanix.maps.baidu.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.valdanix.maps.baidu.R;
import com.valdanix.maps.baidu.util.BaiduBitmapDiscriperUtils;
import com.valdanix.maps.baidu.util.LocationTransUtils;
import com.valdanix.maps.bean.LocationInfo;
import com.valdanix.maps.imap.IMapMarker;
import com.valdanix.maps.listener.OnNewInfoWindowClickListener;

import java.io.Serializable;
import java.util.List;

@SuppressLint("InflateParams")
public class BaiduMarker implements IMapMarker<BaiduMap>, Serializable{

	private static final long serialVersionUID = -8005156441101138336L;
	
	
	/**
	 * Only the marker is kept; the context argument is not stored in the context field.
	 */
	public BaiduMarker(Object marker, Context context) {
		this.marker = (Marker) marker;
	}
	
	public BaiduMarker() {
		super();
	}
	
	@Override
	public void setModel(Object model, Context context) {
		this.marker = (Marker) model;
	}
	
	Context context;
	Marker marker;
	InfoWindow infoWindow;
	String title;
	String snippet;
	/**
	 * When false, each showInfoWindow overload returns without doing anything.
	 */
	boolean infoWindowEndable = true;
	/**
	 * Only this class's show and hide methods change this flag, so a window closed any other way
	 * leaves it true.
	 */
	boolean infoWindowShown = false;
	/**
	 * The last resource id passed to setIcon, or 0 if setIcon has never been called.
	 */
	int icon;
	List<Integer> icons;

	@Override
	public Marker getModel() {
		return marker;
	}

	@Override
	public float getRotate() {
		return marker.getRotate();
	}

	@Override
	public void setRotate(float rotateDegree) {
		marker.setRotate(rotateDegree);
	}

	@Override
	public float getAlpha() {
		return marker.getAlpha();
	}

	@Override
	public void setAlpha(float alpha) {
		marker.setAlpha(alpha);
	}

	@Override
	public Bundle getExtraInfo() {
		// When the marker has no Bundle, the fresh one returned here is not attached to the
		// marker, so anything put into it is lost unless it is passed to setExtraInfo.
		Bundle extraInfo = marker.getExtraInfo();
		if (extraInfo == null) {
			extraInfo = new Bundle();
		}
		return extraInfo;
	}

	@Override
	public void setExtraInfo(Bundle extraInfo) {
		// Merges rather than replaces. For example, existing {a:1, b:2} merged with {b:3} gives
		// {a:1, b:3}, and a null argument leaves the existing keys as they are.
		Bundle ei = marker.getExtraInfo();
		if (ei == null) {
			ei = new Bundle();
		}
		if (extraInfo != null) {
			ei.putAll(extraInfo);
		}
		marker.setExtraInfo(ei);
	}

	@Override
	public Integer getIcon() {
		return icon;
	}

	@Override
	public void setIcon(Integer icon) {
		this.icon = icon;
		// The shared singleton turns the resource id into the bitmap form the marker takes.
		marker.setIcon(BaiduBitmapDiscriperUtils.getInstance().add(icon));
	}

	@Override
	public List<Integer> getIcons() {
		return icons;
	}

	@Override
	public void setIcons(List<Integer> icons) {
		this.icons = icons;
		marker.setIcons(BaiduBitmapDiscriperUtils.getInstance().addAll(icons));
	}

	@Override
	public LocationInfo getPosition() {
		return LocationTransUtils.getLocationInfo(marker.getPosition());
	}

	@Override
	public void setPosition(LocationInfo position) {
		marker.setPosition(LocationTransUtils.getBaiduLatlng(position));
	}

	@Override
	public String getTitle() {
		// Refreshes the cached title from the marker, so it also picks up titles set directly on
		// the Marker.
		this.title = marker.getTitle();
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
		marker.setTitle(title);
	}

	@Override
	public boolean isVisible() {
		return marker.isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		marker.setVisible(visible);
	}

	@Override
	public void remove() {
		marker.remove();
	}

	@Override
	public boolean isDraggable() {
		return marker.isDraggable();
	}

	@Override
	public void setDraggable(boolean draggable) {
		marker.setDraggable(draggable);
	}

	@Override
	public void setToTop() {
		marker.setToTop();
	}

	@Override
	public boolean isPerspective() {
		return marker.isPerspective();
	}

	@Override
	public void setPerspective(boolean isPerspective) {
		marker.setPerspective(isPerspective);
	}

	@Override
	public int getPeriod() {
		return marker.getPeriod();
	}

	@Override
	public void setPeriod(int period) {
		marker.setPeriod(period);
	}

	@Override
	public String getSnippet() {
		// The snippet lives only in this object and is never written to the Marker.
		return snippet;
	}

	@Override
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	@Override
	public void hideInfoWindow(final BaiduMap mapView) {
		// The map hides whichever info window it is currently showing, which may not be this
		// marker's.
		mapView.hideInfoWindow();
		infoWindowShown = false;
	}

	@Override
	public void showInfoWindow(final Context context, final BaiduMap mapView) {
		if (infoWindowEndable) {
			showInfoWindow(context, mapView, null);
		}
	}

	@Override
	public void showInfoWindow(final Context context, final BaiduMap mapView,
			final OnNewInfoWindowClickListener listener) {
		if (infoWindowEndable) {

			View v = LayoutInflater.from(context).inflate(
					R.layout.baidu_info_window, null);
			TextView titleUi = (TextView) v.findViewById(R.id.title);
			// The title comes from the marker and the snippet from setSnippet, or else from the
			// "_snippet" extra-info key.
			// Missing values show as empty text.
			title = marker.getTitle();
			if (title != null) {
				titleUi.setText(title);
			} else {
				titleUi.setText("");
			}
			TextView snippetUi = (TextView) v.findViewById(R.id.snippet);
			if (snippet == null) {
				// The fallback value is stored in the field, so later showings reuse it even if
				// "_snippet" changes afterwards.
				snippet = getExtraInfo().getString("_snippet");
			}
			if (snippet != null) {
				snippetUi.setText(snippet);
			} else {
				snippetUi.setText("");

			}

			showInfoWindow(mapView, v, listener);
		}
	}

	@Override
	public void showInfoWindow(final BaiduMap mapView, View view,
			final OnNewInfoWindowClickListener listener) {
		if (infoWindowEndable) {
			// -47: vertical offset so the window sits above the marker icon
			infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
					marker.getPosition(), -47,
					new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							// With a listener, a click calls the listener and leaves the window
							// open. With no listener, a click hides it.
							if (listener != null) {
								listener.InfoWindowClick();
							} else {
								mapView.hideInfoWindow();
							}
						}
					});
			mapView.showInfoWindow(infoWindow);
			infoWindowShown = true;
		}
	}

	@Override
	public boolean isInfoWindowEnable() {
		return infoWindowEndable;
	}

	@Override
	public void setInfoWindowEnable(boolean infoWindowEnable) {
		this.infoWindowEndable = infoWindowEnable;
	}

	@Override
	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

}
