/*
 * Exposes a rectangle of a camera frame's luminance plane to ZXing decoding as grey bytes. The
 * frame is read as a row-major plane of dataWidth by dataHeight bytes, one per pixel, and the crop
 * is given by left, top, width and height. getRow and getMatrix copy bytes out of that rectangle,
 * and toBitmap renders it as an opaque greyscale image.
 */
package com.talletia.ucs.ui.settings.twocode.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class PlanarYuvLuminanceSource extends LuminanceSource {
    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;
    
    public PlanarYuvLuminanceSource(byte[] data, int dataWidth, int dataHeight,
            int left, int top, int width, int height) {
        super(width, height);
        // Only the right and bottom edges are checked: left 100 with width 600 on a 640-wide frame
        // is rejected, since 700 > 640.
        if ((left + width > dataWidth) || (top + height > dataHeight)) {
            throw new IllegalArgumentException(
                    "Crop rectangle does not fit within image data.");
        }
        // The array is kept by reference, so later changes to it show up in every read.
        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }
    
    public final Bitmap toBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        byte[] localData = this.data;
        // Starts at the crop's top-left byte: top 10, left 20 and dataWidth 640 give 10*640+20 =
        // 6420, and each row then adds dataWidth.
        int dataOffset = (this.top * this.dataWidth + this.left);
        for (int rowOffset = 0; rowOffset < height; rowOffset++) {
            int pixelOffset = rowOffset * width;
            for (int colOffset = 0; colOffset < width; colOffset++) {
                // The & 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 (white).
                int grey = localData[(dataOffset + colOffset)] & 0xFF;
                // 65793 = 0x010101: copies the grey value into R, G and B
                pixels[(pixelOffset + colOffset)] = (0xFF000000 | grey * 65793);
            }
            dataOffset += this.dataWidth;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    
    @Override
    public final byte[] getMatrix() {
        int rowOffset = 0;
        int width = getWidth();
        int height = getHeight();
        // A crop that covers the whole frame returns the backing array itself, so writes to the
        // result change the frame.
        if ((width == this.dataWidth) && (height == this.dataHeight)) {
            return this.data;
        }
        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = this.top * this.dataWidth + this.left;
        // Full-width rows lie back to back, so a single copy of width*height bytes from the crop
        // start is enough.
        if (width == this.dataWidth) {
            System.arraycopy(this.data, inputOffset, matrix, 0, area);
            return matrix;
        }
        byte[] yuv = this.data;
        // Narrower crops are copied one row at a time, skipping dataWidth bytes in the source per
        // output row.
        for (rowOffset = 0; rowOffset < height; rowOffset++) {
            int outputOffset = rowOffset * width;
            System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
            inputOffset += this.dataWidth;
        }
        return matrix;
    }
    
    @Override
    public final byte[] getRow(int y, byte[] row) {
        if ((y < 0) || (y >= getHeight())) {
            throw new IllegalArgumentException(
                    "Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A null or too-short buffer is replaced; a longer one is reused, and only its first width
        // bytes are written.
        if ((row == null) || (row.length < width)) {
            row = new byte[width];
        }
        // With y 5, top 10, dataWidth 640 and left 20, the offset is (5+10)*640+20 = 9620.
        int offset = (y + this.top) * this.dataWidth + this.left;
        System.arraycopy(this.data, offset, row, 0, width);
        return row;
    }
    
    @Override
    public final boolean isCropSupported() {
        return true;
    }
}
