package com.bratemex.business.card2.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

final class CancelClickListener implements c.b {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void a(b dialog, int index) {
        dialog.dismiss();
    }
}
