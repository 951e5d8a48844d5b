/*
 * Defines the broadcast action strings; the receiver in BaseNoticeActivity matches incoming
 * intents against them exactly to refresh, show or cancel the notice banner.
 */
package com.valdanix.app;

/**
 * 广播配置
 * 
 */
public class ActionConfig {

    /**
     * 新消息
     */
    public final static String NEW_MESSAGE_ACTION = "android_action_new_msg";

    public final static String NEW_NOTICE_ACTION = "android_action_new_notice_success";

    public final static String SETTING_NOTICE_ACTION = "android_action_setting_new_notice_success";

    public final static String CANCEL_NOTICE_ACTION = "android_action_cancel_notice_success";

}
