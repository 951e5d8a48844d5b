/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.manager.IUnReadMessageObserver): hears the
 * connected user's unread message count (RongIMClient.addUnReadMessageCountChangedObserver).
 */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
