/*
 * Records microphone audio to a fresh AMR file and reports progress through an
 * OnMediaRecordCallback. startRecording creates the file, prepares and starts a MediaRecorder,
 * sets the static isRecording flag and posts two Handler loops that every 100 ms report elapsed
 * time and a 0 to 9 volume level. stopRecording stops and releases the recorder, then either hands
 * back a RecordFileInfo or deletes the file when the take is under one second or was ended
 * abnormally. An optional touch view starts recording on press and stops it on release.
 */
package com.valdanix.manager;

import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.util.VorLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 类描述: （媒体录制管理类）
 */
public class RecordManager {

    //开始录音的时间
    private long mStartRecordTime;
    private final long mMinRecordTime = 1000;


    //录音变量
    private String mMediaId;
    private String mRecordFileName;
    private String mRecordFilePath;
    /**
     * Running sum of the whole-decibel samples since start; it stays 0 only while every sample
     * read 0 dB, which the silent-input check in updateMicStatus relies on.
     */
    private int mRecordVoiceNum;
    private MediaRecorder mRecorder;
    /**
     * Static, so it is shared by every RecordManager and read by PlayerManager, which refuses to
     * play while it is true.
     */
    public static boolean isRecording = false;
    private OnMediaRecordCallback mRecordListener;
    /**
     * Built on the creating thread's looper, so both timer loops and the callbacks they fire run
     * on that thread; onDestroy sets it to null.
     */
    private Handler mHandler = new Handler();

    private View mTouchView;


    /**
     * 是否在录音
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 开始录音
     */
    public void startRecording() {

        // A second start while recording is refused with an error and leaves the current take
        // untouched.
        if (isRecording) {
            if (mRecordListener != null) {
                mRecordListener.onError("正在录制，请先关闭");
            }
            return;
        }

        // Each take gets a new UUID, used both as the media id and as the file name stem before
        // .amr.
        mMediaId = UUIDGenerator.getUUID();
        mStartRecordTime = DateUtils.getCurrTimeMillis();

        mRecordFileName = mMediaId + ".amr";
        mRecordFilePath = FileUtils.getVideoDir() + File.separator + mRecordFileName;
        // Reset so the silent-input check starts fresh for this take.
        mRecordVoiceNum = 0;

        // createNewDirectory makes the parent folders and an empty file, replacing any old one; if
        // the file still does not exist afterwards, start stops here with an error.
        File mRecordFile = createNewDirectory(mRecordFilePath);
        if (!mRecordFile.exists()) {
            if (mRecordListener != null) {
                mRecordListener.onError("文件创建失败");
            }
            return;
        }

        // MediaRecorder needs the audio source before the output format, and the output file and
        // encoder after it, all before prepare.
        mRecorder = new MediaRecorder();

        // 设置MediaRecorder的音频源为麦克风
        mRecorder.setAudioSource(MediaConfig.MEDIA_SOURCE_FORMAT);
        // 设置输出格式
        mRecorder.setOutputFormat(MediaConfig.MEDIA_OUTPUT_FORMAT);
        // 设置输出文件
        mRecorder.setOutputFile(mRecordFilePath);
        // 设置音频编码格式
        mRecorder.setAudioEncoder(MediaConfig.MEDIA_ENCODER_FORMAT);

        try {

            mRecorder.prepare();
        } catch (IOException mIOException) {
            // A failed prepare releases the recorder and reports an error instead of starting.
            mIOException.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            if (mRecordListener != null) {
                mRecordListener.onError("录音初始化失败");
            }
            return;
        }
        mRecorder.start();

        // Set before the timers are posted, because updateRecordTime reschedules only while
        // isRecording is true.
        isRecording = true;

        //更新麦克风的状态
        mHandler.post(mUpdateMicStatusTimer);

        //更新录音时间
        mHandler.post(mUpdateRecordTimeTimer);
    }

    /**
     * 设置监听
     *
     * @param mRecordListener
     */
    public void setListener(OnMediaRecordCallback mRecordListener) {

        // Replaces any earlier listener; with none set, errors and finished recordings are not
        // reported.
        this.mRecordListener = mRecordListener;
    }

    /**
     * 设置监听
     *
     * @param mRecordListener
     */
    public void setListener(View mView, OnMediaRecordCallback mRecordListener) {

        this.mTouchView = mView;
        this.mRecordListener = mRecordListener;

        // Installs the press-and-hold handler at once; a null view installs nothing.
        initTouchView();
    }

    private void initTouchView() {

        if (mTouchView != null) {
            mTouchView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    VorLog.i("TouchAction:" + event.getAction());

                    // Press starts a take; release or cancel stops it normally, so a gesture taken
                    // over by a parent view still ends the recording.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startRecording();
                    } else if (event.getAction() == MotionEvent.ACTION_UP ||
                            event.getAction() == MotionEvent.ACTION_CANCEL) {
                        stopRecording();
                    }

                    // Returning true consumes ACTION_DOWN, which is what makes the later ACTION_UP
                    // reach this listener.
                    return true;
                }
            });
        }
    }

    /**
     * 录制时间回调
     */
    private Runnable mUpdateRecordTimeTimer = new Runnable() {

        @Override
        public void run() {

            // updateRecordTime schedules the next tick first, then returns the milliseconds
            // elapsed since start.
            long mRecordTime = updateRecordTime();

            if (mRecordListener != null) {
                mRecordListener.onUpdateTime(mRecordTime);
            }
        }
    };

    private long updateRecordTime() {

        // Reschedules only while recording, so the loop ends by itself once stopRecording clears
        // the flag. Elapsed time is read from the clock, not counted: a tick 2350 ms after start
        // reports 2350.
        if (mHandler != null && isRecording) {
            mHandler.postDelayed(mUpdateRecordTimeTimer, MediaConfig.INTERVAL_SAMPLING_TIME);
        }

        return DateUtils.getCurrTimeMillis() - mStartRecordTime;
    }

    /**
     * 麦克风状态回调
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {

        @Override
        public void run() {

            int mVolume = updateMicStatus();
            // -1 means no recorder or a stop for silent input; such ticks report no volume.
            if (mVolume > -1) {
                if (mRecordListener != null) {
                    mRecordListener.onRecording(mVolume);
                }
            }
        }
    };

    /**
     * 更新麦克风状态
     */
    private int updateMicStatus() {

        int volume = -1;

        // Once stopRecording nulls mRecorder, the next tick skips everything and returns -1
        // without reposting, which ends this loop.
        if (mRecorder != null) {
            //计算音量
            double mRatio = (double) mRecorder.getMaxAmplitude() / 1;
            double mDb = 0;
            // getMaxAmplitude gives the peak since the previous call; a peak of 0 or 1 leaves the
            // level at 0 dB.
            if (mRatio > 1) {
                // Decibels relative to an amplitude of 1: a peak of 1000 gives 60 dB, the 16-bit
                // maximum 32767 about 90 dB.
                mDb = 20 * Math.log10(mRatio);
            }

            //设置音量
            int mVolume = (int) (mDb);
            // Maps decibels to a level from 0 to 9: below 40 dB gives 0, otherwise tens minus 4;
            // for example 60 dB gives 6 - 4 = 2 and 90 dB gives 5, and anything from 130 dB up is
            // held at 9.
            int mExtractVolume = mVolume / 10;
            if (mVolume < 40) {
                mExtractVolume = 0;
            } else {
                mExtractVolume -= 4;
            }

            if (mExtractVolume > 9) {
                mExtractVolume = 9;
            }
            volume = mExtractVolume;

            //判断有没有开启录音权限
            mRecordVoiceNum += mVolume;
            // When every sample so far read 0 dB and more than 500 ms have passed, the input
            // counts as silent; a file under 300 bytes then ends the take abnormally and reports a
            // permission error.
            if (mRecordVoiceNum == 0 && DateUtils.getCurrTimeMillis() - mStartRecordTime > 500) {
                File file = new File(mRecordFilePath);
                if (file.exists()) {
                    try {
                        FileInputStream mInputStream = new FileInputStream(file);
                        // For a freshly opened local file, available() is the number of unread
                        // bytes, that is the file size.
                        if (mInputStream.available() < 300) {
                            mInputStream.close();
                            // If the take is still under 1 s, stopRecording deletes the file and
                            // the listener gets the minimum-length error before the permission
                            // error below; the early return also skips the repost, ending the
                            // volume loop.
                            stopRecording(false);

                            if (mRecordListener != null) {
                                mRecordListener.onError("没有录制权限，请配置此应用录音权限");
                            }
                            return -1;
                        }
                        mInputStream.close();
                    } catch (IOException mIOException) {
                        mIOException.printStackTrace();
                    }
                }
            }

            //递归执行，每0.1秒执行一次，关闭之后递归才会结束
            if (mHandler != null) {
                mHandler.postDelayed(mUpdateMicStatusTimer, MediaConfig.INTERVAL_SAMPLING_TIME);
            }
        }

        return volume;
    }

    /**
     * Normal stop: a take of at least 1 s is handed to the listener as a RecordFileInfo.
     */
    public void stopRecording() {

        stopRecording(true);
    }

    /**
     * 停止录音，同时返回录制信息
     */
    private void stopRecording(boolean isCommon) {

        if(!isCommon){
            VorLog.i("非正常关闭");
        }

        // Does nothing when no recorder exists, so a repeated stop, or a stop after a failed
        // start, has no effect.
        if (mRecorder != null) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, such
            // as a stop right after start; catching it lets release still run.
            try {
                mRecorder.setOnErrorListener(null);
                mRecorder.setOnInfoListener(null);
                mRecorder.setPreviewDisplay(null);
                mRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mRecorder.release();

            //重置录音状态
            isRecording = false;

            mRecorder = null;

            //录制时间
            long mStopRecordTime = DateUtils.getCurrTimeMillis();

            //判断是否录制时间小于1秒
            if ((mStopRecordTime - mStartRecordTime) < 1000) {

                //删除录音文件
                File mRecordFile = new File(mRecordFilePath);
                // A take under 1000 ms, for example a press held 800 ms, is discarded and reported
                // whether or not the stop was normal.
                if (mRecordFile.exists()) {
                    mRecordFile.delete();
                }
                if (mRecordListener != null) {
                    mRecordListener.onError("录制时间最少为1秒钟");
                }
            } else {

                // Only a normal stop with a listener produces a RecordFileInfo; an abnormal stop,
                // or one with no listener, deletes even a long enough take.
                if (mRecordListener != null && isCommon) {

                    RecordFileInfo mRecordFileInfo = new RecordFileInfo();
                    mRecordFileInfo.startTime = mStartRecordTime;
                    // endTime is read again here, a moment after the stop time used for the 1 s
                    // check.
                    mRecordFileInfo.endTime = DateUtils.getCurrTimeMillis();
                    mRecordFileInfo.id = mMediaId;
                    mRecordFileInfo.filePath = mRecordFilePath;
                    mRecordFileInfo.fileName = mRecordFileName;

                    mRecordListener.onRecordFinished(mRecordFileInfo);
                } else {

                    //删除录音文件
                    if (!StringUtils.isEmpty(mRecordFilePath)) {
                        File mRecordFile = new File(mRecordFilePath);
                        if (mRecordFile.exists()) {
                            mRecordFile.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {

        // Stops abnormally, so a take in progress is deleted rather than handed back; the queued
        // timer callbacks are then removed.
        stopRecording(false);
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        mHandler.removeCallbacks(mUpdateRecordTimeTimer);
        // With the handler gone, any timer that still runs finds it null and does not reschedule.
        mHandler = null;

        mRecordListener = null;
    }

    /**
     * 创建所有的父目录
     *
     * @param mPath
     */
    public static void createDirectoryPath(String mPath) {

        // mkdirs creates every missing folder on the path; a null path, as getParent gives for a
        // bare file name, throws NullPointerException.
        File mFile = new File(mPath);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
    }

    /**
     * 创建新的文件
     *
     * @param mPath
     * @return
     */
    public static File createNewDirectory(String mPath) {

        File mFile = new File(mPath);
        createDirectoryPath(mFile.getParent());
        // An existing file is deleted and recreated empty; if the delete fails, the old file stays
        // and is returned as it is. Creation errors are only logged, so callers check exists(), as
        // startRecording does.
        if (mFile.exists()) {
            if (mFile.delete()) {
                //已存在，删除并重新创建
                try {
                    mFile.createNewFile();
                } catch (IOException mIOException) {
                    mIOException.printStackTrace();
                }
            }
        } else {
            //新建
            try {
                mFile.createNewFile();
            } catch (IOException mIOException) {
                mIOException.printStackTrace();
            }
        }

        return mFile;
    }

}
