/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.TagAliasCallback): hears the push service's
 * answer to setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** @param code 0 on success */
    void gotResult(int code, String alias, Set<String> tags);
}
