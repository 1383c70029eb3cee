package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.loginAndVip.ui.RegisterActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/** What the tests share: running the main looper alongside background work, and the server stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Lets the main looper and background work run for about this many milliseconds. */
    public static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Runs what is due on the main looper, without moving its clock, until the condition holds (or fails after 10 s). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) throw new AssertionError("condition not met in 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Scrolls the list to the item at this position and taps it. */
    public static void tap(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the main looper until the activity starts another one, or fails after 30 s. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }

    /**
     * Starts the account server's stand-in where the server_url setting points (port 18080),
     * waiting while another test run still holds the port.
     */
    public static AccountServer startServer(boolean adsOn) throws Exception {
        AccountServer server = new AccountServer(18080, adsOn);
        whilePortBusy(() -> server.start());
        return server;
    }

    /** Around each test: the account server's stand-in runs (ads off) and nobody is signed in. */
    public static final class Accounts extends ExternalResource {
        public AccountServer server;

        @Override
        protected void before() throws Exception {
            server = startServer(false);
            UserManager.getInstance().logout();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Like startServer, but every request is answered by the handler; stop it with stop(0). */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create();
        server.createContext("/", handler);
        whilePortBusy(() -> server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0));
        server.start();
        return server;
    }

    private interface Bind {
        void run() throws Exception;
    }

    private static void whilePortBusy(Bind bind) throws Exception {
        for (int i = 0; ; i++) {
            try {
                bind.run();
                return;
            } catch (BindException e) {
                if (i == 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) idle(100);
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in 15 s; last dialog: " + dialogText());
    }

    /** Types into the activity's text field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** All words on the latest dialog shown (a tip's word; a dialog's title, message and actions), space-separated. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder words = new StringBuilder();
        if (dialog != null) collect(dialog.getWindow().getDecorView(), words, null);
        return words.toString().trim();
    }

    /** Clicks the view on the latest dialog that shows exactly this text. */
    public static void clickDialogText(String text) {
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), text);
    }

    private static void collect(View view, StringBuilder words, String click) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.append(' ').append(((TextView) view).getText());
            if (((TextView) view).getText().toString().equals(click)) view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), words, click);
        }
    }

    /** Registers an account through RegisterActivity's form (the server stand-in must run); leaves it signed in. */
    public static RegisterActivity signUp(String account, String password) throws InterruptedException {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_account, account);
        type(register, R.id.et_password, password);
        type(register, R.id.et_password1, password);
        register.findViewById(R.id.agreeLayout).performClick();
        register.findViewById(R.id.registerBtn).performClick();
        until(register::isFinishing);
        return register;
    }

    /** Answers the activity's last permission request as a user who denies all. */
    public static void denyPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button and starts the activity it asks for, as the system would. */
    public static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands the result a finished activity set back to the activity that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static final String[] IMAGE_COLUMNS = {"_data", "mime_type", "width", "height"};

    /** Writes a one-colour 40x30 PNG picture to this file and returns its path. */
    public static String picture(File file, int colour) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Stands in for the system's media index (Robolectric's own index cannot hold files at chosen paths):
     * queries of this collection answer these rows; other collections answer as before.
     */
    public static void mediaStore(Uri collection, String[] columns, Object[]... rows) {
        ContentProvider before = ShadowContentResolver.getProvider(collection);
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                if (!uri.equals(collection)) return before.query(uri, projection, selection, args, order);
                MatrixCursor cursor = new MatrixCursor(columns);
                for (Object[] row : rows) cursor.addRow(row);
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
