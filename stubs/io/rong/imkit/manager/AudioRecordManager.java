/*
 * Stand-in for the RongCloud IM kit's voice recorder (io.rong.imkit.manager.AudioRecordManager):
 * records through Android's MediaRecorder into an AMR file of the app's cache, and on stop sends
 * it as a VoiceMessage (length in whole seconds, rounded up) to the conversation it was started
 * for, unless the recording was marked to cancel (willCancelRecord, undone by continueRecord) or
 * the recorder failed.
 */
package io.rong.imkit.manager;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import java.io.File;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

public class AudioRecordManager {
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean cancel;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    /** @param rootView the screen's root view, whose context gives the cache directory */
    public void startRecord(View rootView, Conversation.ConversationType conversationType, String targetId) {
        if (recorder != null) {
            willCancelRecord();
            stopRecord();
        }
        this.conversationType = conversationType;
        this.targetId = targetId;
        cancel = false;
        file = new File(rootView.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            file.delete();
        }
    }

    public void willCancelRecord() {
        cancel = true;
    }

    public void continueRecord() {
        cancel = false;
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime + 999) / 1000);
        boolean failed = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was recorded
            failed = true;
        }
        recorder.release();
        recorder = null;
        if (cancel || failed) {
            file.delete();
            return;
        }
        VoiceMessage voice = VoiceMessage.obtain(Uri.fromFile(file), seconds);
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, conversationType, voice), null, null, null);
    }
}
