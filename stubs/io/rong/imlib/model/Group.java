/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Group): a group's id and name, as the app
 * hands them (with a portrait, which nothing shows) to the IM's group info cache.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String id;
    private final String name;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
