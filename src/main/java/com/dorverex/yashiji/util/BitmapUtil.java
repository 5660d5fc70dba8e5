package com.dorverex.yashiji.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传前的图片处理：按尺寸压缩读取，按拍摄方向转正后存为 JPEG 文件
 */
public class BitmapUtil {

    /**
     * Longest side, in pixels, that getImage decodes to (a power-of-two sample of the original).
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale of Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 80;

    public interface SaveListener {
        void onSave(File file);
    }

    /**
     * Decodes the image at srcPath, sampled down until neither side exceeds MAX_SIDE. Returns null
     * when the file is missing or is not an image.
     */
    public static Bitmap getImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Example: 4000×3000 doubles the sample size to 4, giving about 1000×750. When the bounds
        // cannot be read, the sizes are not above MAX_SIDE and the loop ends at once.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Doubling keeps the sample a power of two, which the decoder honours exactly.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the original at path, writes it as JPEG
     * to the image cut file (overwritten each time) and passes that file on, on the calling
     * thread. Nothing is passed on when the bitmap is null or the file cannot be written.
     */
    public static void saveBitmapFile(String path, Bitmap bitmap, SaveListener listener) {
        if (bitmap == null) {
            return;
        }
        // The orientation comes from the original file because a decoded bitmap carries no EXIF
        // data.
        int degree = readDegree(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // This builds a new rotated bitmap with filtering. The bitmap passed in is not
            // recycled.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The name is fixed, so each call replaces the file an earlier listener received.
        File file = new File(FileUtils.getImageCutDir(), FileUtils.IMAGE_CUT_NAME);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            // The return skips the listener when the write fails.
            return;
        }
        if (listener != null) {
            listener.onSave(file);
        }
    }

    /**
     * Only the three pure rotations map to degrees. Flips, unknown values and unreadable files
     * give 0.
     */
    private static int readDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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
}
