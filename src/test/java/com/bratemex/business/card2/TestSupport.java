package com.bratemex.business.card2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.net.BindException;
import java.time.Duration;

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
        for (int i = 0; ; i++) {
            AccountServer server = new AccountServer(18080, adsOn);
            try {
                server.start();
                return server;
            } catch (BindException e) {
                if (i == 600) throw e;
                Thread.sleep(500);
            }
        }
    }
}
