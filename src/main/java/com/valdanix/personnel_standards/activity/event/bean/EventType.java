/*
 * Mutable key/value pair whose two public fields are both set by the constructor.
 */
package com.valdanix.personnel_standards.activity.event.bean;

public class EventType {
    public String key;

    public String value;

    public EventType(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
