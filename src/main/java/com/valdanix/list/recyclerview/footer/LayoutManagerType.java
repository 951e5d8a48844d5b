/*
 * Enumerates three layout manager kinds: linear, grid and staggered grid.
 */
package com.valdanix.list.recyclerview.footer;

public enum  LayoutManagerType {
    LINEAR_LAYOUT,
    GRID_LAYOUT,
    STAGGERED_GRID_LAYOUT
}
