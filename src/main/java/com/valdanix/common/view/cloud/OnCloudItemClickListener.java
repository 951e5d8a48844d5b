/*
 * Callback reporting a clicked item's position together with a flag.
 */
package com.valdanix.common.view.cloud;

public interface OnCloudItemClickListener {

    void onItemClick(int position, boolean varify);
}
