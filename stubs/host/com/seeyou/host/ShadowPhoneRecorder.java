/*
 * Unlike Android's MediaRecorder, which encodes captured sound or pictures into the output file
 * while it records, this shadow writes the whole file only at stop. The file holds silent AMR-NB
 * frames, or an MP4 with just ftyp and moov headers and no media data.
 */
package com.seeyou.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the phone's microphone and camcorder (a Robolectric shadow of MediaRecorder that
 * keeps Robolectric's): as it stops, it writes what was recorded for the time that passed into the
 * output file, as AMR-NB frames (silence) or as an MP4 file whose headers tell the duration and
 * the picture size ({@link ShadowPhonePlayer} reads them back).
 */
@Implements(MediaRecorder.class)
public class ShadowPhoneRecorder extends ShadowMediaRecorder {

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int millis = (int) (SystemClock.uptimeMillis() - startedAt);
        // A real recorder stops by itself at the max duration and tells its info listener; here
        // stop only shortens the length it writes.
        if (getMaxDuration() > 0) {
            millis = Math.min(millis, getMaxDuration());
        }
        if (getOutputPath() == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
                out.write(ShadowPhonePlayer.AMR_MAGIC);
                // 20 ms a frame, of type 7 (12.2 kbit/s)
                byte[] frame = new byte[1 + ShadowPhonePlayer.AMR_FRAME[7]];
                frame[0] = 7 << 3 | 4;
                for (int i = 0; i < millis / 20; i++) {
                    out.write(frame);
                }
            } else if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4
                    || getOutputFormat() == MediaRecorder.OutputFormat.THREE_GPP) {
                out.write(mp4(millis, getVideoSource() == MediaRecorder.VideoSource.CAMERA ? getVideoWidth() : 0,
                        getVideoHeight()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An MP4 file of just its type and its movie header (time scale 1000, the duration in ms), with
     * a track header giving the picture size when there is a picture.
     */
    private static byte[] mp4(int millis, int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(20);
        d.writeBytes("ftypisom");
        d.writeInt(0x200);
        d.writeBytes("isom");
        d.writeInt(8 + 108 + (width > 0 ? 8 + 92 : 0));
        d.writeBytes("moov");
        d.writeInt(108);
        d.writeBytes("mvhd");
        d.writeInt(0); // version 0, no flags
        d.writeInt(0); // created
        d.writeInt(0); // modified
        d.writeInt(1000);
        d.writeInt(millis);
        d.writeInt(0x10000); // rate 1.0
        d.writeShort(0x100); // volume 1.0
        d.write(new byte[10]);
        for (int m : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            d.writeInt(m);
        }
        d.write(new byte[24]);
        d.writeInt(2); // next track
        if (width > 0) {
            d.writeInt(8 + 92);
            d.writeBytes("trak");
            d.writeInt(92);
            d.writeBytes("tkhd");
            d.writeInt(3); // version 0, enabled and in the movie
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(1); // track 1
            d.writeInt(0);
            d.writeInt(millis);
            d.write(new byte[8]);
            d.writeShort(0); // layer
            d.writeShort(0); // group
            d.writeShort(0); // volume: a picture
            d.writeShort(0);
            for (int m : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                d.writeInt(m);
            }
            d.writeInt(width << 16);
            d.writeInt(height << 16);
        }
        return bytes.toByteArray();
    }
}
