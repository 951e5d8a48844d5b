/*
 * Gets volume levels, elapsed milliseconds, the finished file's details and error messages while
 * recording.
 */
package com.valdanix.manager;

/**
 * 类描述: （音频录制回调）
 */
public interface OnMediaRecordCallback {

    void onRecording(int volume);

    void onRecordFinished(RecordFileInfo mRecordFileInfo);

    void onUpdateTime(long mRecordTime);

    void onError(String mMessage);
}
