/*
 * Entry screen that always ends by moving on to LauncherActivity or closing, and first asks the
 * user through the privacy dialog when PrivacyDialog.showPrivacy reports that it showed the
 * dialog.
 */
package com.bratemex.business.card2.activity;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.base.BaseActivity;
import com.bratemex.business.card2.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        // Go straight to the launcher when the privacy dialog is not shown
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        })) {
            // Finishing after starting the launcher removes this screen from the back stack.
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            this.finish();
        }

    }
}
