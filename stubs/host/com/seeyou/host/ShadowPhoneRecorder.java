package com.seeyou.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's microphone and camcorder (a Robolectric shadow of MediaRecorder that
 * keeps Robolectric's): as it stops, it writes what was recorded for the time that passed into the
 * output file, as AMR-NB frames (silence) or as an MP4 file whose header tells the duration. It is
 * also the phone's media decoder ({@link #mediaInfo}): a player learns the length of such a file
 * from its content.
 */
@Implements(MediaRecorder.class)
public class ShadowPhoneRecorder extends ShadowMediaRecorder {

    private static final byte[] AMR_MAGIC = "#!AMR\n".getBytes();
    /** Bytes of an AMR-NB frame (without its header byte) by frame type; 15 is "no data". */
    private static final int[] AMR_FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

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
        if (getMaxDuration() > 0) {
            millis = Math.min(millis, getMaxDuration());
        }
        if (getOutputPath() == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
                out.write(AMR_MAGIC);
                // 20 ms a frame, of type 7 (12.2 kbit/s)
                byte[] frame = new byte[1 + AMR_FRAME[7]];
                frame[0] = 7 << 3 | 4;
                for (int i = 0; i < millis / 20; i++) {
                    out.write(frame);
                }
            } else if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4
                    || getOutputFormat() == MediaRecorder.OutputFormat.THREE_GPP) {
                out.write(mp4(millis));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An MP4 file of just its type and its movie header: time scale 1000, the duration in ms. */
    private static byte[] mp4(int millis) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(20);
        d.writeBytes("ftypisom");
        d.writeInt(0x200);
        d.writeBytes("isom");
        d.writeInt(8 + 108);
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
        d.writeInt(1); // next track
        return bytes.toByteArray();
    }

    /**
     * The phone's media decoder for Robolectric's MediaPlayer: the duration of an AMR or MP4 file
     * (a path or a file: URI), read from its content; null for what it cannot read.
     */
    public static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        if (name == null) {
            return null;
        }
        File file = new File(name.startsWith("file://") ? name.substring("file://".length()) : name);
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            int millis = startsWith(data, AMR_MAGIC) ? amrMillis(data) : mp4Millis(file);
            return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo(millis, 0);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static int amrMillis(byte[] data) {
        int frames = 0;
        for (int i = AMR_MAGIC.length; i < data.length; i += 1 + AMR_FRAME[(data[i] >> 3) & 15]) {
            frames++;
        }
        return frames * 20;
    }

    /** The movie header's duration in ms, -1 when the file has none. */
    private static int mp4Millis(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long at = 0;
            while (at + 8 <= end) {
                in.seek(at);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                if (type == 0x6d6f6f76) { // moov: look inside
                    end = at + size;
                    at += 8;
                    continue;
                }
                if (type == 0x6d766864) { // mvhd
                    int version = in.readInt() >>> 24;
                    in.skipBytes(version == 1 ? 16 : 8);
                    long scale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale == 0 ? -1 : (int) (duration * 1000 / scale);
                }
                if (size < 8) {
                    return -1;
                }
                at += size;
            }
            return -1;
        }
    }
}
