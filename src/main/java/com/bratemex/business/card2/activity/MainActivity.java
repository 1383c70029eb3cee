/*
 * Hosts the three-tab home screen. setupTabs builds the tab segment, and setupPager fills a
 * non-swipeable QMUIViewPager with the template, media list and mine fragments and links it to the
 * tabs. When ads are enabled, the activity loads a full-screen ad, shows a banner, asks for the
 * all-files storage permission and then shows an interstitial ad. onDestroy releases the ads under
 * the same adBlocked condition that set them up.
 */
package com.bratemex.business.card2.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.ads.AdConfig;
import com.bratemex.business.card2.ads.AdManager;
import com.bratemex.business.card2.ads.BaseAdActivity;
import com.bratemex.business.card2.adapter.FragmentTabAdapter;
import com.bratemex.business.card2.base.BaseFragment;
import com.bratemex.business.card2.fragment.CardTemplateFragment;
import com.bratemex.business.card2.fragment.MediaListFragment;
import com.bratemex.business.card2.fragment.MineFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import lib.permission.core.PermissionCallback;
import lib.permission.core.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main activity that provides the main interface.
 */
public final class MainActivity extends BaseAdActivity {
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Fills the shared builder with one tab's icons and title and builds the tab. The builder is
     * reused, so each call overwrites the previous tab's values before build.
     */
    private final QMUITab createTab(QMUITabBuilder builder, int normalRes, int selectedRes, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalRes));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedRes));
        builder.setText(title);
        return builder.build(this);
    }

    private final void setupPager() {
        // The order must match the tab order in setupTabs: 模板, 名片 and 我的 map by index to the
        // template, media list and mine fragments.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new CardTemplateFragment());
        fragments.add(new MediaListFragment());
        fragments.add(new MineFragment());

        QMUIViewPager pager = (QMUIViewPager) this.findCachedView(ViewIds.pager);
        FragmentTabAdapter adapter = new FragmentTabAdapter(this.getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);

        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not recreate them. The segment is then linked with false so the tabs built in setupTabs
        // are kept instead of being replaced by adapter titles.
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) this.findCachedView(ViewIds.tab_segment)).setupWithViewPager(pager, false);
    }

    private final void setupTabs() {
        ((QMUIViewPager) this.findCachedView(ViewIds.pager)).setSwipeable(false);
        QMUITabSegment tabSegment = (QMUITabSegment) this.findCachedView(ViewIds.tab_segment);
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setSelectedIconScale(1.0F);
        // 10 dp is converted to pixels for both normal and selected text, and the icon scale above
        // is 1.0, so neither the label nor the icon changes size on selection.
        builder.setTextSize(QMUIDisplayHelper.dp2px(this, 10), QMUIDisplayHelper.dp2px(this, 10));
        // Grey when normal, blue when selected.
        builder.setColor(Color.parseColor("#7E7E7E"), Color.parseColor("#5674FF"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        tabSegment.addTab(this.createTab(builder, R.mipmap.ic_main1, R.mipmap.ic_main1_select, "模板"));
        tabSegment.addTab(this.createTab(builder, R.mipmap.ic_main2, R.mipmap.ic_main2_select, "名片"));
        tabSegment.addTab(this.createTab(builder, R.mipmap.ic_main3, R.mipmap.ic_main3_select, "我的"));
        tabSegment.notifyDataChanged();
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Tabs must be added before setupPager links the segment to the pager.
        setupTabs();
        setupPager();
        requestPermissions();
    }

    private void requestPermissions() {
        // 当广告模块启用时才请求广告
        if (AdConfig.adBlocked) return;

        AdManager.getInstance().setActivity(this);
        AdManager.getInstance().loadFullScreenAd(false);
        AdManager.getInstance().setActivity(this);
        AdManager.getInstance().showBannerAd((FrameLayout) this.findCachedView(ViewIds.banner_container));

        // Reached only when ads are enabled. The callback shows the interstitial whether the
        // permission is granted or denied, so the request never blocks the ad.
        PermissionRequest permissions = PermissionRequest.withActivity(this);
        permissions.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        permissions.request(new PermissionCallback() {
            @Override
            public void onDenied(List<String> denied, boolean never) {
                PermissionCallback.super.onDenied(denied, never);
                MainActivity.onPermissionGranted(MainActivity.this);
            }

            @Override
            public void onGranted(List<String> granted, boolean all) {
                MainActivity.onPermissionGranted(MainActivity.this);
            }
        });
    }

    /**
     * Calls showInterstitialAd from BaseAdActivity. Both permission callbacks reach it, whatever
     * the result.
     */
    public static final void onPermissionGranted(MainActivity activity) {
        activity.showInterstitialAd();
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the early return in requestPermissions: the ad manager is released only when ads
        // were set up.
        if (!AdConfig.adBlocked) AdManager.getInstance().release();
    }
}
