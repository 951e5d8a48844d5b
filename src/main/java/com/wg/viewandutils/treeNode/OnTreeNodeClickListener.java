/*
 * Callback for a tapped tree row, given its node and visible position.
 */
package com.wg.viewandutils.treeNode;

public interface OnTreeNodeClickListener {

    void onClick(Node node, int position);
}
