package com.valdanix.common.view.base;

/**
 * 程 序 ID: BaseViewHolder<br>
 * 功能描述: 基类<br>
 */
abstract public class BaseViewHolder {

    /**
     * Returns the layout resource that the owning view inflates.
     */
    public abstract int getContentViewId();
}
