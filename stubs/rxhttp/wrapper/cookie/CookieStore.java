// Stand-in for RxHttp's CookieStore, written for this project: a cookie jar that keeps cookies
// in memory per domain and persists each domain's cookies to a file in the given directory.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File dir;
    /** domain -> (name|path|hostOnly -> cookie) */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public CookieStore(File dir) {
        this.dir = dir;
        load();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<String> changed = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : received) {
            Map<String, Cookie> domainCookies = cookies.get(cookie.domain());
            if (domainCookies == null) {
                domainCookies = new LinkedHashMap<>();
                cookies.put(cookie.domain(), domainCookies);
            }
            // An already expired cookie deletes the stored one of the same name.
            if (cookie.expiresAt() <= now) domainCookies.remove(id(cookie));
            else domainCookies.put(id(cookie), cookie);
            if (!changed.contains(cookie.domain())) changed.add(cookie.domain());
        }
        for (String domain : changed) persist(domain);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Cookie> domainCookies : cookies.values()) {
            for (Cookie cookie : domainCookies.values()) {
                if (cookie.expiresAt() > now && cookie.matches(url)) result.add(cookie);
            }
        }
        return result;
    }

    private static String id(Cookie cookie) {
        return cookie.name() + "|" + cookie.path() + "|" + cookie.hostOnly();
    }

    private File fileFor(String domain) {
        return new File(dir, domain.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /** Writes the domain's unexpired cookies: the domain on the first line, then one cookie a line. */
    private void persist(String domain) {
        Map<String, Cookie> domainCookies = cookies.get(domain);
        File file = fileFor(domain);
        StringBuilder sb = new StringBuilder(domain).append('\n');
        int count = 0;
        long now = System.currentTimeMillis();
        for (Cookie cookie : domainCookies.values()) {
            if (cookie.expiresAt() <= now) continue;
            sb.append(cookie).append('\n');
            count++;
        }
        try {
            if (count == 0) {
                cookies.remove(domain);
                Files.deleteIfExists(file.toPath());
                return;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) return;
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // The cookies stay in memory for this run.
        }
    }

    private void load() {
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files == null) return;
        long now = System.currentTimeMillis();
        for (File file : files) {
            List<String> lines;
            try {
                lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                continue;
            }
            if (lines.isEmpty()) continue;
            String domain = lines.get(0).trim();
            HttpUrl url;
            try {
                url = new HttpUrl.Builder().scheme("https").host(domain).build();
            } catch (IllegalArgumentException e) {
                continue;
            }
            Map<String, Cookie> domainCookies = new LinkedHashMap<>();
            for (int i = 1; i < lines.size(); i++) {
                Cookie cookie = Cookie.parse(url, lines.get(i));
                if (cookie != null && cookie.expiresAt() > now) domainCookies.put(id(cookie), cookie);
            }
            if (!domainCookies.isEmpty()) cookies.put(domain, domainCookies);
        }
    }
}
