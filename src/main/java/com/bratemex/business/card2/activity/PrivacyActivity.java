/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the int extra "type": 0 or a
 * missing extra gives the privacy policy, 2 gives the purchase notes, and any other value gives
 * the user agreement. After a page loads, the client calls functions defined by the page script to
 * insert the company name, app name and a contact address. For type 2 it adds two more values.
 * Each script result goes to a callback that ignores it. The companion's launch starts the
 * activity with the type extra and does nothing when the context is null.
 */
package com.bratemex.business.card2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.auth.AppConstants;
import com.bratemex.business.card2.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PrivacyActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;
    public static final PrivacyActivityCompanion companion = new PrivacyActivityCompanion(null);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // The value is read once, and the page-load client below captures it, so the values
        // injected match the page chosen further down.
        int type = this.getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) this.findCachedView(ViewIds.webView);
        // Script must be enabled for the evaluateJavascript calls made after loading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fill the loaded page with app-specific values
                WebView wv = (WebView) PrivacyActivity.this.findCachedView(ViewIds.webView);
                // Each call assumes the loaded page defines the named function; the resource
                // strings are placed inside single-quoted script arguments.
                wv.evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyNameCallback.INSTANCE);
                wv.evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameCallback.INSTANCE);
                wv.evaluateJavascript("setQQ('contact@mail.example')", SupportEmailCallback.INSTANCE);
                // Only the purchase-notes page gets the extra content text and the
                // customer-service value from AppConstants.
                if (type == 2) {
                    wv.evaluateJavascript("setVipContent('个性刘海壁纸，壁纸DIY，海量壁纸下载，无广告打扰')", VipDescriptionCallback.INSTANCE);
                    wv.evaluateJavascript("setqq('" + AppConstants.customerServiceQq + "')", QqConfigCallback.INSTANCE);
                }

            }
        });
        WebView pageView;
        String pageUrl;
        // Each branch picks both the top-bar title and the asset URL; any type other than 0 or 2
        // falls into the user agreement case, for example 1 or 5.
        if (type != 0) {
            QMUITopBarLayout topBar;
            if (type != 2) {
                topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topBar);

                topBar.setTitle("用户协议");
                pageView = (WebView) this.findCachedView(ViewIds.webView);
                pageUrl = "file:///android_asset/user_agreement.html";
            } else {
                topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topBar);

                topBar.setTitle("购买须知");
                pageView = (WebView) this.findCachedView(ViewIds.webView);
                pageUrl = "file:///android_asset/vip.html";
            }
        } else {
            QMUITopBarLayout topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topBar);

            topBar.setTitle("隐私政策");
            pageView = (WebView) this.findCachedView(ViewIds.webView);
            pageUrl = "file:///android_asset/privacy_policy.html";
        }
        // The client is set before loading starts, so onPageFinished fires for this page.
        pageView.loadUrl(pageUrl);

    }

    // Looks up a view by id, caching the result
    public View findCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap<>();

        HashMap<Integer, View> cache = this.viewCache;
        View view;
        if ((view = cache.get(id)) == null) {
            view = this.findViewById(id);
            cache.put(id, view);
        }

        return view;
    }

    /**
     * Static entry point that forwards to the companion; the type value picks the page as
     * described for initView.
     */
    public static final void start(Context context, int type) {
        companion.launch(context, type);
    }

    public static final class PrivacyActivityCompanion {
        public final void launch(Context context, int type) {
            if (context != null) {
                // This pair becomes the "type" intent extra that initView reads back with
                // getIntExtra.
                Pair[] params = new Pair[]{TuplesKt.to("type", type)};
                AnkoInternals.internalStartActivity(context, PrivacyActivity.class, params);
            }

        }

        private PrivacyActivityCompanion() {
        }

        /**
         * Constructor taking an unused marker; the single static companion above is created
         * through it.
         */
        public PrivacyActivityCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
