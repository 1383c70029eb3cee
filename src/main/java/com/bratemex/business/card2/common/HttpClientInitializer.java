/*
 * Configures RxHttp's global OkHttp client, default server domain and response cache from the
 * Application; init has to run before any RxHttp request is made.
 */
package com.bratemex.business.card2.common;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.bratemex.business.card2.R;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;

public class HttpClientInitializer {

    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application application) {
        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCookie");

        // Rx全局配置
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cacheDir))  //cookies 持久化
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(client);
        RxHttp.setDebug(true, true);
        RxHttp.setDefaultDomain(application.getString(R.string.server_url));
        // The cache has a maximum size of 100 * 1000 = 100000 and lives under the external cache
        // dir. The network is tried first, and the cache is read only when the request fails.
        RxHttpPlugins.setCache(new File(application.getExternalCacheDir(), "RxHttpCache"), 100 * 1000,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Leaving the time parameter out of cache keys lets requests that differ only by time
        // share one entry.
        RxHttpPlugins.setExcludeCacheKeys("time");

    }
}
