/*
 * Shared audio settings: microphone input written as 3GPP with AMR narrowband encoding, and the
 * 100 ms tick that the record and play timers use.
 */
package com.valdanix.manager;

import android.media.MediaRecorder;

/**
 * 类描述: （配置录音与播放的参数）
 */
public class MediaConfig {

    public static final int MEDIA_SOURCE_FORMAT = MediaRecorder.AudioSource.MIC;
    public static final int MEDIA_OUTPUT_FORMAT = MediaRecorder.OutputFormat.THREE_GPP;
    public static final int MEDIA_ENCODER_FORMAT = MediaRecorder.AudioEncoder.AMR_NB;

    /**
     * 获取录音音量的时间间隔：100
     */
    public static final long INTERVAL_SAMPLING_TIME = 100;
}
