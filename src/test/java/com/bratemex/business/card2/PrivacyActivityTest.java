/*
 * Checks PrivacyActivity for types 0 to 2: its top bar title, the asset page it loads, and the
 * scripts it runs once the page has loaded. A shadow WebView records every evaluateJavascript call
 * in a static list. The test clears that list, fires onPageFinished itself through the captured
 * client, and compares the recorded calls with the expected ones. It then confirms that each
 * called function is declared in the asset file.
 */
package com.bratemex.business.card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bratemex.business.card2.activity.PrivacyActivity;
import com.bratemex.business.card2.auth.AppConstants;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Installs the recording shadow in place of the default WebView shadow for this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyActivityTest.RecordingWebView.class)
public class PrivacyActivityTest {

    /** Robolectric's WebView keeping every script it is asked to run, not only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and shared by every WebView built in the class, so the test clears it before each
         * check.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Passes the call on so the base shadow still handles it.
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    public void eachTypeLoadsItsPageWithTitleAndFillsItsScripts() throws Exception {
        // Both arrays are indexed by type, so type 2 loads vip.html with its own title.
        String[] pages = {"privacy_policy.html", "user_agreement.html", "vip.html"};
        String[] titles = {"隐私政策", "用户协议", "购买须知"};
        for (int type = 0; type < 3; type++) {
            PrivacyActivity.start(RuntimeEnvironment.getApplication(), type);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            QMUITopBarLayout topBar = privacy.findViewById(R.id.topBar);
            assertEquals(titles[type], topBar.getTitleView().getText().toString());
            WebView web = privacy.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[type], shadowOf(web).getLastLoadedUrl());

            // Cleared so only the scripts run by onPageFinished below are counted.
            RecordingWebView.scripts.clear();
            // The shadow does not load pages, so the page-finished callback is fired by hand with
            // the URL last loaded.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            List<String> expected = new ArrayList<>(Arrays.asList("setCompany('示例科技有限公司')",
                    "textModify('名片制作')", "setQQ('contact@mail.example')"));
            // Type 2 adds two calls. The second uses the lower-case name setqq, which the
            // declaration check below looks for separately.
            if (type == 2) {
                expected.add("setVipContent('个性刘海壁纸，壁纸DIY，海量壁纸下载，无广告打扰')");
                expected.add("setqq('" + AppConstants.customerServiceQq + "')");
            }
            assertEquals(expected, RecordingWebView.scripts);
            // Each script calls a function the page defines.
            try (InputStream in = privacy.getAssets().open(pages[type])) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                for (String script : expected) {
                    // The function name is the text before the first '(', for example setCompany
                    // from "setCompany('示例科技有限公司')".
                    String function = script.substring(0, script.indexOf('('));
                    assertTrue(pages[type] + " " + function, html.contains("function " + function + "("));
                }
            }
        }
    }
}
