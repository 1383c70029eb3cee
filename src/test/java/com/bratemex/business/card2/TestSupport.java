package com.bratemex.business.card2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratemex.business.card2.loginAndVip.ui.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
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
}
