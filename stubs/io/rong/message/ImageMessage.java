/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.ImageMessage): a picture message, naming the
 * picture's file by Uri; the in-process IM service keeps the file where it is.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri localUri;

    private ImageMessage(Uri localUri) {
        this.localUri = localUri;
    }

    /** The in-process service sends the file itself: no thumbnail is made, nothing is compressed. */
    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean full) {
        return new ImageMessage(localUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }
}
