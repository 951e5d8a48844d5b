/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent): the base of the message
 * types; carries the sender's UserInfo, which the IM service attaches when the message is sent.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
