/*
 * File helpers for human-readable sizes, directory creation, byte length, and timestamp names with
 * a random suffix; formatFileSize chains fileLength into formatSize.
 */
package com.bratemex.business.card2.common;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class FileUtils {
    public static String formatSize(long size) {
        String ret;
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is a special case. Other sizes use the largest fitting binary unit with two
        // decimals, e.g. 1536 gives 1.5, so "1.50KB", and 512 gives "512.00B".
        if (size == 0) {
            ret = "0B";
        } else if (size < 1024) {
            ret = df.format((double) size) + "B";
        } else if (size < 1048576) {
            ret = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            ret = df.format((double) size / 1048576) + "MB";
        } else {
            ret = df.format((double) size / 1073741824) + "GB";
        }
        return ret;
    }

    /**
     * 文件夹创建
     *
     * @param dirPath
     * @return
     */
    public static boolean createDirectory(String dirPath) {

        File file = new File(dirPath);
        // Returns true only when the path was absent and mkdirs created it. An existing directory
        // gives false, so false does not mean the directory is missing.
        if (!file.exists()) {
            return file.mkdirs();
        }
        if (file.isFile()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 获取文件大小
     *
     * @param file
     * @return
     */
    public static long fileLength(File file) {
        // A missing file or any read error yields 0.
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取文件大小格式字符串
     *
     * @param f
     * @return
     */
    public static String formatFileSize(File f) {
        return formatSize(fileLength(f));
    }

    /**
     * 生成时间戳文件名 yyyyMMdd_HHmmss
     *
     * @return
     */
    public static String generateTimestampName() {
        return generateName("yyyyMMdd_HHmmss");
    }

    /**
     * 生成自定义文件名
     *
     * @return
     */
    public static String generateName(String pattern) {
        String cusPattern = pattern;
        // A null or empty pattern falls back to the date-only yyyyMMdd.
        if (TextUtils.isEmpty(pattern)) {
            cusPattern = "yyyyMMdd";
        }

        SimpleDateFormat format = new SimpleDateFormat(cusPattern, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        String time = format.format(calendar.getTime());
        // nextDouble in [0,1) times 90000, truncated, spans 0 to 89999. Adding 10000 gives a
        // five-digit number from 10000 to 99999.
        int random = (int) (new Random().nextDouble() * (99999 - 10000 + 1)) + 10000;
        return time + "_" + random;
    }
}
