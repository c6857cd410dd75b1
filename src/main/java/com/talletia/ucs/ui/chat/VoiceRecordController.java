/*
 * Controls voice-message recording from the press-and-hold callbacks of VoiceRecordListener.
 * onRecordStart writes an AMR file under the temp directory and starts a MediaRecorder capped at
 * 120 s. While a recorder exists, updateVolumeIcon reposts volumeRunnable every 200 ms to show the
 * level. Ending or timing out releases the recorder; onRecordFinish then sends the file if it
 * lasts at least 1000, and cancel deletes it. The locked flag decides whether a press or a
 * too-short release opens or closes the audio panel.
 */
package com.talletia.ucs.ui.chat;

import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.chat.view.VoiceRecordListener;

import java.io.File;

/**
 * Drives voice-message recording for a DialogueActivity. It holds at most one MediaRecorder, the
 * current .amr file, and the locked flag that onReleaseTooShort sets.
 */
final class VoiceRecordController implements VoiceRecordListener {
    /**
     * While true, onPressDown leaves the panel alone. Sending, cancelling and the second short
     * release reset it.
     */
    private boolean locked;
    private File recordFile;
    private MediaRecorder recorder;
    final DialogueActivity activity;
    private Runnable volumeRunnable;
    /**
     * Divides the raw getMaxAmplitude value before conversion to decibels.
     */
    private int amplitudeDivisor;
    /**
     * Milliseconds between volume icon updates.
     */
    private int volumeInterval;
    VoiceRecordController(DialogueActivity activity) {
        this.activity = activity;
        locked = false;
        volumeRunnable = new VolumeUpdateRunnable(this);
        amplitudeDivisor = 600;
        volumeInterval = 200;
    }

    /**
     * true shows the audio layout and popup and hides the text input; false reverses this. Either
     * way, the popup text is reset to the speaking prompt.
     */
    private void showAudioInput(boolean show) {
        activity.findViewById(R.id.msg_audio_layout).setVisibility(
                show ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.msg_text_input)
                .setVisibility(show ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.msg_audio_pop_layout).setVisibility(
                show ? View.VISIBLE : View.GONE);
        activity.audioButton.setImageResource(show ? R.drawable.icon_chat_voicemessage_transparent
                : R.drawable.icon_chat_voicemessage_white);
        ((TextView) activity.findViewById(R.id.msg_audio_pop_text))
                .setText(R.string.msg_audio_speeking);
    }

    /**
     * Shared by onRecordEnd and onRecordTimeout. Setting recorder to null is also what ends
     * the volume-icon polling.
     */
    private void releaseRecorder() {
        // MediaRecorder.stop throws if recording never started or captured no data. The catch lets
        // release and the null assignment still run.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                UcsLog.error("MyButton", e.toString());
            }
            recorder.release();
            recorder = null;
        }
    }

    final void updateVolumeIcon() {
        if (recorder != null) {
            // Example: 6000 / 600 = 10, and 20 * log10(10) = 20, so bucket 6 shows volume7. Any
            // quotient of 0 or 1 stays at bucket 0, which avoids log10(0). 30000 / 600 = 50 gives
            // 33 and bucket 11, so the default icon shows.
            int volume = recorder.getMaxAmplitude() / amplitudeDivisor;
            int t = 0;
            if (volume > 1)
                t = (int) (20 * Math.log10(volume));
            switch (t / 3) {
            case 0:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume1);
                break;
            case 1:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume2);
                break;
            case 2:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume3);
                break;
            case 3:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume4);
                break;
            case 4:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume5);
                break;
            case 5:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume6);
                break;
            case 6:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume7);
                break;
            case 7:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume8);
                break;
            case 8:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume9);
                break;
            case 9:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume10);
                break;
            default:
                activity.recordingAnimView.setImageResource(R.drawable.recoding_volume11);
            }
            // Schedules volumeRunnable again after volumeInterval ms, but only while a recorder
            // exists.
            activity.handler.postDelayed(volumeRunnable, volumeInterval);
        } else
            activity.recordingAnimView.setImageBitmap(null);
    }

    @Override
    public final void onRecordEnd() {
        releaseRecorder();
    }

    @Override
    public final void onRecordStart() {
        // mkdirs creates any missing folders of the temp path. The file name is the current
        // timestamp plus .amr.
        String filePath = SessionManager.storagePath
                + "/UCS/" + FilePaths.tempDir;
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recordFile = new File(filePath + CommonUtil.getCurrentTimestamp() + ".amr");
        // Releases a recorder left from an earlier start, so only one MediaRecorder is held at a
        // time.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, format, encoder and output file set in this order before
        // prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setOutputFile(recordFile.getAbsolutePath());
        // Caps one recording at 120000 ms.
        recorder.setMaxDuration(120000);
        // If prepare or start throws, the error is logged and updateVolumeIcon is skipped, so no
        // volume polling starts.
        try {
            recorder.prepare();
            recorder.start();
            updateVolumeIcon();
        } catch (Exception e) {
            UcsLog.error("MyButton", e.toString());
        }
        ((TextView) activity.findViewById(R.id.msg_audio_pop_text))
                .setText(R.string.msg_audio_cancle_speeking);
    }

    @Override
    public final void onRecordFinish() {
        // The duration is read back from the file. Below 1000, only a toast shows and the file is
        // neither sent nor deleted.
        long duration = CameraFlashUtils.getRecordDuration(recordFile.getAbsolutePath());
        if (duration < 1000) {
            Toast.makeText(activity, R.string.msg_audio_recording_short,
                    Toast.LENGTH_SHORT).show();
            ((TextView) activity.findViewById(R.id.msg_audio_pop_text))
                    .setText(R.string.msg_audio_speeking);

        } else {
            // Passes type 2 to sendFile for this conversation, then closes the panel and clears
            // locked.
            activity.messageSender.sendFile(activity.dialogueUri, recordFile
                    .getAbsolutePath(), 2);
            showAudioInput(false);
            locked = false;
        }
    }

    @Override
    public final void onRecordCancel() {
        // recordFile stays null until the first onRecordStart, so a cancel before that only closes
        // the panel.
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
        showAudioInput(false);
        locked = false;
    }

    @Override
    public final void onRecordTimeout() {
        releaseRecorder();
    }

    @Override
    public final void onPressDown() {
        // While locked, a press keeps the panel in its current state.
        if (!locked) {
            showAudioInput(true);
        }
    }

    @Override
    public final void onReleaseTooShort() {
        // The first short release locks and leaves the panel open; the second closes the panel and
        // unlocks.
        if (!locked) {
            locked = true;
        } else {
            showAudioInput(false);
            locked = false;
        }
    }

}
