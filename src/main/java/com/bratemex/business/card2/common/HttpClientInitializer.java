package com.bratemex.business.card2.common;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.e_2;
import k.f.b.b;

import okhttp3.OkHttpClient;

public class HttpClientInitializer {

    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application application) {
        // If external storage is unavailable, getExternalCacheDir returns null and the names
        // resolve as relative paths.
        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCookie");

        // Rx全局配置
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new k.f.e.a(cacheDir))  //cookies 持久化
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        k.f.i.r.n(client);
        k.f.i.r.q(true, true);
        // The cache and the cookies use separate directories under the same external cache dir.
        e_2.h(new File(application.getExternalCacheDir(), "RxHttpCache"), 100 * 1000,
                b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");

    }
}
