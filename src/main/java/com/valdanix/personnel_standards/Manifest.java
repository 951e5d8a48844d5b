/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.valdanix.personnel_standards;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.valdanix.personnel_standards.permission.JPUSH_MESSAGE";
  }
}
