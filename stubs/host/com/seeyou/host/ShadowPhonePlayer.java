/*
 * Unlike Android's MediaPlayer, which gets the duration and video size by decoding the source,
 * this shadow reads only file headers. An AMR length comes from counting its frames, and an MP4
 * length from its mvhd box. The picture size comes from the first tkhd box that has one.
 */
package com.seeyou.host;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's media decoder (a Robolectric shadow of MediaPlayer that keeps
 * Robolectric's): a player learns the length of an AMR or MP4 file, and the picture size of a
 * video, from the file's content ({@link #mediaInfo} is Robolectric's media info provider, set by
 * the device). Files it cannot read are refused, as Robolectric does.
 */
@Implements(MediaPlayer.class)
public class ShadowPhonePlayer extends ShadowMediaPlayer {

    static final byte[] AMR_MAGIC = "#!AMR\n".getBytes();
    /** Bytes of an AMR-NB frame (without its header byte) by frame type; 15 is "no data". */
    static final int[] AMR_FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /** The picture size of the video set as data source; 0 when it has none. */
    private int width;
    private int height;

    @Override
    public void doSetDataSource(DataSource source) {
        super.doSetDataSource(source);
        int[] size = new int[2];
        File file = fileOf(source);
        try {
            if (file != null) {
                mp4Header(file, size);
            }
        } catch (IOException e) {
            size[0] = 0;
        }
        width = size[0];
        height = size[1];
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return width;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return height;
    }

    /** The duration of an AMR or MP4 file (a path or a file: URI); null for what it cannot read. */
    public static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        // A source that is not a local file or file: URI gets no media info here, even one such as
        // a content or http URI that the real player can open.
        File file = fileOf(source);
        if (file == null) {
            return null;
        }
        try {
            byte[] head = new byte[AMR_MAGIC.length];
            int millis;
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.readFully(head);
            }
            if (java.util.Arrays.equals(head, AMR_MAGIC)) {
                millis = amrMillis(file);
            } else {
                millis = mp4Header(file, new int[2]);
            }
            return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo(millis, 0);
        } catch (IOException e) {
            return null;
        }
    }

    private static File fileOf(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        if (name == null) {
            return null;
        }
        File file = new File(name.startsWith("file://") ? name.substring("file://".length()) : name);
        return file.isFile() ? file : null;
    }

    /** 20 ms a frame. */
    private static int amrMillis(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            int frames = 0;
            for (long at = AMR_MAGIC.length; at < in.length(); frames++) {
                in.seek(at);
                at += 1 + AMR_FRAME[(in.readByte() >> 3) & 15];
            }
            return frames * 20;
        }
    }

    /**
     * The movie header's duration in ms, -1 when the file has none; size gets the picture size of
     * the first track that has one.
     */
    private static int mp4Header(File file, int[] size) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            int millis = -1;
            long end = in.length();
            long at = 0;
            while (at + 8 <= end) {
                in.seek(at);
                long box = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                if (type == 0x6d6f6f76 || type == 0x7472616b) { // moov, trak: look inside
                    end = Math.min(end, at + box);
                    at += 8;
                    continue;
                }
                if (type == 0x6d766864) { // mvhd
                    int version = in.readInt() >>> 24;
                    in.skipBytes(version == 1 ? 16 : 8);
                    long scale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    millis = scale == 0 ? -1 : (int) (duration * 1000 / scale);
                } else if (type == 0x746b6864 && size[0] == 0) { // tkhd: the size ends it
                    in.seek(at + box - 8);
                    size[0] = in.readInt() >>> 16;
                    size[1] = in.readInt() >>> 16;
                }
                if (box < 8) {
                    break;
                }
                at += box;
            }
            return millis;
        }
    }
}
