/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.valdanix.listener;

public interface CommonEntityIml {
}
