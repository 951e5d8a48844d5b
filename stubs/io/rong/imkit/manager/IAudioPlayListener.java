/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.manager.IAudioPlayListener): hears
 * AudioPlayManager's playing of a voice.
 */
package io.rong.imkit.manager;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    /** Stopped before its end, or could not be played. */
    void onStop(Uri uri);

    void onComplete(Uri uri);
}
