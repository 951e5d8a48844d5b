package com.valdanix.maps.bean;

/**
 * 坐标类型：GPS（WGS-84）、GCJ（火星坐标 GCJ-02）、BAIDU（百度坐标 BD-09）
 */
public enum LocateType {
    GPS, GCJ, BAIDU
}
