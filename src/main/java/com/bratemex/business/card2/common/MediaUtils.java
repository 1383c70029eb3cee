/*
 * Lists audio, image and video files from the Android MediaStore as MediaModel objects, and adds
 * media-scan and duration-format helpers. Each loader returns early on null arguments, then on a
 * new thread runs one ContentResolver query sorted by date_modified descending. It skips rows with
 * no path or a missing file, fills path, name and sizes through FileUtils plus kind-specific
 * columns, and posts the list to MediaCallback via runOnUiThread. Image queries are limited by a
 * MIME OR-clause from buildMimeSelection, and loadImagesInFolder further keeps only files directly
 * inside one folder.
 */
package com.bratemex.business.card2.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bratemex.business.card2.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtils {

    /**
     * Image MIME types used by loadImages and by the non-GIF branch of loadImagesInFolder; each
     * entry becomes one query argument.
     */
    private static final String[] IMAGE_MIME_TYPES = {
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/bmp",
            "image/webp"
    };

    /**
     * The same list plus image/gif, used only when includeGif is true.
     */
    private static final String[] IMAGE_MIME_TYPES_WITH_GIF = {
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/bmp",
            "image/webp",
            "image/gif"
    };

    /**
     * Emits one mime_type=? per entry, joined by or. The loop adds length-1 separators and the
     * final append closes the last one, so three types give mime_type=? or mime_type=? or
     * mime_type=?. The placeholder count must equal the length of the selectionArgs passed to
     * query.
     */
    private static String buildMimeSelection(String[] mimes) {
        String MIME = "mime_type";
        StringBuilder sb = new StringBuilder(MIME);
        for (int i = 0; i < mimes.length - 1; i++) {
            sb.append("=? or ").append(MIME);
        }
        sb.append("=?");
        return sb.toString();
    }

    /**
     * 加载音频列表
     *
     * @param activity
     * @param callback
     */
    public static void loadAudios(Activity activity, MediaCallback callback) {
        // A null activity or callback returns at once without any callback, the same in every
        // loader.
        if (activity == null)
            return;
        if (callback == null)
            return;
        // The query and the per-file checks touch disk, so they run on a new thread, and results
        // return through runOnUiThread.
        new Thread(() -> {
            ArrayList<MediaModel> medias = new ArrayList<>();
            Uri externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.MIME_TYPE
            };
            // An empty selection with no arguments matches every audio row, newest modification
            // first.
            Cursor cursor = activity.getContentResolver().query(externalContentUri, projection, "", new String[]{}, "date_modified desc");
            // If the resolver returns no cursor, the thread ends and the callback is never called.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Index rows can lack a path or outlive their files. Such rows are skipped, not
                    // reported.
                    if (path == null)
                        continue;
                    File file = new File(path);
                    if (!file.exists())
                        continue;
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    // sizeV keeps the byte count and size keeps its formatted text; formatFileSize
                    // reads the length again.
                    model.setSizeV(FileUtils.fileLength(file));
                    model.setSize(FileUtils.formatFileSize(file));
                    // 音频特有字段
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    model.setDuration(duration);
                    String type = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                    model.setMimeType(type);
                    // The flag marks the kind: 1 for audio here, 0 for images and 2 for videos.
                    model.setFlag(1);
                    medias.add(model);
                }
                cursor.close();
                // The list, possibly empty, is handed over on the UI thread after the cursor is
                // closed.
                activity.runOnUiThread(() -> callback.onLoaded(medias));
            }
        }).start();
    }

    /**
     * 加载图片列表
     *
     * @param activity
     * @param callback
     */
    public static void loadImages(Activity activity, MediaCallback callback) {
        if (activity == null)
            return;
        if (callback == null)
            return;
        new Thread(() -> {
            ArrayList<MediaModel> medias = new ArrayList<>();
            Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT
            };
            // Restricts rows to the five non-GIF image MIME types.
            String[] mimes = IMAGE_MIME_TYPES;
            String selection = buildMimeSelection(mimes);
            Cursor cursor = activity.getContentResolver().query(externalContentUri, projection, selection, mimes, "date_modified desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (path == null)
                        continue;
                    File file = new File(path);
                    if (!file.exists())
                        continue;
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(FileUtils.fileLength(file));
                    model.setSize(FileUtils.formatFileSize(file));
                    String type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    model.setMimeType(type);

                    // Width and height come from the index, not from decoding the file.
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    model.setWidth(width);
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    model.setHeight(height);
                    // Images carry flag 0 in both image loaders.
                    model.setFlag(0);
                    medias.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onLoaded(medias));
            }
        }).start();
    }

    /**
     * 加载文件夹下的图片列表
     *
     * @param activity
     * @param parentPath
     * @param includeGif
     * @param callback
     */
    public static void loadImagesInFolder(Activity activity, String parentPath, boolean includeGif, MediaCallback callback) {
        if (activity == null)
            return;
        if (callback == null)
            return;
        new Thread(() -> {
            ArrayList<MediaModel> medias = new ArrayList<>();
            Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT
            };
            String[] mimes;
            String selection;
            Cursor cursor;
            // includeGif only chooses the MIME list and its matching selection; both branches
            // share everything else.
            if (includeGif) {
                mimes = IMAGE_MIME_TYPES_WITH_GIF;
                selection = buildMimeSelection(mimes);
                cursor = activity.getContentResolver().query(externalContentUri, projection, selection, mimes, "date_modified desc");
            } else {
                mimes = IMAGE_MIME_TYPES;
                selection = buildMimeSelection(mimes);
                cursor = activity.getContentResolver().query(externalContentUri, projection, selection, mimes, "date_modified desc");
            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The same null-path and missing-file skips as in loadAudios.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (path == null)
                        continue;
                    File file = new File(path);
                    if (!file.exists())
                        continue;
                    // Folder filtering happens per row in Java, not in the query, so every
                    // matching image in the store is still read. Only direct children match, by
                    // exact string equality with the parent's absolute path, so a parentPath with
                    // a trailing slash or in relative form matches nothing.
                    if (file.getParentFile() == null)
                        continue;
                    if (!file.getParentFile().getAbsolutePath().equals(parentPath))
                        continue;

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(FileUtils.fileLength(file));
                    model.setSize(FileUtils.formatFileSize(file));
                    String type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    model.setMimeType(type);

                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    model.setWidth(width);
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    model.setHeight(height);
                    model.setFlag(0);
                    medias.add(model);
                }
                cursor.close();
                // Folder results keep the query's newest-first order.
                activity.runOnUiThread(() -> callback.onLoaded(medias));
            }
        }).start();
    }

    /**
     * 加载视频列表
     *
     * @param activity
     * @param callback
     */
    public static void loadVideos(Activity activity, MediaCallback callback) {
        if (activity == null)
            return;
        if (callback == null)
            return;
        new Thread(() -> {
            ArrayList<MediaModel> medias = new ArrayList<>();
            Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT
            };
            // Videos use no MIME filter, so every indexed video row is read.
            Cursor cursor = activity.getContentResolver().query(externalContentUri, projection, "", new String[]{}, "date_modified desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (path == null)
                        continue;
                    File file = new File(path);
                    if (!file.exists())
                        continue;
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(FileUtils.fileLength(file));
                    model.setSize(FileUtils.formatFileSize(file));
                    // Video duration is also in milliseconds, as in loadAudios.
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    model.setDuration(duration);
                    String type = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    model.setMimeType(type);

                    // Videos also carry width and height, which audio models lack.
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    model.setWidth(width);
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    model.setHeight(height);

                    model.setFlag(2);
                    medias.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onLoaded(medias));
            }
        }).start();
    }

    /**
     * 通知新保存的文件被system扫描到，以便在图库中看到
     *
     * @param context
     * @param path
     */
    public static void scanFile(Context context, String path) {
        // Null or empty paths are ignored.
        if (TextUtils.isEmpty(path)) return;
        // After the scan completes, the returned uri is also broadcast with
        // ACTION_MEDIA_SCANNER_SCAN_FILE through the same context.
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                (path1, uri) -> {
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                });
    }

    /**
     * 将时长格式化
     *
     * @param time ms
     * @return 03:28
     */
    public static String formatDuration(long time) {
        // leftHour holds whole minutes, and minutes are not wrapped into hours. 208000 ms gives
        // 208 s, then 3 and 28, so "03:28"; 3725000 ms gives 62 and 5, so "62:05".
        long second = time / 1000;
        long leftHour = second / 60;
        long leftSecond = second % 60;
        return String.format(Locale.CHINA, "%02d:%02d", leftHour, leftSecond);
    }

    /**
     * 获取媒体文件列表回调
     */
    public interface MediaCallback {
        /**
         * Each loader calls this at most once, on the UI thread, with only rows whose file exists.
         */
        void onLoaded(ArrayList<MediaModel> list);
    }
}
