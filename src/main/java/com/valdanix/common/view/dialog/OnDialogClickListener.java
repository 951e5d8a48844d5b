package com.valdanix.common.view.dialog;

/**
 * Every callback is empty by default, so subclasses override only the ones they need.
 */
abstract public class OnDialogClickListener {

    /* 确定的点击事件 */
    public void onConfirmClick(String editContent) {
    }

    /* 取消 编辑 */
    public void onCancelClick() {
    }

    /* 下一步 */
    public void onForkClick() {
    }

    /* 点击返回键 */
    public void onCancelListener() {
    }

    /* 分享 左侧按钮 */
    public void shareLeftListener() {
    }

    /* 分享 右侧按钮 */
    public void shareRightListener() {
    }

}
