/*
 * Keeps picture files in a shared static list, a picture's id being its position plus one, and
 * serves them as image rows.
 */
package com.seeyou.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the phone's media store (the media provider, authority media): the pictures of
 * the phone's gallery. The host's {@code photo} command puts photos taken with the phone's camera
 * in it; the system scans a file an app hands to another app ({@code scan_file}) into it. A query
 * answers the asked columns of each picture (all of them, or the one the URI names), newest first
 * when the order asks for DESC; the selection is not applied. A picture's URI opens its file.
 */
public final class Gallery extends ContentProvider {

    /** The pictures' files, in the order they came; a picture's id is its place in it plus one. */
    static final List<File> pictures = new ArrayList<File>();

    /** A photo the camera takes, in the camera's folder DCIM/Camera; returns its file. */
    static File takePhoto() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        folder.mkdirs();
        File photo;
        synchronized (pictures) {
            photo = new File(folder, "IMG_" + (pictures.size() + 1) + ".jpg");
            add(photo);
        }
        try (OutputStream out = new FileOutputStream(photo)) {
            shoot(out);
        }
        return photo;
    }

    /** A 640x480 JPEG of the plain grey scene that the phone's camera sees. */
    static boolean shoot(OutputStream out) throws IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(640, 480,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = picture.getGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        return javax.imageio.ImageIO.write(picture, "jpg", out);
    }

    /**
     * Adds a picture (the caller holds the lock) and returns its URI, which opens the picture's
     * file for reading and writing.
     */
    private static Uri add(final File picture) {
        pictures.add(picture);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size());
        ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        resolver.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(picture);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** The URI of the newest picture, null while the gallery is empty. */
    static Uri newest() {
        synchronized (pictures) {
            return pictures.isEmpty() ? null
                    : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method) || arg == null) {
            return null;
        }
        File file = new File(arg);
        Bundle out = new Bundle();
        synchronized (pictures) {
            int id = pictures.indexOf(file) + 1;
            out.putParcelable(Intent.EXTRA_STREAM, id > 0
                    ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id) : add(file));
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection gives only these two columns here, whereas the real media provider
        // returns all of its columns.
        String[] columns = projection != null ? projection
                : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Only a trailing DESC counts, reversing id order whatever column is named; the real
        // provider sorts by the named columns.
        boolean newestFirst = sortOrder != null && sortOrder.trim().toUpperCase().endsWith("DESC");
        boolean onePicture = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
        synchronized (pictures) {
            for (int n = 1; n <= pictures.size(); n++) {
                int id = newestFirst ? pictures.size() + 1 - n : n;
                if (onePicture && ContentUris.parseId(uri) != id) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    if (MediaStore.Images.Media._ID.equals(columns[i])) {
                        row[i] = id;
                    } else if (MediaStore.Images.Media.DATA.equals(columns[i])) {
                        row[i] = pictures.get(id - 1).getAbsolutePath();
                    }
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored here, whereas the real media provider adds a row and returns its URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always 0 here; the real provider deletes matching rows and returns their count.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
