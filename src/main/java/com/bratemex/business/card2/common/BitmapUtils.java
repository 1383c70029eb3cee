/*
 * Bitmap helpers: overlay stretches one bitmap over another, the save methods write a bitmap to a
 * file and have the media scanner index it, and drawableToBitmap rasterizes any Drawable. Saving
 * flows saveBitmapDefault, then saveBitmapToDir, then saveBitmap. The first takes the directory
 * from App's picture path, the second picks a generated PNG name at quality 100, and the last
 * compresses, closes, scans and returns the absolute path or null.
 */
package com.bratemex.business.card2.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bratemex.business.card2.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 将两张图片表贴在一起，后者在前者上面
     * 适于使用图片拼接水印效果
     *
     * @param first
     * @param second
     * @return
     */
    public static Bitmap overlay(Bitmap first, Bitmap second) {
        // A null base gives null, and a null overlay returns first itself unchanged.
        if (first == null)
            return null;
        if (second == null)
            return first;

        int w = first.getWidth();
        int h = first.getHeight();
        int secondWidth = second.getWidth();
        int secondHeight = second.getHeight();
        Matrix matrix = new Matrix();
        // Each axis scales on its own to fill the base. A 200x100 overlay on a 1000x500 base
        // scales by 5 and 5, but a 100x100 one scales by 10 and 5, so its aspect ratio is not
        // kept.
        float scaleW = ((float) w) / secondWidth;
        float scaleH = ((float) h) / secondHeight;
        matrix.postScale(scaleW, scaleH); // 长和宽放大缩小的比例
        second = Bitmap.createBitmap(second, 0, 0, second.getWidth(), second.getHeight(), matrix, true);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Drawing first and then second puts second on top, and its transparent pixels let first
        // show through.
        canvas.drawBitmap(first, 0, 0, null); // 在 0，0坐标开始画入bp1
        canvas.drawBitmap(second, 0, 0, null); // 在0，0坐标开始画入bp2

        canvas.save( );
        canvas.restore();
        return bitmap;
    }

    /**
     * 生成拍照图片默认名 yyyyMMdd_HHmmss
     *
     * @return
     */
    public static String generateImageName() {
        // Yields IMG_, the timestamp, an underscore, a five-digit random number and .png.
        return "IMG_" + FileUtils.generateTimestampName() + ".png";
    }

    /**
     * @param context
     * @param bitmap
     * @param format
     * @param filePath
     * @param fileName
     * @param quality
     * @return
     */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String filePath, String fileName, int quality) {
        // An existing file with this name is overwritten. On a write error the error is printed
        // and null is returned, with nothing scanned.
        File myCaptureFile = new File(filePath, fileName);
        try {
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            // compress signals failure by returning false, not by throwing. Turning false into an
            // IOException sends it to the same catch, so the caller gets null.
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            out.close();
            if (!written) throw new IOException("bitmap not written: " + myCaptureFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String path = myCaptureFile.getAbsolutePath();
        // Scanning runs only after a successful write, so the image shows up in media apps.
        MediaUtils.scanFile(context, path);
        System.out.println("saveBitmap(context, bitmap, format, fileName, quality): " + path);
        return path;
    }

    /**
     * 保存图片至 Pictures 目录
     *
     * @param context
     * @param bp
     * @return
     */
    public static String saveBitmapDefault(Context context, Bitmap bp) {
        return saveBitmapToDir(context, bp, App.getInstance().getPicturePath());
    }

    /**
     * 保存图片至指定目录
     *
     * @param context
     * @param bp
     * @param path
     * @return
     */
    public static String saveBitmapToDir(Context context, Bitmap bp, String path) {
        String imageName = BitmapUtils.generateImageName();
        return BitmapUtils.saveBitmap(context, bp, Bitmap.CompressFormat.PNG, path, imageName, 100);
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Non-positive intrinsic sizes, such as -1 for drawables with none, become 1 because
        // createBitmap rejects zero or negative dimensions.
        if (intrinsicWidth <= 0)
            intrinsicWidth = 1;
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicHeight <= 0)
            intrinsicHeight = 1;

        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
