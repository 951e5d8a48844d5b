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
        // Any earlier player is not released here, so call stopPlayer first.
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

        // stop on an unprepared player can throw IllegalStateException.
        if (mPlayer != null) {
            mPlayer.stop();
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
        // The timer keeps posting itself until removed here; stopPlayer alone does not stop it.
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

            // Counts ticks rather than reading the player position, so the time keeps rising after
            // playback ends.
            mPlayTime += MediaConfig.INTERVAL_SAMPLING_TIME;

            if (mHandler != null) {
                mHandler.postDelayed(mUpdatePlayTimeTimer, MediaConfig.INTERVAL_SAMPLING_TIME);
            }
        }

    };
}
