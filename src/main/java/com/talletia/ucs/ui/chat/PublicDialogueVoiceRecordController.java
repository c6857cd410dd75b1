/*
 * Implements VoiceRecordListener for the public chat's voice button; the caller sets the order of
 * the callbacks. A press shows the audio panel. Start creates a MediaRecorder writing to a new
 * file and begins volume polling on the activity's handler. End or timeout stops and releases the
 * recorder. Finish then refuses a clip under one second or sends it and hides the panel, and
 * cancel deletes the file and hides the panel. recorder and audioFile are the shared state:
 * onRecordFinish needs onRecordStart to have set audioFile first.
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
 * Drives the voice panel: records AMR audio to a timestamped file, polls amplitude for the volume
 * image, then sends or deletes the file.
 */
final class PublicDialogueVoiceRecordController
  implements VoiceRecordListener
{
  /**
   * Non-null from onRecordStart until stopRecorder runs or a later start replaces it.
   */
  private MediaRecorder recorder;
  /**
   * The latest recording's file. It is kept after stopRecorder so onRecordFinish can measure and
   * send it and onRecordCancel can delete it. It is never cleared, so it names the last file until
   * the next start.
   */
  private File audioFile;
  final PublicDialogueActivity activity;
  /**
   * Set by the first onReleaseTooShort call; while set, onPressDown does nothing and the next
   * toggle hides the panel.
   */
  private boolean panelLocked;
  /**
   * One VolumeUpdateTask built with this controller, posted again by updateVolume on each poll.
   */
  private Runnable volumeTask;
  /**
   * Divisor for the raw amplitude before converting to decibels.
   */
  private int amplitudeUnit;
  /**
   * Milliseconds between volume polls.
   */
  private int volumeInterval;

  PublicDialogueVoiceRecordController(PublicDialogueActivity activity)
  {
    this.activity = activity;
    this.panelLocked = false;
    this.volumeTask = new VolumeUpdateTask(this);
    // Both values are set only here. Changing 600 shifts every volume step: at 300, an amplitude
    // of 6000 gives ratio 20, 26 dB, bucket 8, so the ninth image.
    this.amplitudeUnit = 600;
    this.volumeInterval = 200;
  }

  /**
   * Switches between the text input row and the audio layout with its popup, and sets the matching
   * audio button icon. It always resets the popup text to the speaking prompt.
   */
  private void showAudioPanel(boolean show)
  {
    // The audio layout and popup replace the text input while shown.
    this.activity.findViewById(R.id.msg_audio_layout).setVisibility(show ? View.VISIBLE : View.GONE);
    this.activity.findViewById(R.id.msg_text_input).setVisibility(show ? View.GONE : View.VISIBLE);
    this.activity.findViewById(R.id.msg_audio_pop_layout).setVisibility(!show ? View.GONE : View.VISIBLE);
    this.activity.audioButton.setImageResource(show ? R.drawable.icon_chat_voicemessage_transparent : R.drawable.icon_chat_voicemessage_white);
    ((TextView)this.activity.findViewById(R.id.msg_audio_pop_text)).setText(R.string.msg_audio_speeking);
  }

  /**
   * Does nothing when recorder is already null, so end followed by timeout stops and releases it
   * only once.
   */
  private void stopRecorder()
  {
    // stop() can throw when recording never started or captured nothing; the error is logged and
    // the recorder is still released.
    if (this.recorder != null)
    {
      try
      {
        this.recorder.stop();
      }
      catch (Exception e)
      {
        UcsLog.error("MyButton", e.toString());
      }
      this.recorder.release();
      // A null recorder also ends volume polling at its next run.
      this.recorder = null;
    }
  }

  // Converts the current amplitude to a decibel level and shows the matching volume image.
  final void updateVolume()
  {
    if (this.recorder != null)
    {
      // Amplitude 6000 / 600 gives ratio 10, 20·log10(10) = 20 dB, 20 / 3 = 6, so the seventh
      // image; each image spans 3 dB.
      int ratio = this.recorder.getMaxAmplitude() / this.amplitudeUnit;
      // Ratios of 0 or 1 map to 0 dB, the lowest image.
      switch ((ratio > 1 ? (int)(Math.log10(ratio) * 20.0D) : 0) / 3)
      {
      case 0:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume1);
        break;
      case 1:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume2);
        break;
      case 2:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume3);
        break;
      case 3:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume4);
        break;
      case 4:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume5);
        break;
      case 5:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume6);
        break;
      case 6:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume7);
        break;
      case 7:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume8);
        break;
      case 8:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume9);
        break;
      case 9:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume10);
        break;
      // Buckets 10 and up land here; the highest amplitude, 32767, gives ratio 54, 34 dB and
      // bucket 11.
      default:
        this.activity.recordingAnimationView.setImageResource(R.drawable.recoding_volume11);
        break;
      }
      // Reposts the same task every volumeInterval ms until the recorder is cleared.
      this.activity.handler.postDelayed(this.volumeTask, this.volumeInterval);
    }
    else
    {
      // Clears the image once recording ends; no repost, so polling stops here.
      this.activity.recordingAnimationView.setImageBitmap(null);
    }
  }

  @Override
  public final void onRecordEnd()
  {
    // Only stops the recorder. Sending or discarding is left to onRecordFinish or onRecordCancel,
    // which read audioFile afterwards.
    stopRecorder();
  }

  @Override
  public final void onRecordStart()
  {
    // The file name is appended directly to this string, built from SessionManager.storagePath,
    // "/UCS/" and FilePaths.tempDir.
    String dirPath = SessionManager.storagePath + "/UCS/" + FilePaths.tempDir;
    File dir = new File(dirPath);
    if (!dir.exists())
      dir.mkdirs();
    // Each recording gets a new timestamp-named .amr file in the audio directory.
    this.audioFile = new File(dirPath + CommonUtil.getCurrentTimestamp() + ".amr");
    // A leftover recorder is released without stop before a new one replaces it.
    if (this.recorder != null)
    {
      this.recorder.release();
      this.recorder = null;
    }
    this.recorder = new MediaRecorder();
    // MediaRecorder needs this order before prepare.
    this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
    this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
    this.recorder.setOutputFile(this.audioFile.getAbsolutePath());
    // Recording stops by itself after 120000 ms, two minutes.
    this.recorder.setMaxDuration(120000);
    try
    {
      // A failure is only logged; no volume polling starts, yet the popup text still changes
      // below.
      this.recorder.prepare();
      this.recorder.start();
      // Sets the first volume image and posts the first poll.
      updateVolume();
    }
    catch (Exception e)
    {
      UcsLog.error("MyButton", e.toString());
    }
    ((TextView)this.activity.findViewById(R.id.msg_audio_pop_text)).setText(R.string.msg_audio_cancle_speeking);
  }

  @Override
  public final void onRecordFinish()
  {
    // Recordings under 1000 ms are refused with a toast; the file stays and the panel remains
    // open.
    if (CameraFlashUtils.getMediaDuration(this.audioFile.getAbsolutePath()) < 1000)
    {
      Toast.makeText(this.activity, R.string.msg_audio_recording_short, Toast.LENGTH_SHORT).show();
      ((TextView)this.activity.findViewById(R.id.msg_audio_pop_text)).setText(R.string.msg_audio_speeking);
      // panelLocked stays as it was on this path, unlike the send and cancel paths, which both
      // reset it.
      return;
    }
    // Sent as type 2, the voice type the click handler plays.
    this.activity.messageSender.sendFile(this.activity.dialogueUri, this.audioFile.getAbsolutePath(), 2);
    // Sending also clears panelLocked, so the next press shows the panel again.
    showAudioPanel(false);
    this.panelLocked = false;
  }

  @Override
  public final void onRecordCancel()
  {
    // Deletes the file only if recording created it.
    if ((this.audioFile != null) && (this.audioFile.exists()))
      this.audioFile.delete();
    // Cancel hides and unlocks the panel whether or not a file was deleted.
    showAudioPanel(false);
    this.panelLocked = false;
  }

  @Override
  public final void onRecordTimeout()
  {
    // A timeout only stops the recorder, like onRecordEnd. The panel stays until finish or cancel.
    stopRecorder();
  }

  @Override
  public final void onPressDown()
  {
    if (!this.panelLocked)
      showAudioPanel(true);
  }

  @Override
  public final void onReleaseTooShort()
  {
    // The first toggle only locks the panel open; the second hides and unlocks it.
    if (!this.panelLocked)
    {
      this.panelLocked = true;
      return;
    }
    showAudioPanel(false);
    this.panelLocked = false;
  }
}
