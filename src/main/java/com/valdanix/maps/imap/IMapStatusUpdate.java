/*
 * Carries a platform map status update through IMapControler.animateMapStatus; intstance() returns
 * the platform object of type T.
 */
package com.valdanix.maps.imap;

public interface IMapStatusUpdate<T> {

	/**获取到UpdateStatus的实体*/
	public T intstance();
}
