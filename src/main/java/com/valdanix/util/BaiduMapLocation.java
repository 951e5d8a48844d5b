/*
 * Converts map points into and out of the coordinate system the Baidu map uses. gcj2bd, gps2bd and
 * ys2bd hand the point to the Baidu SDK CoordinateConverter with a source type and return its
 * result. bd2gcj reverses the offset by hand with polar arithmetic and makes no SDK call.
 */
package com.valdanix.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BaiduMapLocation {

	private static double M_PI = Math.PI;// π
	private static double x_pi = M_PI * 3000.0 / 180.0;
	private static double eccentricitySquared = 6.6934216229659431e-3;
	private static double earthRadius = 6378245.0;

	/**
	 * gcj转百度
	 */
	public static LatLng gcj2bd(LatLng point) {

		CoordinateConverter converter = new CoordinateConverter();
		// The source type must be set before convert(). COMMON is the type this method treats as
		// GCJ input.
		converter.from(CoordinateConverter.CoordType.COMMON);
		converter.coord(point);

		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * gps转百度
	 */
	public static LatLng gps2bd(LatLng point) {

		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(point);

		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * 百度转gcj
	 */
	public static LatLng bd2gcj(LatLng poi) {
		// Removes the fixed offset first. It then turns the shifted point into a radius z and an
		// angle theta, each nudged by a small sine or cosine term of the other axis scaled by
		// x_pi.
		double x = poi.longitude - 0.0065, y = poi.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

		// LatLng takes latitude first, so the sine part, which is tied to the latitude axis y,
		// goes first and the cosine part becomes the longitude.
		LatLng point = new LatLng(z * Math.sin(theta), z * Math.cos(theta));
		return point;
	}

	/**
	 * gps转百度
	 */
	public static LatLng ys2bd(LatLng point) {

		CoordinateConverter converter = new CoordinateConverter();
		// Uses the same GPS source type as gps2bd, so both methods return the same result for the
		// same point.
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(point);

		LatLng desLatLng = converter.convert();
		return desLatLng;
	}
}
