/*
 * Receives elapsed playback milliseconds and error messages from a player.
 */
package com.valdanix.manager;

public interface OnMediaPlayCallback {

    void onUpdateTime(long mPlayTime);

    void onError(String mMessage);

}
