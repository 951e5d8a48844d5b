/*
 * Declares a class with no fields or methods.
 */
package com.wg.viewandutils.adapter;

public class RecyclerViewAdapter {

}
