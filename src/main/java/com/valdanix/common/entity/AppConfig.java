package com.valdanix.common.entity;

/**
 * Global full-screen flag, shared statically and false until something sets it.
 */
public class AppConfig {

    public static  boolean isFullScreen = false;
}
