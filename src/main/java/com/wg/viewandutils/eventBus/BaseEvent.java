/*
 * Carries an event type fixed at construction and a content object set later.
 */
package com.wg.viewandutils.eventBus;

/**
 * 如果需要 传递Array类型的参数，该类就行修改，让其外界传递进来即可，构造
 * 也做相应的修改
 */
public class BaseEvent {

    public int mType;
    public Object mContent;

    public BaseEvent(int mType) {
        this.mType = mType;
    }

}
