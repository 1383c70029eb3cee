/*
 * Sets up the process-wide Application: it keeps a static reference to itself, installs MultiDex
 * as the base context attaches, and in onCreate configures permission checking, swipe-back
 * tracking, the HTTP client and the LitePal database, in that order. It also builds the app's
 * picture folder path under the public Pictures directory.
 */
package com.bratemex.business.card2;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.bratemex.business.card2.common.FileUtils;
import com.bratemex.business.card2.common.HttpClientInitializer;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import androidx.multidex.MultiDex;

import lib.permission.core.PermissionRequest;

import org.litepal.LitePal;

public class App extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null if it is read before then.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    public String getPicturePath() {
        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath()
                + "/" + getText(R.string.app_name);
        // The result of creating the directory is only printed, and the path is returned whether
        // or not creation succeeded.
        System.out.println(FileUtils.createDirectory(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        PermissionRequest.setCheckMode(true);

        QMUISwipeBackActivityManager.init(this);

        HttpClientInitializer.init(this);

        LitePal.initialize(this);
    }
}
