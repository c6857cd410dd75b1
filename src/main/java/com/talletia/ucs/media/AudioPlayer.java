/*
 * Plays one raw sound resource through MediaPlayer. The constructor prepares the player
 * synchronously, and if any step fails it leaves the player null, which turns start and stop into
 * no-ops. Each instance can be used only until stop: stop releases the player and clears it, so a
 * later start does nothing.
 */
package com.talletia.ucs.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;

import java.io.IOException;

/**
 * 类描述：播放资源文件中的音频
 */
public class AudioPlayer {
    private static final String TAG = AudioPlayer.class.getSimpleName();

    private MediaPlayer player = null;

    public AudioPlayer(int resId, int streamType) {
        try {
            // The descriptor points at a slice of the APK, so the start offset and length are
            // passed along and not only the descriptor.
            AssetFileDescriptor afd = UCSApplication.getInstance().getResources().openRawResourceFd(resId);
            player = new MediaPlayer();
            player.setAudioStreamType(streamType);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());

            // prepare() blocks the constructing thread until the data is ready.
            player.prepare();

            try {
                // Closing the descriptor after setDataSource and prepare does not affect playback,
                // because MediaPlayer has already taken what it needs.
                afd.close();
            } catch (IOException e) {
                //ignore exception
            }
        } catch (Exception e) {
            UcsLog.error(TAG, e.getMessage());

            if (player != null) {
                try {
                    player.release();
                } catch (Exception ignore) {
                    //ignore exception
                }
                // Left null so start() and stop() skip this instance.
                player = null;
            }
        }
    }

    public final void stop() {
        UcsLog.debug(TAG, "stopPlaying...");

        if (player != null) {// 如果有声音文件在播放
            try {
                player.stop(); // 停止声音文件的播放
            }
            catch (Exception e) {
                UcsLog.error(TAG, e.getMessage());
            }

            try {
                if (player != null) {
                    player.release(); // 释放MediaPlayer资源
                }
            }
            catch (Exception e) {
                // Returning early still runs the finally block, so the reference is cleared even
                // when release throws.
                return;
            } finally {
                // Once cleared, the instance stays silent, because nothing assigns a player again.
                player = null;
            }
        }
    }

    /**
     * Active plays the sound in a loop; inactive stops it for good, like stop.
     */
    public final void setActive(boolean active) {
        if (active) {
            start(true);
        } else {
            stop();
        }
    }

    /**
     * Does nothing if construction failed or stop() has run; calling it during playback only
     * updates the looping flag.
     */
    public final void start(boolean isLooping) {
        try {
            UcsLog.debug(TAG, "startPlayingAudio---->isLooping=" + isLooping);
            if (player != null) {
                player.setLooping(isLooping); // 设置循环播放
                player.start();
            }
        } catch (Exception e) {
            UcsLog.error(TAG, e.getMessage());
        }
    }
}
