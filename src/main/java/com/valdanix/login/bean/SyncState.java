/*
 * Holds one int value for each of four synced data kinds.
 */
package com.valdanix.login.bean;

public class SyncState {

    public int department;
    public int staff;
    public int deviceType;
    public int road;
}
