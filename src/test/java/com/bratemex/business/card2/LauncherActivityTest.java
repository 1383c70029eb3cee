/*
 * Runs LauncherActivity against local HTTP servers and checks how AdConfig.adBlocked follows the
 * config answer. With a valid answer, a splash view appears about a second later, and the app
 * moves on to MainActivity when the splash is tapped or times out. With any invalid answer, ads
 * stay off. Failed requests are retried up to three times. adsOnAfterStart drives the last two
 * tests, counting requests and reporting whether ads came on.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bratemex.business.card2.activity.LauncherActivity;
import com.bratemex.business.card2.activity.MainActivity;
import com.bratemex.business.card2.ads.AdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntFunction;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * A config answer that turns ads on; adsStayOffUnlessCode200AppNameAndStatus1 derives each
     * invalid answer from it by changing one part.
     */
    private static final String ADS_ON = "{code:200,obj:{appName:'app',status:'1',huawei:'s',vivo:'f',xiaomi:'l',oppo:'b'}}";

    @Before
    public void reset() {
        // The flag is static and the tests change it, so each test starts from false.
        AdConfig.adBlocked = false;
    }

    @Test
    public void adsOnShowTheSplashAdUntilSkippedOrTimedOut() throws Exception {
        AccountServer server = TestSupport.startServer(true);
        try {
            for (boolean skip : new boolean[]{true, false}) {
                // Starts blocked, so the wait below can see the launcher switch ads on.
                AdConfig.adBlocked = true;
                LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
                FrameLayout splash = launcher.findViewById(R.id.splash_container);
                int before = splash.getChildCount();
                // Waits until the config answer has cleared the flag; the app id must then be the
                // server's app name.
                TestSupport.runUntil(() -> !AdConfig.adBlocked);
                assertEquals(AccountServer.APP_NAME, AdConfig.getAppId());
                // The splash part waits one second after the answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
                // At 900 ms no splash child has been added yet; the next 200 ms cross the
                // one-second mark.
                assertEquals(before, splash.getChildCount());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                assertTrue(TTAdSdk.isInitSuccess());
                assertEquals(1, splash.getChildCount());
                assertEquals("AD", ((android.widget.TextView) splash.getChildAt(0)).getText().toString());
                // Nothing is started while the splash is showing.
                assertEquals(null, shadowOf(launcher).getNextStartedActivity());
                // Either tapping the splash view or waiting out its full show time must lead to
                // MainActivity and finish the launcher.
                if (skip) splash.getChildAt(0).performClick();
                else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.SHOW_MILLIS));
                Intent next = shadowOf(launcher).getNextStartedActivity();
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(launcher.isFinishing());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void adsStayOffUnlessCode200AppNameAndStatus1() throws Exception {
        // Each answer breaks one condition: code 500, the appName key renamed, status '0', or no
        // obj at all.
        String[] answers = {
                ADS_ON.replace("200", "500"),
                ADS_ON.replace("appName", "name"),
                ADS_ON.replace("'1'", "'0'"),
                "{code:200}",
        };
        for (String answer : answers) {
            AtomicInteger requests = new AtomicInteger();
            assertFalse(answer, adsOnAfterStart(requests, n -> answer));
            // An HTTP 200 answer is not retried even when it leaves ads off, so exactly one
            // request is made.
            assertEquals(1, requests.get());
        }
    }

    @Test
    public void triesThreeTimesThenGoesOnWithoutAds() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Every request gets HTTP 500, so three requests are made and then the launcher goes on
        // without ads.
        assertFalse(adsOnAfterStart(requests, n -> null));
        assertEquals(3, requests.get());
        // The third try still counts.
        requests.set(0);
        // Only the third request succeeds, and ads still come on, which shows the third answer is
        // used rather than dropped.
        assertTrue(adsOnAfterStart(requests, n -> n < 3 ? null : ADS_ON));
        assertEquals(3, requests.get());
    }

    /**
     * Starts the launcher against a server giving the n-th request (from 1) the answer (null:
     * HTTP 500); returns whether ads came on, after MainActivity or the splash ad shows.
     */
    private boolean adsOnAfterStart(AtomicInteger requests, IntFunction<String> answers) throws Exception {
        HttpServer server = TestSupport.serve(exchange -> {
            // incrementAndGet numbers the requests from 1 before the answer is chosen.
            String answer = answers.apply(requests.incrementAndGet());
            byte[] body = (answer == null ? "error" : answer).getBytes(StandardCharsets.UTF_8);
            // The header takes the body's byte count, not the string's length; the two differ for
            // non-ASCII text.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            AdConfig.adBlocked = false;
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            FrameLayout splash = launcher.findViewById(R.id.splash_container);
            int before = splash.getChildCount();
            // Runs the main looper for 100 ms per check until the launcher either finishes (the
            // no-ads path) or adds a splash child (the ads path).
            TestSupport.runUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return launcher.isFinishing() || splash.getChildCount() > before;
            });
            if (launcher.isFinishing()) {
                // A launcher that is finishing must have started MainActivity.
                assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            }
            return !AdConfig.adBlocked;
        } finally {
            // stop(0) shuts the server down at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
