/*
 * Bitmap helpers: capture a scroll view's whole content, re-encode under a size limit, turn a
 * drawable into a bitmap, and decode a file downsampled and upright. loadScaledBitmap,
 * readImageDegree and rotateBitmap share a path and a bitmap, so a caller can decode small, read
 * the EXIF angle, then rotate. No state is kept between calls.
 */
package com.quatator.finance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.v4.widget.NestedScrollView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * The whole scroll content, including the part scrolled out of view.
     */
    public static Bitmap captureScrollView(NestedScrollView scrollView) {
        // Summing the children's heights, not the view's own, makes room for content scrolled off
        // screen.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        scrollView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Re-encodes as JPEG, lowering the quality until it fits maxKb (or quality reaches 10).
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, ... 10 and stops there even if the JPEG is still over maxKb;
        // integer division makes 100.9 KB count as 100, passing a limit of 100.
        while (out.size() / 1024 > maxKb && quality > 10) {
            // Reset so only the latest encoding is measured.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Null for a null drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap needs sides of at least
        // 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The image at path, scaled so that its longer side is at most maxSidePx; null if it cannot be
     * decoded.
     */
    public static Bitmap loadScaledBitmap(Context context, String path, int maxSidePx) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the bounds and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while the next halving stays at least maxSidePx: long side 3000 and max 1000
        // give 1500, so 2, then 750 stops; the 1500 decode is scaled by 1000/1500 below.
        while (longSide / (options.inSampleSize * 2) >= maxSidePx) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) maxSidePx / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A decode that already fits is returned unscaled.
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The EXIF rotation of the image in degrees (0, 90, 180 or 270).
     */
    public static int readImageDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations and missing EXIF data give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Rotates clockwise by degree with filtering; the result takes the rotated bounds, so 90 or
     * 270 swaps width and height.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
