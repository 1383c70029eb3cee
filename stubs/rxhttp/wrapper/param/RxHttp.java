// Stand-in for RxHttp's RxHttp entry class, written for this project: global settings (client,
// default domain, debug log) and the shared code that runs a request with OkHttp on
// Schedulers.io(), applies the response cache and parses the body with Gson.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

public abstract class RxHttp {
    private static final String TAG = "RxHttp";
    private static final int LOG_SEGMENT = 3000;
    private static final Gson GSON = new Gson();

    private static OkHttpClient client;
    private static String defaultDomain;
    private static boolean debug;
    private static boolean segmentPrint;

    protected final String url;
    /** Request parameters as {name, value} pairs, in the order they were added. */
    protected final List<String[]> params = new ArrayList<>();

    RxHttp(String url) {
        this.url = url;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static synchronized void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized void setDebug(boolean debugLog, boolean segment) {
        debug = debugLog;
        segmentPrint = segment;
    }

    /** Base url that relative request urls are resolved against. */
    public static synchronized void setDefaultDomain(String baseUrl) {
        defaultDomain = baseUrl;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Builds the OkHttp request for the resolved url. */
    protected abstract Request buildRequest(HttpUrl httpUrl);

    /** Runs the request on Schedulers.io() and emits the body parsed into the given type. */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> parse(fetchBody(), type)).subscribeOn(Schedulers.io());
    }

    HttpUrl resolveUrl() {
        if (HttpUrl.parse(url) != null) return HttpUrl.get(url);
        String domain;
        synchronized (RxHttp.class) {
            domain = defaultDomain;
        }
        if (domain == null) throw new IllegalStateException("No default domain set for relative url " + url);
        String base = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        String path = url.startsWith("/") ? url.substring(1) : url;
        return HttpUrl.get(base + "/" + path);
    }

    /** The cache key: the url and the parameters, without the excluded parameter names. */
    String cacheKey(HttpUrl httpUrl) {
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (String name : httpUrl.queryParameterNames()) {
            if (RxHttpPlugins.isExcludedCacheKey(name)) builder.removeAllQueryParameters(name);
        }
        StringBuilder key = new StringBuilder(builder.build().toString());
        for (String[] param : params) {
            if (!RxHttpPlugins.isExcludedCacheKey(param[0])) {
                key.append('&').append(param[0]).append('=').append(param[1]);
            }
        }
        return key.toString();
    }

    private String fetchBody() throws IOException {
        HttpUrl httpUrl = resolveUrl();
        Request request = buildRequest(httpUrl);
        CacheMode mode = RxHttpPlugins.getCacheMode();
        // Each cache mode other than ONLY_NETWORK tries the network first, writes a successful
        // body to the cache and reads the cache only when the request fails. RxHttp itself handles
        // the modes differently: ONLY_CACHE, for example, reads only the cache.
        String key = mode == CacheMode.ONLY_NETWORK ? null : cacheKey(httpUrl);
        String body;
        try {
            body = execute(request);
        } catch (IOException e) {
            if (key != null) {
                String cached = RxHttpPlugins.readCache(key);
                if (cached != null) {
                    log("<-- network failed (" + e + "), from cache " + httpUrl + "\n" + cached);
                    return cached;
                }
            }
            throw e;
        }
        if (key != null) RxHttpPlugins.writeCache(key, body);
        return body;
    }

    private String execute(Request request) throws IOException {
        log("--> " + request.method() + " " + request.url());
        try (Response response = client().newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String body = responseBody == null ? "" : responseBody.string();
            log("<-- " + response.code() + " " + request.url() + "\n" + body);
            if (!response.isSuccessful()) {
                // A non-2xx status throws a plain IOException here, where RxHttp throws its
                // HttpStatusCodeException, which is itself an IOException, so the cache fallback
                // in fetchBody still catches it.
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + request.url());
            }
            return body;
        }
    }

    private static <T> T parse(String body, Class<T> type) throws IOException {
        if (type == String.class) return type.cast(body);
        T value = GSON.fromJson(body, type);
        if (value == null) throw new IOException("Empty response body, expected " + type.getName());
        return value;
    }

    private static void log(String message) {
        boolean on;
        boolean segment;
        synchronized (RxHttp.class) {
            on = debug;
            segment = segmentPrint;
        }
        if (!on) return;
        if (!segment) {
            Log.d(TAG, message);
            return;
        }
        for (int start = 0; start < message.length(); start += LOG_SEGMENT) {
            Log.d(TAG, message.substring(start, Math.min(message.length(), start + LOG_SEGMENT)));
        }
    }
}
