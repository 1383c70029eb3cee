package com.bratemex.business.card2.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.ad.AdConfig;
import com.bratemex.business.card2.ad.AdManager;
import com.bratemex.business.card2.ad.BaseAdActivity;
import com.bratemex.business.card2.adapter.FragmentTabAdapter;
import com.bratemex.business.card2.base.BaseFragment;
import com.bratemex.business.card2.fragment.CardTemplateFragment;
import com.bratemex.business.card2.fragment.MediaListFragment;
import com.bratemex.business.card2.fragment.MineFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import f.c.a.d_2;
import f.c.a.e_2;
import f.c.a.k_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main activity that provides the main interface.
 */
public final class MainActivity extends BaseAdActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The same builder serves every tab. Each call replaces the icons and title, while spacing,
     * colors and the other shared settings carry over.
     */
    private final com.qmuiteam.qmui.widget.tab.a createTab(com.qmuiteam.qmui.widget.tab.c builder, int normalRes, int selectedRes, String title) {
        builder.f(androidx.core.content.a.d(this, normalRes));
        builder.g(androidx.core.content.a.d(this, selectedRes));
        builder.i(title);
        com.qmuiteam.qmui.widget.tab.a tab = builder.a(this);
        return tab;
    }

    private final void setupPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // Page order must match the tab order added in setupTabs(): template, card, mine.
        fragments.add(new CardTemplateFragment());
        fragments.add(new MediaListFragment());
        fragments.add(new MineFragment());

        QMUIViewPager pager = (QMUIViewPager) this.findViewCached(ViewIds.pager);
        FragmentTabAdapter adapter = new FragmentTabAdapter(this.getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);

        ViewPager viewPager = (QMUIViewPager) this.findViewCached(ViewIds.pager);
        // A limit of 3 keeps all three pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) this.findViewCached(ViewIds.tab_segment)).M((QMUIViewPager) this.findViewCached(ViewIds.pager), false);
    }

    private final void setupTabs() {
        ((QMUIViewPager) this.findViewCached(ViewIds.pager)).setSwipeable(false);
        QMUITabSegment tabSegment = (QMUITabSegment) this.findViewCached(ViewIds.tab_segment);
        com.qmuiteam.qmui.widget.tab.c builder = tabSegment.G();
        builder.h(1.0F);
        builder.j(f.d.a.p.f_2.k(this, 10), f.d.a.p.f_2.k(this, 10));
        builder.b(Color.parseColor("#7E7E7E"), Color.parseColor("#5674FF"));
        builder.c(false);
        builder.k(false);
        tabSegment.p(this.createTab(builder, R.mipmap.ic_main1, R.mipmap.ic_main1_select, "模板"));
        tabSegment.p(this.createTab(builder, R.mipmap.ic_main2, R.mipmap.ic_main2_select, "名片"));
        tabSegment.p(this.createTab(builder, R.mipmap.ic_main3, R.mipmap.ic_main3_select, "我的"));
        tabSegment.A();
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // setupTabs() runs before setupPager(), so the tabs already exist when the pager is
        // attached.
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
        AdManager.getInstance().showBannerAd((FrameLayout) this.findViewCached(ViewIds.banner_container));

        k_2 permissions = k_2.p(this);
        permissions.g("android.permission.MANAGE_EXTERNAL_STORAGE");
        // Denied and granted both lead to onPermissionGranted(), so the interstitial is shown
        // whatever the user picks.
        permissions.h(new e_2() {
            @Override
            public void b(List<String> denied, boolean never) {
                d_2.a(this, denied, never);
                MainActivity.onPermissionGranted(MainActivity.this);
            }

            @Override
            public void a(List<String> granted, boolean all) {
                MainActivity.onPermissionGranted(MainActivity.this);
            }
        });
    }

    public static final void onPermissionGranted(MainActivity activity) {
        activity.showInterstitialAd();
    }

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad resources are released after the superclass has run its teardown.
        AdManager.getInstance().release();
    }
}
