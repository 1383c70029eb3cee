// Stand-in for RxHttp's RxHttpPlugins, written for this project: holds the response cache
// settings and stores cached response bodies as one file per cache key in the cache dir.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {
    private static File cacheDir;
    private static long maxCacheSize;
    private static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private static final Set<String> excludedKeys = new HashSet<>();

    private RxHttpPlugins() {
    }

    public static synchronized void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        maxCacheSize = maxSize;
        cacheMode = mode == null ? CacheMode.ONLY_NETWORK : mode;
    }

    /** Parameter names left out of cache keys (for example a timestamp). */
    public static synchronized void setExcludeCacheKeys(String... keys) {
        excludedKeys.clear();
        excludedKeys.addAll(Arrays.asList(keys));
    }

    public static synchronized CacheMode getCacheMode() {
        return cacheDir == null ? CacheMode.ONLY_NETWORK : cacheMode;
    }

    public static synchronized boolean isExcludedCacheKey(String name) {
        return excludedKeys.contains(name);
    }

    /** Returns the body cached under the key, or null. */
    public static synchronized String readCache(String key) {
        if (cacheDir == null) return null;
        File file = new File(cacheDir, fileName(key));
        if (!file.isFile()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores the body under the key, then drops the oldest entries beyond the size limit. */
    public static synchronized void writeCache(String key, String body) {
        if (cacheDir == null) return;
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxCacheSize) return;
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) return;
        try {
            Files.write(new File(cacheDir, fileName(key)).toPath(), bytes);
        } catch (IOException e) {
            return;
        }
        trim();
    }

    private static void trim() {
        File[] files = cacheDir.listFiles(File::isFile);
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
