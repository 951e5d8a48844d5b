package com.valdanix.manager;

/**
 * 类描述: （定位管理类）
 */

public class LocationManager {
}
