// Stand-in for the app's permission helper library, written for this project: checks runtime
// permissions, asks the system for missing ones through a headless fragment, and opens the
// app's settings screen (request code 1025).
package lib.permission.core;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionRequest {
    /** Request code used when opening the settings screen. */
    public static final int SETTINGS_REQUEST_CODE = 1025;

    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    private static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String FRAGMENT_TAG = "lib.permission.core.RequestFragment";

    private static boolean checkMode;

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PermissionRequest withActivity(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("PermissionRequest needs a FragmentActivity, got " + activity);
        }
        return new PermissionRequest((FragmentActivity) activity, null);
    }

    public static PermissionRequest withFragment(Fragment fragment) {
        return new PermissionRequest(null, fragment);
    }

    /** When on, request() throws for a permission the manifest does not declare. */
    public static void setCheckMode(boolean on) {
        checkMode = on;
    }

    public PermissionRequest permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) permissions.add(name);
        }
        return this;
    }

    public void request(PermissionCallback callback) {
        Context context = fragment != null ? fragment.requireContext() : activity;
        if (checkMode) checkDeclared(context, permissions);
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (!granted(context, name)) missing.add(name);
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        RequestFragment requestFragment = new RequestFragment();
        requestFragment.requested = new ArrayList<>(permissions);
        requestFragment.missing = missing;
        requestFragment.callback = callback;
        manager.beginTransaction().add(requestFragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (!granted(context, name)) return false;
        }
        return true;
    }

    private static boolean granted(Context context, String name) {
        if (MANAGE_EXTERNAL_STORAGE.equals(name)) {
            // All-files access is not a runtime permission; before Android 11 the storage pair stands for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return isExternalStorageManager(context);
            return isGranted(context, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    /** All-files access is an app op; its default mode falls back to the permission itself. */
    @RequiresApi(Build.VERSION_CODES.R)
    private static boolean isExternalStorageManager(Context context) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        int mode = appOps == null ? AppOpsManager.MODE_DEFAULT
                : appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName());
        if (mode != AppOpsManager.MODE_DEFAULT) return mode == AppOpsManager.MODE_ALLOWED;
        return ContextCompat.checkSelfPermission(context, MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openSettings(Activity activity, String... names) {
        openSettings(activity, Arrays.asList(names));
    }

    public static void openSettings(Activity activity, List<String> names) {
        activity.startActivityForResult(settingsIntent(activity), SETTINGS_REQUEST_CODE);
    }

    public static void openSettingsFromFragment(Fragment fragment, String... names) {
        fragment.startActivityForResult(settingsIntent(fragment.requireContext()), SETTINGS_REQUEST_CODE);
    }

    private static Intent settingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    private static void checkDeclared(Context context, List<String> names) {
        List<String> declared;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions == null ? Collections.emptyList() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the manifest of " + context.getPackageName(), e);
        }
        for (String name : names) {
            if (!declared.contains(name)) {
                throw new IllegalStateException("Permission " + name + " is not declared in the manifest");
            }
        }
    }

    /** Headless fragment that asks the system for the missing permissions, reports, and removes itself. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1024;

        List<String> requested;
        List<String> missing;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated after a configuration change or process death: the caller is gone.
                removeSelf();
                return;
            }
            requestPermissions(systemNames(missing), REQUEST_CODE);
        }

        /** Before Android 11 all-files access is asked for as the storage pair. */
        private static String[] systemNames(List<String> names) {
            List<String> result = new ArrayList<>();
            for (String name : names) {
                if (MANAGE_EXTERNAL_STORAGE.equals(name) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (!result.contains(READ_EXTERNAL_STORAGE)) result.add(READ_EXTERNAL_STORAGE);
                    if (!result.contains(WRITE_EXTERNAL_STORAGE)) result.add(WRITE_EXTERNAL_STORAGE);
                } else if (!result.contains(name)) {
                    result.add(name);
                }
            }
            return result.toArray(new String[0]);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> grantedNow = new ArrayList<>();
            for (int i = 0; i < names.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) grantedNow.add(names[i]);
            }
            Context context = requireContext();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String name : requested) {
                if (grantedNow.contains(name) || granted(context, name)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                    if (!shouldShowRequestPermissionRationale(name)) never = true;
                }
            }
            PermissionCallback result = callback;
            callback = null;
            removeSelf();
            if (!granted.isEmpty()) result.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) result.onDenied(denied, never);
        }

        private void removeSelf() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
