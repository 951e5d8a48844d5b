/*
 * Passes a popup item click, with an error code and text, onward.
 */
package com.valdanix.common.view.pop;

/**
 * 将pop点击内容事件抛出给主页
 */

public interface IPopupOnItemClickCallback {
    void onClick(int errorCode,String content);
}
