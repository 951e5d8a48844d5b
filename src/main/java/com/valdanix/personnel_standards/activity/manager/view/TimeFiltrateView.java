/*
 * Declares an empty class with no fields or methods.
 */
package com.valdanix.personnel_standards.activity.manager.view;

public class TimeFiltrateView {
}
