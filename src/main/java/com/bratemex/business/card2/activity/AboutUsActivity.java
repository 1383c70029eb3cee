/*
 * Shows the About Us screen: a titled top bar whose back button runs onBackPressed, and text views
 * filled with a fixed version string, the customer service QQ number from AppConstants and the
 * service hours. Views are fetched through a small per-activity cache keyed by view id.
 */
package com.bratemex.business.card2.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.ViewIds;
import com.bratemex.business.card2.auth.AppConstants;
import com.bratemex.business.card2.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * <pre>
 *     desc   : 关于我们
 * </pre>
 */
public final class AboutUsActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topbar);
        topBar.setTitle("关于我们");
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onBackPressed();
            }
        });

        TextView tvAppVersion = (TextView) this.findCachedView(ViewIds.tv_app_version);
        tvAppVersion.setText("V1.1");
        TextView tvCustomerService = (TextView) this.findCachedView(ViewIds.tv_customer_service);
        tvCustomerService.setText("客服QQ: " + AppConstants.customerServiceQq);
        TextView tvServiceDes = (TextView) this.findCachedView(ViewIds.tv_service_des);
        tvServiceDes.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Looks up a view by id, creating the cache on first use and storing each result. A null from
     * findViewById is stored too, but get still returns null on the next call, so a missing view
     * is searched for again each time.
     */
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
}
