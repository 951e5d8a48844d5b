package com.valdanix.manager;

import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

/**
 * 媒体播放器管理
 */
public class PlayerManager {

    //播放器
    private MediaPlayer mPlayer;
    private OnMediaPlayCallback mPlayListener;
    /**
     * Set to null by onDestroy; startPlay and the timer check for null before posting.
     */
    private Handler mHandler = new Handler();

    //播放的时间
    private long mPlayTime;

    public void setListener(OnMediaPlayCallback listener) {
        mPlayListener = listener;
    }

    public MediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * 开始播放
     * @param mFilePath
     */
    public void startPlay(String mFilePath) {

        // A new player is made before the recording check and stays unused if playback is refused.
        // Any earlier player is stopped and released here first.
        stopPlayer();
        mPlayer = new MediaPlayer();
        if (RecordManager.isRecording) {
            if (mPlayListener != null) {
                mPlayListener.onError("正在录制语音，请先停止录制");
            }
        }else {
            try {

                mPlayer.setDataSource(mFilePath);
                mPlayer.prepare();
                mPlayer.start();

                // Reset after start so the first tick reports 0.
                mPlayTime = 0;

                if (mHandler != null) {
                    mHandler.post(mUpdatePlayTimeTimer);
                }
            } catch (IOException mIOException) {
                // On failure no timer is posted and no error is reported to the listener.
                mIOException.printStackTrace();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {

        // stop is only called while playing, since it can throw IllegalStateException on an unprepared player.
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdatePlayTimeTimer);
        }
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {

        if (mPlayer != null && mPlayer.isPlaying()) {
            stopPlayer();
        }
        // The timer is also removed here in case stopPlayer was not called.
        mHandler.removeCallbacks(mUpdatePlayTimeTimer);
        mHandler = null;
    }

    /**
     * 播放时间回调
     */
    private Runnable mUpdatePlayTimeTimer = new Runnable() {

        @Override
        public void run() {

            if (mPlayListener != null) {
                mPlayListener.onUpdateTime(mPlayTime);
            }

            // Counts ticks rather than reading the player position; ticking stops when playback ends.
            mPlayTime += MediaConfig.INTERVAL_SAMPLING_TIME;

            if (mHandler != null && isPlaying()) {
                mHandler.postDelayed(mUpdatePlayTimeTimer, MediaConfig.INTERVAL_SAMPLING_TIME);
            }
        }

    };
}
